/*
 * Builds and shows toast messages through the AntUI AUToast helper. The makeToast overloads
 * resolve a string resource when given one, use icon 0 when none is passed, and return a Toast
 * that is not yet shown; showSysToast builds one and shows it at once. showToastWithSuper uses
 * AUToast's Activity path when the context is an Activity, and otherwise logs and falls back to a
 * system toast, reporting whether either step finished without throwing. checkOp passes an op
 * permission check straight to AUToast.
 */
package com.alipay.mobile.beehive.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.antui.utils.AuiLogger;

@SuppressLint("ShowToast")
public class SimpleToast {

    public static Toast makeToast(Context context, int icon, int resId, int duration) {
        return makeToast(context, icon, context.getResources().getText(resId), duration);
    }

    public static Toast makeToast(Context context, int icon, CharSequence text, int duration) {
        return AUToast.makeToast(context, icon, text, duration);
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return makeToast(context, 0, context.getResources().getText(resId), duration);
    }

    /**
     * 显示自带UI的 提醒，加进Alipay自己的window中
     */
    public static boolean showToastWithSuper(Context context, CharSequence text, int duration) {
        return showToastWithSuper(context, 0, text, duration);
    }

    /**
     * 加入icon
     *
     * @return 是否显示成功
     */
    public static boolean showToastWithSuper(Context context, int icon, CharSequence text, int duration) {
        // Stays false only if the display call throws; both the Activity path and the system-toast
        // fallback count as success.
        boolean result = false;
        try {
            if (context instanceof Activity) {
                AUToast.showToastWithSuper((Activity) context, icon, text, duration);
            } else {
                AuiLogger.error("SimpleToast", "context is not Activity");
                showSysToast(context, icon, text, duration);
            }
            result = true;
        } catch (Throwable t) {
            t.getMessage();
        }
        return result;
    }

    public static Toast showSysToast(Context context, int icon, CharSequence text, int duration) {
        Toast toast = makeToast(context, icon, text, duration);
        toast.show();
        return toast;
    }

    /**
     * 校验指定的 op 权限
     */
    public static int checkOp(Context context, int op) {
        return AUToast.checkOp(context, op);
    }
}
