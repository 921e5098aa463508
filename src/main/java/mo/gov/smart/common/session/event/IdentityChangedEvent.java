/*
 * Immutable carrier of one IdentityEventType. Subscribers on the bus call getType to learn which
 * change happened.
 */
package mo.gov.smart.common.session.event;

/**
 * Posted on the bus when an identity tool was started, stopped or changed.
 */
public class IdentityChangedEvent {

    private final IdentityEventType type;

    public IdentityChangedEvent(IdentityEventType type) {
        this.type = type;
    }

    public IdentityEventType getType() {
        return type;
    }
}
