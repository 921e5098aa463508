/*
 * Describes one tab whose route string drives navigation: getTabPath chooses the target path, and
 * getTabParam builds the argument bundle from the same route. The name, icon and color fields are
 * plain strings that are stored and returned unchanged, though the color accessors drop the Res
 * suffix of their fields. Both route methods need tabRoute to be set, because with null
 * getTabRoute().toLowerCase() throws.
 */
package com.alibaba.yihutong.home.ui.tab;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.yihutong.common.nav.RouterItem;
import com.alibaba.yihutong.common.nav.RouterParser;

import java.io.File;
import java.io.Serializable;

@Keep
public class TabItemEntity implements Serializable {

    private String tabNameRes;

    private String tabIconUnSelectedRes;

    private String tabIconSelectedRes;

    private String tabType;

    private String tabRoute;

    private String tabSelectedColorRes;

    private String tabUnselectedColorRes;

    public TabItemEntity() {
    }

    public Bundle getTabParam() {
        Uri from = Uri.parse(getTabRoute());
        Bundle parsedGovBundle = RouterParser.getParsedGovBundle(from);
        if (getTabRoute().toLowerCase().startsWith("http")) {
            parsedGovBundle.putString("url", getTabRoute());
        }
        parsedGovBundle.putString("tabFixName", getTabNameRes());
        return parsedGovBundle;
    }

    /**
     * 获取path
     */
    public String getTabPath() {
        // File.separator is / on Android, so the comparisons are with /web and /native. The parsed
        // path is checked first: /web maps to /web/fragment, and /native returns the route query
        // parameter, which is null when that parameter is absent. Only after both checks does an
        // http or https prefix map to /web/fragment; any other route yields an empty string.
        RouterItem item = RouterParser.parseHomeRoutePath(getTabRoute());
        String path = "";
        if (TextUtils.equals(item.getPath(), File.separator + "web")) {
            path = "/web/fragment";
        } else if (TextUtils.equals(item.getPath(), File.separator + "native")) {
            Uri from = Uri.parse(getTabRoute());
            path = from.getQueryParameter("route");
        } else if (getTabRoute().toLowerCase().startsWith("http")) {
            path = "/web/fragment";
        }
        return path;
    }

    public String getTabIconSelectedRes() {
        return tabIconSelectedRes;
    }

    public String getTabIconUnSelectedRes() {
        return tabIconUnSelectedRes;
    }

    public String getTabNameRes() {
        return tabNameRes;
    }

    public String getTabRoute() {
        return tabRoute;
    }

    public String getTabSelectedColor() {
        return tabSelectedColorRes;
    }

    public String getTabType() {
        return tabType;
    }

    public String getTabUnSelectedColor() {
        return tabUnselectedColorRes;
    }

    public void setTabIconSelectedRes(String tabIconSelectedRes) {
        this.tabIconSelectedRes = tabIconSelectedRes;
    }

    public void setTabIconUnSelectedRes(String tabIconUnSelectedRes) {
        this.tabIconUnSelectedRes = tabIconUnSelectedRes;
    }

    public void setTabNameRes(String tabNameRes) {
        this.tabNameRes = tabNameRes;
    }

    public void setTabRoute(String tabRoute) {
        this.tabRoute = tabRoute;
    }

    public void setTabSelectedColor(String tabSelectedColorRes) {
        this.tabSelectedColorRes = tabSelectedColorRes;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setTabUnSelectedColor(String tabUnselectedColorRes) {
        this.tabUnselectedColorRes = tabUnselectedColorRes;
    }

    @Override
    public String toString() {
        return "TabItemEntity{" +
                "tabNameRes='" + tabNameRes + '\'' +
                ", tabIconUnSelectedRes='" + tabIconUnSelectedRes + '\'' +
                ", tabIconSelectedRes='" + tabIconSelectedRes + '\'' +
                ", tabType=" + tabType +
                ", tabRoute='" + tabRoute + '\'' +
                '}';
    }
}
