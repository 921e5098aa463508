/*
 * Holds an app-wide event as an EventCode plus an optional payload of any type. The one-argument
 * constructor leaves the payload null, so receivers must check it before casting.
 */
package mo.gov.smart.common.component.event;

/**
 * An app-wide event (login, logout, mobile registration ...) posted on the RxBus.
 */
public class AppEvent {

    private final EventCode type;
    private final Object data;

    public AppEvent(EventCode type) {
        this(type, null);
    }

    public AppEvent(EventCode type, Object data) {
        this.type = type;
        this.data = data;
    }

    public EventCode getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
