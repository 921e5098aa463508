/*
 * Base type for an H5 page source. Each subclass supplies page route strings, with or without a
 * login variant, the asset path of the home tab config, and two navigation entry points.
 */
package com.alibaba.yihutong.common.container;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavCallback;

public abstract class HtmlContainer {
    public abstract String getPagePath(String pageName);

    public abstract String getPagePathWithLogin(String pageName, boolean isChildAccount);

    public abstract String getHomeTabConfig();

    public abstract void navigate(Context context, Bundle bundle, NavCallback callback);

    public abstract void navigateNative(Context context, Bundle bundle, NavCallback callback);
}
