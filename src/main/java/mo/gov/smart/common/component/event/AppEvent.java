package mo.gov.smart.common.component.event;

import java.util.Map;

/**
 * An app-wide event (login, logout, mobile registration ...) posted on the RxBus.
 */
public class AppEvent {

    private final EventCode type;
    private final Map<String, Object> data;

    public AppEvent(EventCode type) {
        this(type, null);
    }

    public AppEvent(EventCode type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    public EventCode getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
