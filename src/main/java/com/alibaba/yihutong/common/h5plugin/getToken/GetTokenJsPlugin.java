/*
 * Connects H5 page calls to the soft-token store of the logged-in user: fetching the auth token,
 * adding a token, reading one code, listing tokens, and renaming, changing the status of or
 * deleting tokens. abstractHandleEvent dispatches on the action name. Insert and single-code
 * lookup take their owner from UserCenterManager's cached user, while the list, rename, status and
 * delete actions read a JSON array string from "arr" and parse it with Gson. Listing, rename and
 * status act only on tokens for which ActivityScheduler.isPassStatus is false, the opposite set
 * from GetPassCodeJsPlugin's status and clear paths; delete applies no such filter. There is no
 * catch around the dispatch, and unknown actions return false.
 */
package com.alibaba.yihutong.common.h5plugin.getToken;

import android.text.TextUtils;

import app.melvavo.MelvaVoManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.softtoken.MelvaVo;
import com.alibaba.yihutong.common.softtoken.user.SoftTokenUser;
import com.alibaba.yihutong.common.utils.ActivityScheduler;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.UserCenterManager;

/**
 * Holds no state of its own; every branch reads MelvaVoManager or UserCenterManager when called.
 */
public class GetTokenJsPlugin extends BaseJsPlugin {

    /**
     * 获取token
     */
    public static final String JS_GET_TOKEN = "getToken";

    /**
     * 新增软令牌
     */
    public static final String JS_INSERT_SOFT_TOKEN = "insertMelvaVo";

    /**
     * 获取软令牌
     */
    public static final String JS_GET_SOFT_TOKEN = "getMelvaVo";

    /**
     * Key of the single-entry map that getToken sends as data.
     */
    public static final String KEY_AUTH_TOKEN = "authToken";


    /**
     * 获取软令牌列表
     */
    public static final String JS_GET_SOFT_TOKEN_LIST = "getMelvaVoList";


    /**
     * 更新软令牌用户名
     */
    public static final String JS_CHANGE_SOFT_TOKEN_USER_NAME = "changeMelvaVoUserName";

    /**
     * 更新软令牌状态
     */
    public static final String JS_CHANGE_SOFT_TOKEN_STATUS = "changeMelvaVoStatus";

    /**
     * 删除软令牌
     */
    public static final String JS_DELETE_SOFT_TOKEN = "deleteMelvaVo";


