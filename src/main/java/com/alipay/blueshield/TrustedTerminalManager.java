/*
 * Creates one process-wide manager after a chain of native and SDK initializations succeeds, then
 * hands out one initialized instance per module interface. getInstance uses double-checked locking
 * and creates the singleton only when initialize returns SUCCESS, so after a failure mInstance
 * stays null and the next call retries. The private constructor fills the static
 * interface-to-implementation map that getModule reads. getModule creates the implementation by
 * reflection, calls its initialize with the stored context, and caches it only when that returns
 * 0.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.control.LogUtil2;
import com.alipay.alipaysecuritysdk.modules.control.ContextHolder2;
import com.alipay.alipaysecuritysdk.modules.control.ScpInitializer;
import com.alipay.alipaysecuritysdk.modules.control.SecurityModuleRegistry;
import com.alipay.alipaysecuritysdk.modules.control.StatReporter;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;
import com.alipay.softtee.NativeHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TrustedTerminalManager {

    public final static int SUCCESS = 0;
    /**
     * Serializes module creation so that two threads asking for the same interface do not both
     * build and initialize it.
     */
    private static final Object LOCK = new Object();

    // 模块映射
    private static final Map<Class<?>, Class<?>> clazzMap = new HashMap<Class<?>, Class<?>>();

    /**
     * Keyed by interface class; it is concurrent so getModule can read it without taking LOCK.
     */
    private final ConcurrentHashMap<Class<?>, ITrustedModule> moduleMap = new ConcurrentHashMap<Class<?>, ITrustedModule>();
    private static TrustedTerminalManager mInstance;
    private final Context mContext;

    private final Set<String> initedAuthCodeSets = new CopyOnWriteArraySet<String>();

    /**
     * Holds the authCode of the call that created the singleton; later calls with other codes get
     * the same instance and leave this unchanged.
     */
    private static String initedAuthoCode = null;

    /**
     * Runs only from getInstance, after initialize succeeded, which makes it the place that fills
     * the static clazzMap.
     */
    private TrustedTerminalManager(Context context) {
        mContext = context;
        clazzMap.put(IEvelopeCryptoModule.class, EvelopeCryptoModule.class);
        clazzMap.put(ISafeOtpModule.class, SafeOtpModule.class);
        clazzMap.put(IDynamicCryptoModule.class, DynamicCryptoModule.class);
        clazzMap.put(ITrustedSignatureModule.class, TrustedSignatureModule.class);
        clazzMap.put(IStaticCryptoModule.class, StaticCryptoModule.class);
        clazzMap.put(ISafeSignatureModule.class, SafeSignatureModule.class);
        clazzMap.put(IStaticStoreModule.class, StaticStoreModule.class);
        clazzMap.put(IModelProtectModule.class, ModelProtectModule.class);
        clazzMap.put(ITrustedEngineModule.class, TrustedEngineModule.class);
        clazzMap.put(IDeviceColorModule.class, DeviceColorModule.class);
    }

    /**
     * Returns null while initialization fails. authCode matters only on the call that creates the
     * instance.
     */
    public static TrustedTerminalManager getInstance(Context context, String authCode) {
        if (mInstance == null) {
            synchronized (TrustedTerminalManager.class) {
                if (mInstance == null && initialize(context, authCode) == SUCCESS) {
                    mInstance = new TrustedTerminalManager(context);
                    TrustedTerminalManager.initedAuthoCode = authCode;
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs four stages in order, each only if the previous returned 0, so ret ends as the first
     * nonzero code or 0. For example, an initSI failure skips the SoftTee stage and its code is
     * returned.
     */
    private static int initialize(Context context, String authCode) {
        long st = System.currentTimeMillis();

        // A context that is already set is kept and not overwritten.
        if (!ContextHolder2.getInstance().isContextReady()) {  // 如果Context还没有初始化
            ContextHolder2.getInstance().context = context;  // 把Context设置进去
        }
        int ret = 0;
        try {
            EdgeNativeBridge.scpInvokeEvent(533853635);
        } catch (EdgeException e) {
            ret = e.getErrorCode();
        }

        String logMessage = "可信管理器初始化开始, 初始化Command: " + ret;
        LogUtil2.logInfo("SEC_SDK-ttm", logMessage);

        if (ret == 0) {
            ret = ScpInitializer.initialize();  // SCP初始化
            logMessage = "可信管理器初始化开始, 初始化SCP: " + ret;
            LogUtil2.logInfo("SEC_SDK-ttm", logMessage);
            if (ret == 0) {
                ret = EdgeNativeBridge.initSI(context, authCode);  // 调用EdgeNativeBridge的initSI方法初始化图片
                logMessage = "可信管理器初始化开始, 初始化图片: " + ret;
                LogUtil2.logInfo("SEC_SDK-ttm", logMessage);
                if (ret == 0) {
                    SecurityModuleRegistry registry = SecurityModuleRegistry.getInstance();
                    // A null context cannot initialize the SoftTee stage, so it fails with code 1.
                    if (null != context) {
                        registry.context = context;
                        ret = NativeHelper.init(context);
                    } else {
                        ret = 1;
                    }

                    logMessage = "可信管理器初始化开始, 初始化SoftTee: " + ret;
                    LogUtil2.logInfo("SEC_SDK-ttm", logMessage);
                }
            }
        }

        long et = System.currentTimeMillis();

        if (ret != 0) {
            LogUtil2.logError("SEC_SDK-ttm", "可信管理器初始化失败：", new TrustedException(ret));
        }

        // Failures are always reported; successful inits only at the sample rate.
        if (TrustedTerminalUtils.shouldSample(ret)) {
            String sTag = String.valueOf(ret);
            String sTime = String.valueOf(et - st);
            String sCode = String.valueOf(ret);

            HashMap<String, String> ext = new HashMap<String, String>();
            ext.put("cost", sTime);
            ext.put("error", sCode);
            StatReporter.reportStat("TrustedTerminalManager", "initialize", sTag, ext);
        }
        return ret;
    }

    /**
     * Returns null on failure and only logs the code: 101 for a null class, 102 for an unmapped
     * interface, 103 or 104 for reflection errors, or the module's own nonzero initialize result.
     */
    public ITrustedModule getModule(Class<?> clazz) {
        int errorCode = 0;
        ITrustedModule module = null;
        if (clazz == null) {
            errorCode = 101;
        } else {

            module = moduleMap.get(clazz);
            if (module == null) {
                Class<?> clazzz = clazzMap.get(clazz);
                if (clazzz == null) {
                    errorCode = 102;
                } else {
                    synchronized (LOCK) {
                        // Checked again under the lock because another thread may have cached the
                        // module since the first lookup.
                        module = moduleMap.get(clazz);
                        if (module == null) {
                            try {
                                LogUtil2.logInfo("SEC_SDK-ttm", "可信模块管理器新建实例：" + clazz.toString());
                                // Needs an accessible no-argument constructor; otherwise the catch
                                // blocks below set 103 or 104.
                                module = (ITrustedModule) clazzz.newInstance();
                            } catch (InstantiationException e) {
                                errorCode = 103;
                            } catch (IllegalAccessException e) {
                                errorCode = 104;
                            }
                            if (errorCode == 0) {
                                LogUtil2.logInfo("SEC_SDK-ttm", "可信模块管理器初始化实例：" + clazz.toString());
                                int r = module.initialize(mContext);
                                // An instance whose initialize fails is dropped and not cached, so
                                // the next call builds a new one.
                                if (r != 0) {
                                    errorCode = r;
                                } else {
                                    moduleMap.put(clazz, module);
                                    LogUtil2.logInfo("SEC_SDK-ttm", "可信模块管理器构造实例成功：" + clazz.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (errorCode != 0) {
            LogUtil2.logInfo("SEC_SDK-ttm", "获取模块失败：" + errorCode);
        } else {
            clazz.getName();
        }

        return module;
    }

    public String getVersion() {
        return "";
    }

    /**
     * Null until getInstance has created the singleton.
     */
    public static String getInitedAuthoCode() {
        return initedAuthoCode;
    }
}
