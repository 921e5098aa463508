/*
 * Answers the mp.getAuthIdentity bridge call with the campaign ids and business scene code that
 * MPOpenBizHelper holds for the calling app.
 */
package com.mpaas.opensdk.extension;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.nebula.adapter.api.MPOpenBizHelper;

/**
 * 该扩展提供查询当前小程序的Identity
 */
public class GetAuthIdentifyBridgeExtension extends SimpleBridgeExtension {

    @AutoCallback
    @ActionFilter("mp.getAuthIdentity")
    public BridgeResponse getAuthIdentity(@BindingNode(Page.class) Page page) {
        Bundle startParams = page.getStartParams();
        // The page's start parameters identify the app; when `appId` is empty or absent,
        // `parentAppId` is used instead, and that id keys both helper lookups.
        String appId = startParams.getString("appId");
        if (TextUtils.isEmpty(appId)) {
            appId = startParams.getString("parentAppId");
        }
        MPOpenBizHelper mpOpenBizHelper = MPOpenBizHelper.getInstance();
        JSONObject object = new JSONObject();
        object.put("instCampaignIds", mpOpenBizHelper.getCampaignIds(appId));
        object.put("instBizSceneCode", mpOpenBizHelper.getBizSceneCode(appId));
        // The two values are returned under the keys instCampaignIds and instBizSceneCode as the
        // bridge response.
        return new BridgeResponse(object);
    }
}