    /**
     * Registers the seven page-scope actions; keep this list matched with onPrepare and the
     * dispatch chain.
     */
    public static void registerGetTokenPlugin() {
        MPNebula.registerH5Plugin(GetTokenJsPlugin.class.getName(), "", "page", new String[]{
                JS_GET_TOKEN,
                JS_GET_SOFT_TOKEN,
                JS_GET_SOFT_TOKEN_LIST,
                JS_CHANGE_SOFT_TOKEN_USER_NAME,
                JS_DELETE_SOFT_TOKEN,
                JS_CHANGE_SOFT_TOKEN_STATUS,
                JS_INSERT_SOFT_TOKEN
        });
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        // getToken only queues work, so this returns at once and the reply arrives later from the
        // background task.
        if (TextUtils.equals(event.getAction(), JS_GET_TOKEN)) {
            //获取token
            getToken(context);
            return true;
        } else if (TextUtils.equals(event.getAction(), JS_INSERT_SOFT_TOKEN)) {
            //新增软令牌
            JSONObject param = event.getParam();
            // Page values go to addToken as they arrive; only the owner name and identity come
            // from the cached login.
            String secret = param.getString("secret");
            String status = param.getString("status");
            String tokenId = param.getString("tokenId");

            LoginResultData loginResultData = UserCenterManager.getInstance().getCachedUser();
            String userName = loginResultData.username;
            // Same identityType_identityNo_euid format as GetPassCodeJsPlugin, but built from the
            // cached user rather than from a euid lookup.
            String identity = loginResultData.identityType + "_" + loginResultData.identityNo + "_" + loginResultData.euid;

            MelvaVoManager.getInstance().addToken(secret, tokenId, status, userName, identity);
            H5PluginManagerKt.callbackToH5(context, new H5Response(true));

            return true;
        } else if (TextUtils.equals(event.getAction(), JS_GET_SOFT_TOKEN)) {
            //获得软令牌信息
            //获取当前登录用户
            LoginResultData loginResultData = UserCenterManager.getInstance().getCachedUser();
            String username = loginResultData.username;
            //获取软令牌
            String result = MelvaVoManager.getInstance().getPassCode(username, false);
            H5PluginManagerKt.callbackToH5(context, new H5Response(true, "get melvaVo success", result));
            return true;
        } else if (TextUtils.equals(event.getAction(), JS_GET_SOFT_TOKEN_LIST)) {
            //获取软令牌列表信息
            JSONObject param = event.getParam();
            // If there are no params or "arr" is empty, every token is listed. Otherwise "arr" is
            // a JSON string array of token ids, e.g. ["t1","t2"]. An empty array "[]" parses to
            // size 0 and goes to logJsException instead of a reply.
            if (param != null) {
                String idArr = param.getString("arr");

                if (TextUtils.isEmpty(idArr)) {
                    callbackAllMelvaVoInfos(context);
                } else {
                    List<String> idList = new Gson().fromJson(idArr, new TypeToken<List<String>>() {
                    }.getType());
                    if (idList != null && idList.size() > 0) {
                        callbackMelvaVoInfos(context, idList);
                    } else {
                        H5PluginManagerKt.logJsException(context, "ids is invalid");
                    }
                }
            } else {
                callbackAllMelvaVoInfos(context);
            }
            return true;
        } else if (TextUtils.equals(event.getAction(), JS_CHANGE_SOFT_TOKEN_USER_NAME)) {
            //修改软令牌信息
            JSONObject param = event.getParam();
            String arr = param.getString("arr");

            // An empty "arr" changes nothing, yet success is still reported below.
            if (!TextUtils.isEmpty(arr)) {
                // Each element carries id and userName, e.g. [{"id":"t1","userName":"Work"}].
                List<MelvaVoIdEntity> softTokens = new Gson().fromJson(arr, new TypeToken<List<MelvaVoIdEntity>>() {
                }.getType());
                List<MelvaVo> list = MelvaVoManager.getInstance().getAllTokens();
                // Every stored token is compared with every entry. If the same id appears twice,
                // each rename is applied in array order and the last one stands.
                for (MelvaVo token : list) {
                    for (MelvaVoIdEntity jsEntity : softTokens) {
                        //注意激活状态进行更新
                        if (token.getTokenId().equals(jsEntity.id) && !ActivityScheduler.isPassStatus(token.getStatus())) {
                            MelvaVoManager.getInstance().renameToken(token, jsEntity.userName);
                        }
                    }
                }
            }
            H5PluginManagerKt.callbackToH5(context, new H5Response(true));
            return true;
        } else if (TextUtils.equals(event.getAction(), JS_CHANGE_SOFT_TOKEN_STATUS)) {
            //修改软令牌打开状态
            JSONObject param = event.getParam();
            String arr = param.getString("arr");

            if (!TextUtils.isEmpty(arr)) {
                // Same shape as the rename array, but only id and status are read, e.g.
                // [{"id":"t1","status":"1"}].
                List<MelvaVoIdEntity> softTokens = new Gson().fromJson(arr, new TypeToken<List<MelvaVoIdEntity>>() {
                }.getType());
                List<MelvaVo> list = MelvaVoManager.getInstance().getAllTokens();
                for (MelvaVo token : list) {
                    for (MelvaVoIdEntity jsEntity : softTokens) {
                        //注意激活状态
                        if (token.getTokenId().equals(jsEntity.id) && !ActivityScheduler.isPassStatus(token.getStatus())) {
                            String status = jsEntity.status;
                            MelvaVoManager.getInstance().setTokenStatus(token, status);
                        }
                    }
                }
            }

            H5PluginManagerKt.callbackToH5(context, new H5Response(true));
            return true;
        } else if (TextUtils.equals(event.getAction(), JS_DELETE_SOFT_TOKEN)) {
            //删除软令牌
            JSONObject param = event.getParam();
            String arr = param.getString("arr");

            // Parsed ids are compared with every stored token; matches are removed whatever their
            // status.
            List<String> ids = new Gson().fromJson(arr, new TypeToken<List<String>>() {
            }.getType());
            List<MelvaVo> list = MelvaVoManager.getInstance().getAllTokens();
            for (MelvaVo token : list) {
                if (ids.contains(token.getTokenId())) {
                    MelvaVoManager.getInstance().removeToken(token);
                }
            }

            H5PluginManagerKt.callbackToH5(context, new H5Response(true));
            return true;
        }


        // False leaves unknown actions unhandled, unlike GetPassCodeJsPlugin, which always returns
        // true.
        return false;
    }

