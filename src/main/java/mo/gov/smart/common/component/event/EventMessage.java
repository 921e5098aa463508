/*
 * Pairs an event name with a mutable parameter map. The two-argument constructor stores its string
 * under the key data, and getParams returns the live map, so callers can add more entries before
 * posting.
 */
package mo.gov.smart.common.component.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A named event for the React screens, posted on the RxBus: they send it on to JS with its data
 * (under "data").
 */
public class EventMessage {

    private final String eventName;
    private final Map<String, Object> params = new HashMap<>();

    public EventMessage(String eventName) {
        this.eventName = eventName;
    }

    public EventMessage(String eventName, String data) {
        this(eventName);
        params.put("data", data);
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
