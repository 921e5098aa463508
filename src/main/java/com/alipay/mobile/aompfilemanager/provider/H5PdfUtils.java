/*
 * Keeps one process-wide instance that maps app ids to provider objects and holds a single click
 * callback shared by every registered app; callers reach it through instance().
 */
package com.alipay.mobile.aompfilemanager.provider;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * pdf相关接口工具类
 */

public class H5PdfUtils {
    //指定的微应用设置的
    public Map<String,Object> mCustomProviders = new HashMap<>();
    private static H5PdfUtils h5PdfUtils = new H5PdfUtils();

    /**
     * A null or empty appId is ignored; otherwise the provider is stored under that id and the
     * callback is replaced, so only the most recent callback is kept, even across different apps.
     */
    public void setProvider(String appId, Object provider, ClickCallBack callBack){
        if(null != mCustomProviders && !TextUtils.isEmpty(appId)){
            mCustomProviders.put(appId,provider);
            clickCallBack = callBack;
        }
    }

    public static H5PdfUtils instance(){
        return h5PdfUtils;
    }

    public ClickCallBack getClickCallBack() {
        return clickCallBack;
    }

    private ClickCallBack clickCallBack;

    public Object getProvider(String appId){
        return mCustomProviders.get(appId);
    }



    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }
}