    /**
     * Builds one entry per stored user with a code fetched now from getPassCode by originalName.
     * createTime is the moment of this call, not a stored time, and entries whose status passes
     * isPassStatus are left out.
     */
    private void callbackAllMelvaVoInfos(H5BridgeContext context) {
        List<SoftTokenUser> list = MelvaVoManager.getInstance().listUsers();
        List<MelvaVoJsEntity> entityList = new ArrayList<>();
        for (SoftTokenUser entity : list) {
            MelvaVoJsEntity jsEntity = new MelvaVoJsEntity();
            jsEntity.id = entity.tokenId;
            jsEntity.userName = entity.displayName;
            jsEntity.status = entity.status;
            jsEntity.createTime = String.valueOf(System.currentTimeMillis());
            jsEntity.melvavo = MelvaVoManager.getInstance().getPassCode(entity.originalName, false);

            if (!ActivityScheduler.isPassStatus(jsEntity.status)) {
                entityList.add(jsEntity);
            }
        }

        H5PluginManagerKt.callbackToH5(context, new H5Response(true, entityList));
    }

    /**
     * Same as callbackAllMelvaVoInfos but limited to the given ids; ids that match no token are
     * dropped silently, so the reply may be shorter than the request or empty.
     */
    private void callbackMelvaVoInfos(H5BridgeContext context, List<String> idList) {
        List<SoftTokenUser> list = MelvaVoManager.getInstance().listUsers();
        List<MelvaVoJsEntity> entityList = new ArrayList<>();
        for (SoftTokenUser entity : list) {
            if (idList.contains(entity.tokenId)) {
                MelvaVoJsEntity jsEntity = new MelvaVoJsEntity();
                jsEntity.id = entity.tokenId;
                jsEntity.userName = entity.displayName;
                jsEntity.status = entity.status;
                jsEntity.createTime = String.valueOf(System.currentTimeMillis());
                jsEntity.melvavo = MelvaVoManager.getInstance().getPassCode(entity.originalName, false);

                if (!ActivityScheduler.isPassStatus(jsEntity.status)) {
                    entityList.add(jsEntity);
                }
            }

        }

        H5PluginManagerKt.callbackToH5(context, new H5Response(true, entityList));
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // Must name the same actions as registerGetTokenPlugin.
        h5EventFilter.addAction(JS_GET_TOKEN);
        h5EventFilter.addAction(JS_GET_SOFT_TOKEN);
        h5EventFilter.addAction(JS_GET_SOFT_TOKEN_LIST);
        h5EventFilter.addAction(JS_CHANGE_SOFT_TOKEN_USER_NAME);
        h5EventFilter.addAction(JS_DELETE_SOFT_TOKEN);
        h5EventFilter.addAction(JS_CHANGE_SOFT_TOKEN_STATUS);
        h5EventFilter.addAction(JS_INSERT_SOFT_TOKEN);
    }

    /**
     * 获取authToken
     *
     * @param context
     */
    private void getToken(H5BridgeContext context) {
        // Runs on BackgroundExecutor, off the calling thread. A failure goes to logJsException
        // rather than a failure response, so in that case the page gets no H5Response.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                Map<String, String> resultMap = new HashMap<>();
                H5Response h5Response = new H5Response();
                h5Response.success = true;
                resultMap.put(KEY_AUTH_TOKEN, UserCenterManager.getInstance().getToken());
                h5Response.data = resultMap;
                H5PluginManagerKt.callbackToH5(context, h5Response);
            } catch (Exception e) {
                H5PluginManagerKt.logJsException(context, e.toString());
            }
        });
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        // Never intercepts; all listed actions reach abstractHandleEvent.
        return false;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

}
