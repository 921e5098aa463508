/*
 * Process-wide switch between an online and an offline H5 container. One of each is created up
 * front. setResourceType records the mode and points currentContainer at the matching instance,
 * and navigate and navigateNative forward to it. Offline is the default until the type is changed.
 */
package com.alibaba.yihutong.common.container;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavCallback;

public class H5ResourceManager {

    private H5ResourceType resourceType = H5ResourceType.OFFLINE;

    private OnlineContainer onlineContainer;

    private OfflineContainer offlineContainer;

    /**
     * Kept in step with resourceType only by setResourceType and the constructor; getContainer
     * instead reads resourceType directly.
     */
    private HtmlContainer currentContainer;

    /**
     * Public, so extra instances can be built; each keeps its own mode, separate from the one
     * getInstance returns.
     */
    public H5ResourceManager() {
        onlineContainer = new OnlineContainer();
        offlineContainer = new OfflineContainer();
        currentContainer = offlineContainer;
    }

    /**
     * The holder class builds the instance on the first getInstance call, and class initialization
     * ensures it is created once.
     */
    private static class SingletonHolder {
        private static final H5ResourceManager INSTANCE = new H5ResourceManager();
    }

    public static H5ResourceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public H5ResourceType getResourceType(){
        return resourceType;
    }

    public HtmlContainer getContainer() {
        if(resourceType == H5ResourceType.ONLINE) {
            return onlineContainer;
        } else {
            return offlineContainer;
        }
    }

    public void navigate(Context context, Bundle bundle, NavCallback callback) {
        currentContainer.navigate(context, bundle, callback);
    }

    public void navigateNative(Context context, Bundle bundle, NavCallback callback) {
        currentContainer.navigateNative(context, bundle, callback);
    }

    public void setResourceType(H5ResourceType resourceType) {
        this.resourceType = resourceType;
        // Any type other than ONLINE, including null, selects the offline container.
        if(resourceType == H5ResourceType.ONLINE) {
            currentContainer = onlineContainer;
        } else {
            currentContainer = offlineContainer;
        }
    }
}
