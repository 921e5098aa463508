/*
 * Carries whether the app went to the foreground. That flag is fixed at construction, while
 * updated starts false and may be set afterwards by whoever holds the event.
 */
package mo.gov.smart.common.component.event;

/** Posted on the bus when the app moves to the foreground or the background; updated when its data changed too. */
public class AppStateEvent {

    public final boolean isForeground;
    public boolean updated;

    public AppStateEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
