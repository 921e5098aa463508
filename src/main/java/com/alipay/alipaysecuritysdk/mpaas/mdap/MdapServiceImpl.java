/*
 * Sends behaviour and event logs into the mobile logging library, using reflection for nearly
 * every setter and call. uploadMdap hands its arguments to onBaseMdap. onBaseMdap fills a Behavor
 * object and passes it to the behaviour logger's event method. uploadEvent builds an AntEvent
 * through its Builder and sends it. Both public methods return true in every case, and any
 * Throwable is swallowed, so callers get no signal that logging failed.
 */
package com.alipay.alipaysecuritysdk.mpaas.mdap;

import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.api.service.MdapService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;

import java.lang.reflect.Method;
import java.util.Map;

public class MdapServiceImpl implements MdapService {
    
    private static final  String TAG = "MdapServiceImpl";

    /**
     * Fills a reflectively created Behavor and logs it under BehaviourMode. The user case ID and
     * seed ID are always set. BehaviourPro and the first three items are set only when non-empty.
     * ext is merged into the object's ext params. A missing class, method or constructor ends
     * silently in the catch below.
     */
    private static void onBaseMdap(String BehaviourMode, String Purpose_UserCaseID,
            String Type_SeedID, String BehaviourPro, Map<String, String> ext,
            String... items) {
        try {
            Class behavorClass = Class.forName("com.alipay.mobile.common.logging.api.behavor.Behavor");
            
            Method UserCaseIDFun = behavorClass.getMethod( "setUserCaseID", String.class);
            if (UserCaseIDFun == null) {
                return;
            }
            Method SeedIDFun = behavorClass.getMethod( "setSeedID", String.class);
            if (SeedIDFun == null) {
                return;
            }
            Method BehaviourProFun = behavorClass.getMethod( "setBehaviourPro", String.class);
            if (BehaviourProFun == null) {
                return;
            }
            Method param1Fun = behavorClass.getMethod( "setParam1", String.class);
            if (param1Fun == null) {
                return;
            }
            Method param2Fun = behavorClass.getMethod( "setParam2", String.class);
            if (param2Fun == null) {
                return;
            }
            Method param3Fun = behavorClass.getMethod( "setParam3", String.class);
            if (param3Fun == null) {
                return;
            }
            Method extParamsFun = behavorClass.getMethod( "getExtParams");
            if (extParamsFun == null) {
                return;
            }
            
            // newInstance needs an accessible no-argument constructor; if it fails, the exception
            // lands in the silent catch.
            Object behavorObj = behavorClass.newInstance();
            if (behavorObj == null) {
                return;
            }
            
            // These two IDs are passed through as given, even when null or empty, unlike the
            // optional values below.
            UserCaseIDFun.invoke(behavorObj, Purpose_UserCaseID);
            SeedIDFun.invoke(behavorObj, Type_SeedID);
            if (!TextUtils.isEmpty(BehaviourPro)) {
                BehaviourProFun.invoke(behavorObj, BehaviourPro);
            }
            // Items map by position to param1..param3, and anything past the third is ignored. For
            // example, items ("a", "", "c") sets param1 to "a", leaves param2 unset and sets
            // param3 to "c".
            if (items != null && items.length > 0) {
                if (!TextUtils.isEmpty(items[0])) {
                    param1Fun.invoke(behavorObj, items[0]);
                }
            }
            if (items != null && items.length > 1) {
                if (!TextUtils.isEmpty(items[1])) {
                    param2Fun.invoke(behavorObj, items[1]);
                }
            }
            if (items != null && items.length > 2) {
                if (!TextUtils.isEmpty(items[2])) {
                    param3Fun.invoke(behavorObj, items[2]);
                }
            }
            // ext entries are put into the map returned by getExtParams, overwriting any keys with
            // the same name.
            if (ext != null && !ext.isEmpty()) {
                Map<String, String> extParam = (Map<String, String>) extParamsFun.invoke(behavorObj);
                extParam.putAll(ext);
            }
            
            //获取LoggerFactory类的TAG变量
            String loggerTag = LoggerFactory.TAG;
            //getBehavorLogger方法
            Method behaviorLoggerMethod = LoggerFactory.class.getMethod("getBehavorLogger");
            if (behaviorLoggerMethod == null) {
                return;
            }
            Object behaviorLoggerObj = behaviorLoggerMethod.invoke(LoggerFactory.class);
            if (behaviorLoggerObj == null) {
                return;
            }
            
            //LoggerFactory.getBehavorLogger().event方法
            Method behaviorMethod = BehavorLogger.class.getMethod("event", String.class, behavorClass);
            if (behaviorMethod == null) {
                return;
            }
            // The event is emitted with BehaviourMode as its first argument and the filled Behavor
            // as its second.
            behaviorMethod.invoke(behaviorLoggerObj, BehaviourMode, behavorObj);
        } catch (Throwable e) {
        }
    }
    
