// Stand-in for the toast library com.hjq.toast (no registry serves it): shows a short system toast.
package com.hjq.toast;

import android.widget.Toast;

import com.alibaba.yihutong.common.AppContextHolder;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
