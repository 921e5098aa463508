/*
 * Describes one resource to download. It copies a resource item's base fields and derives the biz
 * type name, the version, a file name, a diff file name and a list of network levels taken from
 * the item's extra data. Both file names follow resId@resVersion plus a suffix chosen from the biz
 * type.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import android.text.TextUtils;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;

import java.util.ArrayList;
import java.util.List;

public class DownloadItem extends BaseResourceItem {

    public final String drt;
    public final String drv;
    public final String fileName;
    /**
     * Stays empty when no extra-data entry has key net with a non-empty value; values from several
     * net entries are appended in order.
     */
    public final List<String> netLevels = new ArrayList<>();
    public final String diffFileName;

    public DownloadItem(DynamicResourceBizType drt, String drv, DynamicResourceItem resourceItem) {
        super(resourceItem);
        this.drt = drt.name();
        this.drv = drv;
        String suffix = suffix(drt);
        this.fileName = resourceItem.resId + "@" + resourceItem.resVersion + suffix;
        this.diffFileName = resourceItem.resId + "@" + resourceItem.resVersion + "_diff" + suffix;

        List<ExtraData> extraDataList = resourceItem.resExtraData;
        if (extraDataList != null) {
            for (ExtraData extraData : extraDataList) {
                // Null entries are skipped and the key matches in any case. A value of wifi,4g
                // adds wifi and 4g; pieces are not trimmed, so wifi, 4g adds 4g with its leading
                // space.
                if ((extraData != null) && "net".equalsIgnoreCase(extraData.key) && !TextUtils.isEmpty(extraData.value)) {
                    String[] netArr = extraData.value.split(",");
                    for (String net : netArr) {
                        netLevels.add(net);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                super.toString() +
                ", drt='" + drt + '\'' +
                ", drv='" + drv + '\'' +
                ", fileName='" + fileName + '\'' +
                ", diffFileName='" + diffFileName + '\'' +
                '}';
    }

    /**
     * BUNDLE and HOTPATCH map to .jar, and every other biz type maps to .dyre. A null drt throws a
     * NullPointerException at the switch.
     */
    public static String suffix(DynamicResourceBizType drt) {
        String suffix;
        switch (drt) {
            case BUNDLE:
            case HOTPATCH: {
                suffix = ".jar";
                break;
            }
            default: {
                suffix = ".dyre";
                break;
            }
        }
        return suffix;
    }
}
