/*
 * Handles push channel callbacks and turns payloads into notifications or in-app navigation.
 * Self-built channel messages are shown through notify, while clicks on vendor-channel messages
 * start EntranceActivity directly. Silent messages on both paths are sent as SilentPushMsg events
 * instead. Tokens from both channels are kept in static fields read by MpaasBindManager and
 * FcmMessageService, and receiving the ad token triggers a bind. The params JSON keys uri,
 * simpleUri, fragment and image drive the route and the picture.
 */
package com.alibaba.yihutong.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.nav.EntranceActivity;
import com.alibaba.yihutong.common.nav.NotificationParam;
import com.alibaba.yihutong.common.net.JsonUtils;
import com.alibaba.yihutong.common.utils.LogUtil;
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;

import app.filetransfer.UserCenterManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MyPushMsgService extends MPPushMsgServiceAdapter {

    private static final String TAG = "MpaasBindManager";

    /**
     * Written by onTokenReceive and read by the background bind tasks; volatile so those threads
     * see the latest value, and empty until the first token arrives.
     */
    public static volatile String mAdToken = "";

    public static volatile String mThirdToken = "";

    public static int platformType;

    /**
     * Parses a JSON object string into a map; on a parse exception it logs the message and returns
     * an empty map instead.
     */
    public static Map<String, String> getPushParamMap(String param){
        Map<String, String> paramsMap = new HashMap<String,String>();
        try {
            paramsMap = JsonUtils.parse2Map(param);
        } catch (Exception e) {
            ServiceProvider.getLoggerService().error(TAG,"parse param error:"+e.getMessage());
        }
        return paramsMap;
    }

    /**
     * Takes uri, or simpleUri when the theme setting is "easy" and simpleUri is non-empty, then
     * URL-decodes it and appends "#" plus the fragment if there is one. Example: uri "a%2Fb" with
     * fragment "c" gives "a/b#c"; a fragment alone gives "#c"; nothing gives "". The param string
     * is parsed once per key.
     */
    private static String getPushRouteUrl(String param){
        StringBuilder urlBuilder = new StringBuilder();
        String url = getPushParamMap(param).get("uri");
        String simpleUrl = getPushParamMap(param).get("simpleUri");
        if (TextUtils.equals(SettingSPManager.getTheme(), "easy") && !TextUtils.isEmpty(simpleUrl)) {
            url = simpleUrl;
        }
        if (!TextUtils.isEmpty(url)){
            urlBuilder.append(URLDecoder.decode(url));
        }
        String fragment = getPushParamMap(param).get("fragment");
        if (!TextUtils.isEmpty(fragment)){
            urlBuilder.append("#");
            urlBuilder.append(fragment);
        }
        return urlBuilder.toString();

    }


    /**
     * Returns true when no activity is alive, or when the only live activity or the only
     * foreground activity is on the white bridge list. Example: two live activities and one
     * foreground activity not on the list gives false.
     */
    private static boolean isAppReLaunch() {
        NotificationParam param = NotificationParam.INSTANCE;
        int liveNum = param.getLiveActivityList().size();
        int frontNum = param.getForegroundActivityList().size();
        String liveName = param.getLatestLiveActivityName();
        String frontName = param.getLatestForegroundActivityName();
        ServiceProvider.getLoggerService().debug(TAG, "ForegroundActivityName:" + frontName);
        LogUtil.debug(TAG, "ForegroundActivitySize:" + frontNum);
        LogUtil.debug(TAG, "LiveActivitySize:" + liveNum);
        LogUtil.debug(TAG, "LiveActivityName:" + liveName);
        boolean isForegroundFilterPage = param.getWhiteBridgeList().contains(frontName);
        LogUtil.debug(TAG, "isForegroundFilterPage:" + isForegroundFilterPage);
        boolean isLiveFilterPage = param.getWhiteBridgeList().contains(liveName);
        LogUtil.debug(TAG, "isLiveFilterPage:" + isLiveFilterPage);
        if (liveNum == 1 && isLiveFilterPage) {
            return true;
        }
        if (frontNum == 1 && isForegroundFilterPage) {
            return true;
        }
        return liveNum == 0;
    }

    /**
     * An empty or missing image key posts a plain notification at once; otherwise the image is
     * loaded first and the notification is posted when loading ends.
     */
    public static void notify(Context context, String param, String titile, String content) {

        try {
            ServiceProvider.getLoggerService().debug(TAG,"Show InApp Notification");
            ServiceProvider.getLoggerService().debug(TAG,"Show InApp Notification" + param + "," + titile + "," + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationHelper notificationHelper = new NotificationHelper(context);
        String imageStr = getPushImageUrl(param);
        String url = getPushRouteUrl(param);
        if (TextUtils.isEmpty(imageStr)) {
            notificationHelper.notify(titile, content, url);
        } else {
            notificationHelper.notify(titile, content, url, imageStr);
        }
    }

    private static String getPushImageUrl(String param){
        return getPushParamMap(param).get("image");
    }

    @Override
    protected void onChannelTokenReceive(String token, PushOsType type) {
        new StringBuilder()
                .append("收到厂商通道 token: ")
                .append(token)
                .append(",厂商: ")
                .append(type.getName());
        // The vendor token is logged by MpaasBindManager.bind; platformType keeps the vendor's
        // numeric type value.
        mThirdToken = token;
        platformType = type.value();
    }

    @Override
    protected void onChannelTokenReport(ResultBean rb) {
        new StringBuilder()
                .append("上报厂商 token ")
                .append(rb.success.booleanValue() ? "成功" : "错误：" + rb.code);
    }

    @Override
    protected boolean shouldReportChannelToken() {
        return super.shouldReportChannelToken();
    }

    @Override
    protected boolean onChannelMessageClick(MPPushMsg msg) {
        new StringBuilder()
                .append("从厂商通道到的消息被点击：")
                .append(msg.toString());
        // Vendor-channel clicks navigate straight to the route, passing whether the app must
        // relaunch.
        if (msg.isSilent()) {
            EventManager.send(SilentPushMsg.class, new SilentPushMsg(msg.getTitle(), msg.getContent(), msg.getParams()));
        } else {
            String url = getPushRouteUrl(msg.getParams());
            EntranceActivity.startEntrance(AppContextHolder.getAppContext(), url, isAppReLaunch());
        }
        return true;
    }

    @Override
    protected boolean onMessageReceive(MPPushMsg msg) {
        new StringBuilder()
                .append("从自建通道收到消息：")
                .append(msg.toString());
        // Non-silent self-built messages become a local notification, so navigation waits until
        // that notification is tapped.
        if (msg.isSilent()) {
            EventManager.send(SilentPushMsg.class, new SilentPushMsg(msg.getTitle(), msg.getContent(), msg.getParams()));
        } else {
            notify(getApplicationContext(), msg.getParams(), msg.getTitle(), msg.getContent());
        }
        return true;
    }

    /**
     * 保存凭证，方便自助绑定
     *
     * @param token 发送推消息的凭证
     */
    @Override
    protected void onTokenReceive(String token) {
        super.onTokenReceive(token);
        // The token must be stored before bind runs, because the one-argument bind reads mAdToken
        // at call time; bind then does nothing while the user id is empty.
        mAdToken = token;
        MpaasBindManager.bind(UserCenterManager.getInstance().getUniqueId());
        ServiceProvider.getLoggerService().error(TAG, "从自建通道收到Token：" + token);
    }
}
