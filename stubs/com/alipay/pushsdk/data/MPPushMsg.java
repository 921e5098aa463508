// Stand-in for the mPaaS push message: title, content, link, params (a string), the silent flag, the picture style with its
// image and icon URLs, and the extensions (JSON; a revoke names the message it takes back). Read from an Intent's extras
// or from the message JSON the push channel delivers, and carried in the notification's intents as a Parcelable.
package com.alipay.pushsdk.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MPPushMsg implements Parcelable {
    private final String id;
    private final String title;
    private final String content;
    private final String url;
    private final String params;
    private final boolean silent;
    private final int pushStyle;
    private final String imageUrl;
    private final String iconUrl;
    private final String extensions;

    public MPPushMsg(String id, String title, String content, String params, boolean silent) {
        this(id, title, content, null, params, silent, 0, null, null, null);
    }

    private MPPushMsg(String id, String title, String content, String url, String params, boolean silent, int pushStyle,
                      String imageUrl, String iconUrl, String extensions) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.url = url;
        this.params = params;
        this.silent = silent;
        this.pushStyle = pushStyle;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.extensions = extensions;
    }

    public static MPPushMsg fromIntent(Intent intent) {
        return new MPPushMsg(intent.getStringExtra("id"), intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("url"), intent.getStringExtra("params"), intent.getBooleanExtra("silent", false),
                intent.getIntExtra("pushStyle", 0), intent.getStringExtra("imageUrl"), intent.getStringExtra("iconUrl"),
                intent.getStringExtra("extensions"));
    }

    /** The message the push channel delivers as JSON (the keys the SDK's notification processor writes). */
    public static MPPushMsg create(String id, String data) {
        try {
            JSONObject o = new JSONObject(data);
            return new MPPushMsg(id, o.optString("title"), o.optString("content"), o.optString("url"),
                    o.optString("params"), o.optBoolean("silent"), o.optInt("pushStyle"), o.optString("imageUrl"),
                    o.optString("iconUrl"), o.optString("extensions"));
        } catch (JSONException e) {
            return new MPPushMsg(id, null, data, null, false);
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public boolean isSilent() {
        return silent;
    }

    public int getPushStyle() {
        return pushStyle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getExtensions() {
        return extensions;
    }

    public Extensions getExtensionsObj() {
        return new Extensions(extensions);
    }

    /** The extensions as the notification manager reads them: {"revoke":true,"revokeMsgId":"..."} takes a message back. */
    public static class Extensions {
        private final JSONObject values;

        Extensions(String json) {
            JSONObject parsed;
            try {
                parsed = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
            } catch (JSONException e) {
                parsed = new JSONObject();
            }
            values = parsed;
        }

        public boolean isRevoke() {
            return values.optBoolean("revoke");
        }

        public String getRevokeMsgId() {
            return values.optString("revokeMsgId", null);
        }
    }

    @Override
    public String toString() {
        return "MPPushMsg{id=" + id + ", title=" + title + ", content=" + content + ", url=" + url + ", params=" + params
                + ", silent=" + silent + ", pushStyle=" + pushStyle + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(content);
        out.writeString(url);
        out.writeString(params);
        out.writeInt(silent ? 1 : 0);
        out.writeInt(pushStyle);
        out.writeString(imageUrl);
        out.writeString(iconUrl);
        out.writeString(extensions);
    }

    public static final Creator<MPPushMsg> CREATOR = new Creator<MPPushMsg>() {
        @Override
        public MPPushMsg createFromParcel(Parcel in) {
            return new MPPushMsg(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt() == 1, in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public MPPushMsg[] newArray(int size) {
            return new MPPushMsg[size];
        }
    };
}
