package mo.gov.smart.common.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import mo.gov.safp.portal.R;

/**
 * Dialogs shared by the mo.gov.smart screens.
 */
public class DialogUtils {

    /** Shows a message with a single OK button that closes it. */
    public static AlertDialog showMessage(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