    @Override
    public <T> boolean uploadEvent(String eventID, String bizType, int loggerLevel, Map<String, T> params) {
        try {
            // send is resolved on AntEvent before any builder work, so a missing class aborts
            // early through the catch.
            Method sendERROR = Class.forName("com.alipay.mobile.common.logging.api.antevent.AntEvent").getMethod("send");
            if (sendERROR == null) {
                return true;
            }
            
            Method eventMethod = AntEvent.Builder.class.getMethod("setEventID", String.class);
            if (eventMethod == null) {
                return true;
            }
            
            Method bizTypeMethod = AntEvent.Builder.class.getMethod("setBizType", String.class);
            if (bizTypeMethod == null) {
                return true;
            }
            
            Method loggerMethod = AntEvent.Builder.class.getMethod("setLoggerLevel", int.class);
            if (loggerMethod == null) {
                return true;
            }
            
            Method addExtParamMethod = AntEvent.Builder.class.getMethod("addExtParam", String.class,String.class);
            if (addExtParamMethod == null) {
                return true;
            }
            
            Method buildMethod = AntEvent.Builder.class.getMethod("build");
            if (buildMethod == null) {
                return true;
            }
            
            // The builder needs an accessible no-argument constructor; if it fails, the exception
            // lands in the catch.
            Object urlBuilderObj = AntEvent.Builder.class.newInstance();
            if (urlBuilderObj == null) {
                return true;
            }
            
            eventMethod.invoke(urlBuilderObj, eventID);
            bizTypeMethod.invoke(urlBuilderObj, bizType);
            loggerMethod.invoke(urlBuilderObj, loggerLevel);
            if (params != null) {
                String tmpKey;
                T tmpValue;
                for (Map.Entry<String, T> tmpParam : params.entrySet()) {
                    if (tmpParam == null) {
                        continue;
                    }
                    tmpValue = tmpParam.getValue();
                    // instanceof is also false for null values, so entries with a null value are
                    // skipped as well.
                    if (!(tmpValue instanceof String)) {
                        continue;
                    }
                    tmpKey = tmpParam.getKey();
                    String value = (String)tmpValue;
                    addExtParamMethod.invoke(urlBuilderObj, tmpKey, value);
                }
            }
            
            // build() produces the event object, and send is then invoked on it.
            Object antEventObj = buildMethod.invoke(urlBuilderObj);
            if (antEventObj == null) {
                return true;
            }
            
            sendERROR.invoke(antEventObj);
        } catch (Throwable e) {
        }
        // Reached after both success and swallowed failure, so the return value carries no
        // outcome.
        return true;
    }
    
    /**
     * Delegates to onBaseMdap with unchanged arguments and returns true whether or not logging
     * succeeded.
     */
    @Override
    public boolean uploadMdap(String BehaviourMode, String Purpose_UserCaseID,
            String Type_SeedID, String BehaviourPro, Map<String, String> ext,
            String... items) {
        StringBuffer shortMsg = new StringBuffer();
            if (items != null && items.length > 0) {
                shortMsg.append("-");
                shortMsg.append(items[0]);
            }
            if (items != null && items.length > 1) {
                shortMsg.append("-");
                shortMsg.append(items[1]);
            }
            if (items != null && items.length > 2) {
                shortMsg.append("-").append(items[2]);
            }
            
            onBaseMdap(BehaviourMode, Purpose_UserCaseID,
                    Type_SeedID, BehaviourPro, ext, items);
        return true;
    }
    
}
