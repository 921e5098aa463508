/*
 * Ends the whole app when the user declines a forced upgrade.
 */
package z3;

import android.app.Activity;

import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;

/**
 * Closes the app when the user turns down a forced upgrade.
 */
public class ForceExitCallback implements MPUpgrade.ForceExitCallback {

    @Override
    public void onForceExit(Activity activity) {
        if (activity != null) {
            // Finishes the activity and the ones below it in its task first, then ends the
            // process.
            activity.finishAffinity();
        }
        System.exit(0);
    }
}
