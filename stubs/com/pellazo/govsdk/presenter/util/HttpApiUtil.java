// Stand-in for the BNU pay SDK (com.pellazo.govsdk): one form POST to the bank server through HttpUtil; the JSON answer
// goes to parseData, then the listener hears success or failrure (with msg) on the main thread.
package com.pellazo.govsdk.presenter.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public abstract class HttpApiUtil {
    public String msg = "";
    private final HashMap<String, String> params = new HashMap<>();

    protected void addParams(String key, String value) {
        params.put(key, NetUtils.null2Empty(value));
    }

    protected abstract String getUrl();

    protected abstract void parseData(JSONObject object) throws Exception;

    public void post(HttpApiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        HttpUtil.post(getUrl(), new HttpUtilCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                msg = String.valueOf(e.getMessage());
                main.post(() -> listener.failrure(HttpApiUtil.this));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    parseData(new JSONObject(response.body().string()));
                    main.post(() -> listener.success(HttpApiUtil.this));
                } catch (Exception e) {
                    msg = response.code() + " " + e.getMessage();
                    main.post(() -> listener.failrure(HttpApiUtil.this));
                }
            }
        }, params);
    }
}
