/*
 * A lazily created singleton holds two process-wide maps from caller-chosen keys to scene codes
 * and to campaign ids. The setters write into these maps and the getters read from them.
 */
package com.mpaas.nebula.adapter.api;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MPOpenBizHelper {

    private static MPOpenBizHelper instance;

    public static MPOpenBizHelper getInstance() {
        if (instance == null) {
            synchronized (MPOpenBizHelper.class) {
                if (instance == null) {
                    instance = new MPOpenBizHelper();
                }
            }
        }
        return instance;
    }

    private ConcurrentHashMap<String, String> campaignIds = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, String> bizSceneCodes = new ConcurrentHashMap<>();

    public void setBizSceneCode(String KEY, String code) {
        // Null or empty keys are dropped without notice. A null code makes ConcurrentHashMap.put
        // throw NullPointerException.
        if (TextUtils.isEmpty(KEY)) {
            return;
        }
        bizSceneCodes.put(KEY, code);
    }

    public void setCampaignIds(String KEY, String ids) {
        if (TextUtils.isEmpty(KEY)) {
            return;
        }
        campaignIds.put(KEY, ids);
    }

    public String getBizSceneCode(String key) {
        // Returns null for a key that was never set; a null key makes the lookup throw.
        return bizSceneCodes.get(key);
    }

    public String getCampaignIds(String key) {
        return campaignIds.get(key);
    }

}
