/*
 * Shows short toasts, either through the shared toast helper when no context is at hand, or
 * through Toast using the caller's context.
 */
package mo.gov.smart.common.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.yihutong.common.utils.CharSequenceKt;

/**
 * Short toasts: with a context in its language, or else through the app's own toast.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        // String.valueOf turns a null text into "null", so the toast shows that word instead of
        // failing.
        CharSequenceKt.showToast(String.valueOf(text), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, String.valueOf(text), Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The string resource is looked up through the given context.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
