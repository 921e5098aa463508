/*
 * Adapts the location-manager API to an inner LBSLocationProxyInterface object that is loaded by
 * reflection once, when the single shared instance is built. Most public overloads fill in
 * defaults and funnel into the ten-argument doRequestLocationUpdates or the eight-argument
 * requestLocationUpdatesContinuous, which forward to the inner object. The defaults are a
 * 30-second refresh interval, a 31-second timeout, address lookup on and a null business type.
 * Every method that calls the inner object first checks that it was loaded; if not, it logs an
 * error and returns nothing, null, or true for isEnable.
 */
package com.alipay.mobile.common.lbs.proxy;

import android.content.Context;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.LBSLocationProxyInterface;

import java.util.concurrent.TimeUnit;

public class LBSLocationManagerProxyOldVersion extends AbsLBSLocationManagerProxy {

    private static final String TAG = "LBSLocationManagerProxyOldVersion";
    /**
     * Passed as needAddress by the overloads that take no address argument, so those requests ask
     * for an address.
     */
    private static final boolean IS_NEED_ADDRESS = true;
    /**
     * 定位超时时间：31s
     */
    private static final long LOCATION_TIME_OUT = TimeUnit.SECONDS.toMillis(31);

    /**
     * 默认定位刷新时间间隔：30s
     */
    private static final long DEFAULT_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    /**
     * Created lazily by newInstance; despite that name, every call after the first returns this
     * same object.
     */
    private static LBSLocationManagerProxyOldVersion instance;
    /**
     * Set once in the constructor and stays null if reflection failed, which is why each
     * forwarding method checks it first.
     */
    private LBSLocationProxyInterface mLocationProxyInterface;

    /**
     * Double-checked locking: the outer null test skips the lock on later calls, and the second
     * test under the class lock stops two threads that both saw null from building two instances.
     */
    public static LBSLocationManagerProxyOldVersion newInstance(){
        if (instance == null){
            synchronized (LBSLocationManagerProxyOldVersion.class){
                if (instance == null){
                    instance = new LBSLocationManagerProxyOldVersion();
                }
            }
        }
        return instance;
    }

    private LBSLocationManagerProxyOldVersion(){
        // Resolved only at construction, so a failed load is not retried for the life of the
        // shared instance.
        mLocationProxyInterface = reflectProxyInterface();
    }

