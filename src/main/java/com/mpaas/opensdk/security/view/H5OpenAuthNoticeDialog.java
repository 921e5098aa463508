/*
 * Notice dialog with a fixed title, message and two button labels, shown for cancelled
 * authorization. It swallows the back key, so only its buttons close it. It adapts plain
 * View.OnClickListener callbacks to the AUNoticeDialog button listener types.
 */
package com.mpaas.opensdk.security.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.nebula.util.H5Log;

public class H5OpenAuthNoticeDialog extends AUNoticeDialog implements IOpenAuthNoticeDialog {
    public H5OpenAuthNoticeDialog(Context context) {
        super(context, "提示", "取消授权，可能会使部分服务无法使用，或页面信息不完整", "重新授权", "我知道了", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //阻止物理返回键/手势返回关闭弹窗
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            H5Log.d("H5OpenAuthNoticeDialog", "do nothing");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The adapted listener always receives a null View, so it must not rely on its argument. A
     * null listener is skipped when the button is clicked.
     */
    public void setNegativeListener(final View.OnClickListener onClickListener) {
        super.setNegativeListener(new AUNoticeDialog.OnClickNegativeListener() {
            @Override
            public void onClick() {
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            }
        });
    }

    /**
     * Works the same way as the negative button: a null View is passed, and a null listener is
     * skipped.
     */
    public void setPositiveListener(final View.OnClickListener onClickListener) {
        super.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            }
        });
    }
}
