/*
 * Builds and shows the app's standard alert dialogs, each returned already showing so the caller
 * can dismiss it later. The short confirm, maintenance and upgrade variants all go through
 * showMessage or the full showConfirmDialog, so every button label comes from the same ok and
 * cancel strings. The permission dialog instead uses EasyPermissions' settings dialog.
 */
package mo.gov.smart.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.yihutong.common.utils.IntentUtils;

import mo.gov.safp.portal.R;
import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Dialogs shared by the mo.gov.smart screens.
 */
public class DialogUtils {

    /** Shows a message with a single OK button that closes it. */
    public static AlertDialog showMessage(Context context, String message) {
        // A null listener on OK still closes the dialog, and closing is all this button does.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** Asks to confirm: OK runs onConfirm, Cancel runs onCancel. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                DialogInterface.OnClickListener onConfirm,
                                                DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onConfirm)
                .setNegativeButton(R.string.cancel, onCancel)
                .show();
    }

    /** Explains a refused permission and offers the app's system settings; the result comes back under requestCode. */
    public static void showPermissionSettings(Activity activity, String message, int requestCode) {
        // The return from the settings screen reaches the activity's onActivityResult under
        // requestCode, so the caller must pick a code it checks there.
        new AppSettingsDialog.Builder(activity).setRationale(message).setRequestCode(requestCode).build().show();
    }

    /** Asks to confirm: OK runs onConfirm, Cancel only closes. */
    public static AlertDialog showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        // A null title leaves the dialog without a title row, and a null cancel listener makes
        // Cancel only dismiss.
        return showConfirmDialog(context, null, message, onConfirm, null);
    }

    /** An app of the catalogue is under maintenance: its message. */
    public static AlertDialog showMaintenanceDialog(Activity activity, String message) {
        // An Activity is also a Context, so this is exactly the single-OK dialog of showMessage.
        return showMessage(activity, message);
    }

    /** An app of the catalogue needs a newer version of this app: offers the update page. */
    public static AlertDialog showUpgradeDialog(Activity activity) {
        // The message is the web_app_needs_upgrade string. OK passes this same activity to
        // IntentUtils.openUpdatePage, and Cancel only closes.
        return showConfirmDialog(activity, activity.getString(R.string.web_app_needs_upgrade),
                (dialog, which) -> IntentUtils.openUpdatePage(activity));
    }
}
