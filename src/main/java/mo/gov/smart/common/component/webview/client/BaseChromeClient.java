/*
 * Base WebChromeClient that keeps the hosting activity and an ActivityStarter for subclasses.
 * Starting activities through the starter lets the host decide which component receives the
 * result.
 */
package mo.gov.smart.common.component.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;

/**
 * The web screens' chrome client: keeps the screen and the way it starts activities for a result.
 */
public class BaseChromeClient extends WebChromeClient {

    /** Starts an activity for a result on behalf of the page (file choosers). */
    public interface ActivityStarter {
        /**
         * The requestCode comes back in the host's onActivityResult, which must route it to the
         * matching helper.
         */
        void startForResult(Intent intent, int requestCode);
    }

    protected final Activity activity;
    protected final ActivityStarter activityStarter;

    public BaseChromeClient(Activity activity, ActivityStarter activityStarter) {
        this.activity = activity;
        this.activityStarter = activityStarter;
    }
}
