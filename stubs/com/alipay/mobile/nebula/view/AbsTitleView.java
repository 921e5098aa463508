// Stand-in for the mPaaS Nebula H5 container: AbsTitleView, base of custom title bars, bound to its page.
package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public abstract class AbsTitleView implements H5TitleView {
    protected H5Page h5Page;

    public void setH5Page(H5Page page) {
        h5Page = page;
    }

    /** Sends the page's "closeWebview" event: a plugin may take it, else the page's activity closes. */
    public void invokePageCloseEvent() {
        if (h5Page instanceof H5PageImpl) {
            ((H5PageImpl) h5Page).sendEvent("closeWebview", null);
        }
    }

    public void setTitleImage(Bitmap image) {
    }

    public void setOptionMenu(String iconPath, JSONObject menuTitle) {
    }

    /** One item of the option menu. */
    public static class MenuData {
    }
}
