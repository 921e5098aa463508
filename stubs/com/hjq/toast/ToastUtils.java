// Stand-in for the toast library com.hjq.toast (no registry serves it): shows a short system toast.
package com.hjq.toast;

import com.alibaba.yihutong.common.utils.CharSequenceKt;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        CharSequenceKt.showToast(text);
    }
}
