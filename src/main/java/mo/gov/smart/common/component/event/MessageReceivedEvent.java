package mo.gov.smart.common.component.event;

/**
 * Posted on the bus when a push message with a message id arrives.
 */
public class MessageReceivedEvent {
}