    private LBSLocationProxyInterface reflectProxyInterface(){
        try{
            // The class is looked up by name through this class's own loader; newInstance needs an
            // accessible no-argument constructor, and the cast fails unless the class implements
            // LBSLocationProxyInterface.
            Class cls = getClass().getClassLoader().loadClass("com.alipay.mobilelbs.biz.core.deprecated.LBSLocationProxyInner");
            LBSLocationProxyInterface inner = (LBSLocationProxyInterface)cls.newInstance();
            LoggerFactory.getTraceLogger().info(TAG, "reflectProxyInterface, got inner");
            return inner;
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return null;

    }

    @Override
    @Deprecated
    public void doRequestLocationUpdates(Context context, boolean oncelocation, LBSLocationListener locationlistener, long minTime, long diom, boolean needAddress, String bizType) {
        // Adds loopReturn false and "F" as the post key, then reaches the ten-argument form with
        // requestFromApp false.
        doRequestLocationUpdates(context, oncelocation, locationlistener, minTime, diom, needAddress, bizType, false, "F");
    }

    /**
     * Synchronized on the instance, so callers of this overload and of the two-argument overload
     * that delegates to it reach the inner object one at a time.
     */
    @Override
    public synchronized LBSLocation getLastKnownLocation(Context context) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "getLastKnownLocation, mLocationProxyInterface == null");
            return null;
        }
        return mLocationProxyInterface.getLastKnownLocation(context);
    }

    @Override
    public boolean isEnable() {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "isEnable, mLocationProxyInterface == null");
            // With no inner object, location is reported as enabled rather than disabled.
            return true;
        }
        return mLocationProxyInterface.isEnable();
    }

    @Override
    public void removeUpdates(Context context, LBSLocationListener locationlistener) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "removeUpdates, mLocationProxyInterface == null");
            return;
        }
        mLocationProxyInterface.removeUpdates(context, locationlistener);
    }

    @Override
    public void removeUpdatesContinuous(Context context, LBSLocationListener locationlistener) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "removeUpdatesContinuous, mLocationProxyInterface == null");
            return;
        }
        mLocationProxyInterface.removeUpdatesContinuous(context, locationlistener);
    }

    @Override
    public void requestContinueLocation(Context context, LBSLocationListener listener, String act, String filename, long minTime, float minDistance, boolean needAddress, boolean isOnceLocation) {
        // Reorders the arguments for the eight-argument continuous form: act and filename move to
        // the end and isOnceLocation becomes its flag argument.
        requestLocationUpdatesContinuous(context, needAddress, minTime, minDistance, listener, act, isOnceLocation, filename);
    }

    @Override
    public void requestLocationUpdates(LBSLocationListener locationlistener, boolean flag, long minTime, Context context) {
        // The caller's flag decides whether an address is requested, while the timeout is fixed at
        // 31 seconds and bizType is null.
        doRequestLocationUpdates(context, false, locationlistener, minTime, LOCATION_TIME_OUT, flag, null);
    }

    @Override
    public void requestLocationUpdatesContinuous(Context context, boolean needAddress, long interval, float minDistance, LBSLocationListener iLBSUpdateListener) {
        // The listener's class name serves as act, or null when there is no listener; the
        // six-argument form then adds flag false and filename "F".
        requestLocationUpdatesContinuous(context, needAddress, interval, minDistance, iLBSUpdateListener, (iLBSUpdateListener != null ? iLBSUpdateListener.getClass().getName() : null));
    }

    @Override
    public void requestOnceLocation(Context context, LBSLocationListener locationlistener, String bizType, String postskey, long maxTime, long diom, boolean needAddress, boolean loopReturn, boolean needRedo, boolean requestFromApp, boolean tagMonitorInternal) {
        // needRedo fills the inValue position and postskey the behaviorId position of the
        // ten-argument form.
        doRequestLocationUpdates(context, needRedo, locationlistener, maxTime, diom, needAddress, bizType, loopReturn, postskey, requestFromApp);
    }

    @Override
    public void setEnable(boolean isEnable) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "setEnable, mLocationProxyInterface == null");
            return;
        }
        mLocationProxyInterface.setEnable(isEnable);
    }

    @Override
    public void doRequestLocationUpdates(Context context, boolean inValue, LBSLocationListener locationlistener, long minTime, long diom, boolean needAddress, String bizType, boolean loopReturn, String postskey) {
        // Fills requestFromApp with false.
        doRequestLocationUpdates(context, inValue, locationlistener, minTime, diom, needAddress, bizType, loopReturn, postskey, false);
    }

    @Override
    public void requestLocationUpdates(LBSLocationListener locationlistener, boolean flag, Context context) {
        // Uses the 30-second default interval and 31-second timeout, with flag choosing whether an
        // address is requested.
        doRequestLocationUpdates(context, false, locationlistener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, flag, null);
    }

    @Override
    public void doRequestLocationUpdates(Context context, boolean inValue, LBSLocationListener locationlistener, long minTime, long diom, boolean needAddress, String bizType, boolean loopReturn, String behaviorId, boolean requestFromApp) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "doRequestLocationUpdates, mLocationProxyInterface == null");
            return;
        }
        // Every one-shot request overload in this class ends at this call.
        mLocationProxyInterface.doRequestLocationUpdates(context, inValue, locationlistener, minTime, diom, needAddress, bizType, loopReturn, behaviorId, requestFromApp);
    }

    @Override
    public void requestLocationUpdates(Context context, LBSLocationListener locationlistener) {
        // Example: a call with only context and listener becomes interval 30000 ms, timeout 31000
        // ms, address on, bizType null, loopReturn false, post key "F" and requestFromApp false.
        doRequestLocationUpdates(context, false, locationlistener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

    @Override
    public void requestLocationUpdatesContinuous(Context context, boolean heedstatus, long minTime, float minDistance, LBSLocationListener locationlistener, String act, boolean flag, String filename) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "requestLocationUpdatesContinuous, mLocationProxyInterface == null");
            return;
        }
        // Every continuous-request overload in this class ends at this call.
        mLocationProxyInterface.requestLocationUpdatesContinuous(context, heedstatus, minTime, minDistance, locationlistener, act, flag, filename);
    }

    @Override
    public void requestLocationUpdates(Context context, long minTime, LBSLocationListener locationlistener) {
        doRequestLocationUpdates(context, false, locationlistener, minTime, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

    @Override
    public LBSLocation getLastKnownLocation(Context context, LBSLocationRequest request) {
        // Delegates to the one-argument form, so the result does not depend on request, and the
        // call takes that method's lock.
        return this.getLastKnownLocation(context);
    }

    @Override
    public void requestLocationUpdates(Context context, LBSLocationListener locationlistener, long diom) {
        // Here diom carries the caller's timeout in place of the 31-second default.
        doRequestLocationUpdates(context, false, locationlistener, DEFAULT_LOCATION_INTERVAL, diom, IS_NEED_ADDRESS, null);
    }

    @Override
    @Deprecated
    public void requestLocationUpdates(Context context, LBSLocationListener locationlistener, boolean fromApp) {
        if (mLocationProxyInterface == null){
            LoggerFactory.getTraceLogger().error(TAG, "requestLocationUpdates, mLocationProxyInterface == null");
            return;
        }
        // fromApp is set on the inner object as a separate call first; the request that follows
        // still passes requestFromApp false through the shorter overloads.
        mLocationProxyInterface.setSdkLocationFailedisFromAPP(fromApp);
        doRequestLocationUpdates(context, false, locationlistener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

    @Override
    public void requestLocationUpdatesContinuous(Context context, boolean behaviorId, long minTime, float minDistance, LBSLocationListener locationlistener, String act) {
        // Fills flag with false and filename with "F".
        requestLocationUpdatesContinuous(context, behaviorId, minTime, minDistance, locationlistener, act, false, "F");
    }

    @Override
    @Deprecated
    public void requestLocationUpdates(Context context, boolean flag, LBSLocationListener locationlistener) {
        doRequestLocationUpdates(context, false, locationlistener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
    }

}
