package mo.gov.smart.common.component.event;

/** Posted on the bus when the app moves to the foreground or the background. */
public class AppStateEvent {

    public final boolean isForeground;

    public AppStateEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }
}
