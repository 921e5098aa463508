/*
 * Turns each resource item of a dynamic-resource response into a DynamicReleaseEntity tagged with
 * the response version. It then hands the whole batch to the shared DynamicReleaseCenterOperator
 * in one call, under the name of the response's biz type.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.cmd;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseCenterOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.IResOperator;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RequestInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

import java.util.ArrayList;
import java.util.List;

public class CmdOperator implements IResOperator {
    @Override
    public void processResInfo(Context context, RequestInfo requestInfo, DynamicResourceInfo info, List<DynamicResourceItem> dataList) {
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "processCmdInfo() : info=" + info);
        // The biz type name and the version come from the response info, so every entity in the
        // batch carries the same drv.
        String bizTypeStr = info.bizType.name();
        String drv = info.version;

        // Sized to dataList; an empty list still leads to a processEntities call with no entities.
        List<DynamicReleaseEntity> entities = new ArrayList<>(dataList.size());
        for (DynamicResourceItem resourceItem : dataList) {
            // Item fields are copied one to one, and the last two constructor arguments are passed
            // as null.
            final DynamicReleaseEntity entity = new DynamicReleaseEntity(drv, resourceItem.resId, resourceItem.resVersion, resourceItem.resType
                    , resourceItem.fileMD5, resourceItem.fileUrl, resourceItem.fileContent, null, null);

            entities.add(entity);
        }

        final DynamicReleaseCenterOperator operator = DynamicReleaseCenterOperator.getInstance(context);
        // All entities go through a single call, so they are handled as one batch for this biz
        // type and version.
        operator.processEntities(bizTypeStr, drv, 0, entities, null, null);
    }
}
