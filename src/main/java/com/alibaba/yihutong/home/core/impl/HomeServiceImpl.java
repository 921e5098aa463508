/*
 * Each network call runs on BackgroundExecutor through an RPC proxy and logs and drops its
 * exceptions, so callers get no result or error back. Results reach the app only through dialogs,
 * EventManager events or the H5 host cache. The notice flow goes from checkUnreadMsgStatus, which
 * fetches off the main thread, to showNotices on the main thread, and from there to confirmMsg
 * when a dialog's confirm button is pressed. The dialogs list is the one shared state: it holds
 * the latest round's dialogs, a new check is skipped while any of them is showing, and showNotices
 * replaces its contents.
 */
package com.alibaba.yihutong.home.core.impl;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.bizcommon.inter.HomeService;
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.net.ConfigApi;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ResultPageContainer;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alibaba.yihutong.common.utils.ThreadHelper;
import com.alibaba.yihutong.common.view.MessageDialog;
import com.alibaba.yihutong.home.core.HomeServiceClient;
import com.alibaba.yihutong.home.core.request.HomePageMessageNoticesGetReq;
import com.alibaba.yihutong.home.core.request.HomePageMessageNoticesIdReq;
import com.alibaba.yihutong.home.core.result.MessageCount;
import com.alibaba.yihutong.home.core.result.MessageResult;
import com.alibaba.yihutong.home.ui.vo.UnreadMsgVO;
import com.alibaba.yihutong.home.utils.HomeConverterKt;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.ArrayList;
import java.util.List;

/**
 * Home messages through the homeservice gateway: unread notices shown one dialog each (read on
 * confirm), the unread count sent as a MessageCount event, and the valid H5 hosts refreshed.
 */
@Route(path = "/homeBiz/service")
public class HomeServiceImpl implements HomeService {
    /**
     * Entries stay after their dialogs close, which is why the guard asks whether any is showing
     * rather than whether the list is empty.
     */
    private final List<Dialog> dialogs = new ArrayList<>();

    @Override
    public void init(Context appContext) {
    }

    @Override
    public void checkUnreadMsgStatus(final Activity activity, final String labelType) {
        // one round of notice dialogs at a time
        if (HomeConverterKt.isAnyDialogShowing(dialogs)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ResultContainer<ResultPageContainer<MessageResult>> result =
                        client().getNotices(new HomePageMessageNoticesGetReq(labelType));
                // Boolean.TRUE.equals treats a missing success flag as failure, and each of these
                // cases ends the check with no dialog and no callback.
                if (result == null || !Boolean.TRUE.equals(result.success) || result.data == null
                        || result.data.list == null || result.data.list.isEmpty()) {
                    return;
                }
                // the list holds read notices too (status "1"): only the unread ones are shown
                List<MessageResult> unread = new ArrayList<>();
                for (MessageResult notice : result.data.list) {
                    // The literal is compared first, so a notice with a null status counts as
                    // unread.
                    if (!"1".equals(notice.getStatus())) {
                        unread.add(notice);
                    }
                }
                // The conversion still runs on the executor thread; the main thread receives only
                // the finished view objects.
                final List<UnreadMsgVO> notices = HomeConverterKt.convert2VOS(unread);
                // This lambda runs on an executor thread, so runOnUiThread always posts here.
                ThreadHelper.runOnUiThread(() -> showNotices(activity, notices));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showNotices(Activity activity, List<UnreadMsgVO> notices) {
        // The activity may have finished while the request ran; a dialog cannot be shown on a
        // finishing activity, so the round is skipped.
        if (activity.isFinishing()) {
            return;
        }
        // Clearing first means that an empty notice list also empties the guard list.
        dialogs.clear();
        // All dialogs are shown at once and stack, with the last notice on top, and each one is
        // confirmed separately.
        for (final UnreadMsgVO notice : notices) {
            MessageDialog dialog = new MessageDialog.Builder(activity)
                    .setTitle(notice.getTitle())
                    .setContent(notice.getContent())
                    .setShowTitleDivider(false)
                    .setShowClose(false)
                    .setShowCancel(false)
                    .setBlockConfirm(() -> {
                        // Marks only this notice as read; MessageDialog has already dismissed the
                        // dialog before this runs.
                        confirmMsg(notice.getNoticeId());
                        // A Kotlin () -> Unit called from Java must return Unit.INSTANCE.
                        return kotlin.Unit.INSTANCE;
                    })
                    .build();
            dialogs.add(dialog);
            dialog.show();
        }
    }

    @Override
    public void confirmMsg(final String id) {
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                // The response is ignored and a failure is only printed; nothing retries it.
                client().checkNotices(new HomePageMessageNoticesIdReq(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void checkMsgCount(Activity activity) {
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ResultContainer<MessageCount> result = client().getMessageCount();
                if (result != null && Boolean.TRUE.equals(result.success) && result.data != null) {
                    // Observers registered for the MessageCount type receive the data object, not
                    // the result wrapper.
                    EventManager.send(MessageCount.class, result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void refreshValidHosts() {
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                ResultContainer<List<String>> result = MPRpc.getRpcProxy(ConfigApi.class).getValidHosts();
                // Only a successful answer touches the cache, so a failed call leaves the cached
                // hosts as they were.
                if (result != null && Boolean.TRUE.equals(result.success)) {
                    H5PermissionHelper.addToCache(result.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static HomeServiceClient client() {
        // A proxy is fetched again on each call rather than kept in a field.
        return MPRpc.getRpcProxy(HomeServiceClient.class);
    }
}
