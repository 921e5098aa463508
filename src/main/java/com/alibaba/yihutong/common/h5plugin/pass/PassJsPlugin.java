/*
 * Answers two bridge actions from web pages about a per-user service password. The password-status
 * query reads the decrypted value stored under the cached user's euid plus "_Pass" and replies
 * true when it is non-empty. The check action broadcasts a checkPassResult event with success set
 * when nobody is logged in or no password is stored. Otherwise it opens the password page, and
 * before the user has chosen to skip it first shows a dialog offering to set a password or skip.
 * registerPassPlugin and onPrepare list the same two actions.
 */
package com.alibaba.yihutong.common.h5plugin.pass;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.events.PassConfrimEvent;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.nav.RouterUtils;
import com.alibaba.yihutong.common.view.dialog.ConfirmDialog;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.UserCenterManager;

public class PassJsPlugin extends BaseJsPlugin {
    public static final String JS_ISPASSWORD_OPEN = "isPasswordOpen";
    public static final String JS_CHECK_PASS = "checkPass";
    public static final String EVENT_CHECK_PASS_RESULT = "checkPassResult";
    public static final String SKIP_PASS = "skipPass";

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        if (TextUtils.equals(action, JS_ISPASSWORD_OPEN)) {
            String euid = UserCenterManager.getInstance().getCachedUser().euid;
            String data = ServiceProvider.getKVStorageService().getDecryptedData(AppContextHolder.getContext(), euid + "_Pass");
            // The reply goes back through the caller's bridge context rather than as a broadcast;
            // true means a non-empty password value is stored.
            H5PluginManagerKt.callbackToH5(h5BridgeContext, new H5Response(!TextUtils.isEmpty(data)));
        } else if (TextUtils.equals(action, JS_CHECK_PASS)) {
            // One event object serves every path below, including the dialog's cancel listener,
            // which fills it in later.
            final PassConfrimEvent checkEvent = new PassConfrimEvent();
            if (UserCenterManager.getInstance().isLoggedIn() == false) {
                checkEvent.setSuccess(true);
                checkEvent.setMessage("沒有登錄，不需要驗證服務密碼");
                // Results go to every open page as a checkPassResult event rather than through the
                // caller's callback.
                H5PluginManagerKt.sendMessageToAllH5(EVENT_CHECK_PASS_RESULT, (JSONObject) JSON.toJSON(checkEvent), null);
                return true;
            }
            final String eid = UserCenterManager.getInstance().getCachedUser().euid;
            // The skip flag key is "skipPass" followed by the euid. An empty value means the user
            // has not skipped yet, so the dialog is shown.
            String data = ServiceProvider.getKVStorageService().getData(SKIP_PASS + eid);
            if (TextUtils.isEmpty(data)) {
                final Activity activity = h5BridgeContext.getActivity();
                String hintTitle = activity.getString(R.string.common_hint);
                String cancel = activity.getString(R.string.set_pass_title);
                String gotoSetting = activity.getString(R.string.set_pass_confirm);
                String skip = activity.getString(R.string.set_pass_cancel);
                // Strings come from the bridge context's activity, while the dialog itself is
                // attached to the activity from RouterUtils.getDialogActivity.
                ConfirmDialog dialog = new ConfirmDialog(RouterUtils.getDialogActivity(), hintTitle, cancel, gotoSetting, skip,
                        true, false);
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm opens the password page with passType 1 and isWeb true, then
                        // closes the dialog; no result event is sent from this branch.
                        ARouter.getInstance()
                                .build("/account/pass")
                                .withInt("passType", 1)
                                .withBoolean("isWeb", true)
                                .navigation();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        checkEvent.setSuccess(true);
                        checkEvent.setMessage("跳過服務使用密碼，可以打開服務");
                        // Storing "true" under the skip key sends later checks to the else branch
                        // below, so this dialog is not shown again for this user.
                        ServiceProvider.getKVStorageService().saveData(SKIP_PASS + eid, "true");
                        H5PluginManagerKt.sendMessageToAllH5(EVENT_CHECK_PASS_RESULT, (JSONObject) JSON.toJSON(checkEvent), null);
                    }
                });
                dialog.show();
            } else {
                //检查服务密码
                String encryptedData = ServiceProvider.getKVStorageService().getDecryptedData(AppContextHolder.getContext(), eid + "_Pass");
                // Once the user has skipped, an empty stored password lets the service open at
                // once.
                if (TextUtils.isEmpty(encryptedData)) {
                    checkEvent.setSuccess(true);
                    checkEvent.setMessage("跳過服務使用密碼xxxxxxx，可以打開服務");
                    H5PluginManagerKt.sendMessageToAllH5(EVENT_CHECK_PASS_RESULT, (JSONObject) JSON.toJSON(checkEvent), null);
                } else {
                    // A stored password sends the user to the password page with passType 3; no
                    // result event is sent from here.
                    ARouter.getInstance()
                            .build("/account/pass")
                            .withInt("passType", 3)
                            .withBoolean("isWeb", true)
                            .navigation();
                }
            }
        }
        // Every action reports itself handled, including actions not matched above.
        return true;
    }

    /**
     * 注册为H5插件
     */
    public static void registerPassPlugin() {
        // Registers under the class name with scope "page" for exactly the two actions handled
        // above.
        MPNebula.registerH5Plugin(PassJsPlugin.class.getName(),
                "", "page", new String[]{JS_ISPASSWORD_OPEN, JS_CHECK_PASS});
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        // Returns false for every event, so nothing is intercepted.
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // The base class prepares the filter before the two actions are added.
        super.onPrepare(filter);
        filter.addAction(JS_ISPASSWORD_OPEN);
        filter.addAction(JS_CHECK_PASS);
    }
}
