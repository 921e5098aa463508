/*
 * Gathers start-up information in static state: the init parameters and the component names
 * declared in the APK's service file. initParams resolves parameters once, preferring a
 * caller-supplied object, then a class named in manifest meta-data, then MPInitParam.obtain();
 * getParameters returns null until it has run. initSpi reads the declared names once into a map
 * that hasComponent queries. Both loaders mark themselves done even after a failure.
 */
package com.mpaas.core.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.MPInitParamManifest;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.spi.MpaasComponentSpi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 收集需要的sdk信息
 */
public class MPInfo {
    private static boolean spiLoaded;
    /**
     * Only the keys matter; each declared name is stored with a null value.
     */
    private static final HashMap<String, MpaasComponentSpi> components = new HashMap<>();
    private static MPInitParam initParam;
    private static boolean paramsInitialized = false;

    /**
     * 自动初始化参数
     */
    public static void initParams(MPInitParam customParam, Context context) {
        if (paramsInitialized) {
            return;
        }
        try {
            if (customParam != null) {
                initParam = customParam;
            } else {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    // The meta-data value must name an MPInitParamManifest class with an
                    // accessible no-argument constructor, which newInstance calls.
                    String name = bundle.getString("mpaas.init.param");
                    if (!TextUtils.isEmpty(name)) {
                        MPInitParamManifest paramInit = (MPInitParamManifest) Class.
                                forName(name, false, context.getClassLoader()).newInstance();
                        initParam = paramInit.initParam(context);
                    }
                }

                // Also covers a missing meta-data bundle, an empty name and a factory that returns
                // null.
                if(initParam == null){
                    initParam = MPInitParam.obtain();
                }
            }
        } catch (Exception e) {
            new StringBuilder("init param exception: ").append(e.getMessage());
            // A failed lookup, class load, cast or factory call falls back to the default
            // parameters.
            if(initParam == null){
                initParam = MPInitParam.obtain();
            }
        } finally {
            // Set in finally so even a failed attempt blocks later calls, including ones carrying
            // a custom parameter.
            paramsInitialized = true;
        }
    }

    public static void initSpi(Context context) {
        if (spiLoaded) {
            return;
        }

        BufferedReader reader = null;
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            ZipFile zip = new ZipFile(apkPath);
            ZipEntry e = zip.getEntry("META-INF/services/com.mpaas.core.spi.MpaasComponentSpi");
            // A missing entry, or one whose size is zero or unknown, leaves the set empty.
            if (e != null && e.getSize() > 0) {
                reader = new BufferedReader(new InputStreamReader(zip.getInputStream(e)));
                String spi;
                while ((spi = reader.readLine()) != null) {
                    // Each line is one component name; repeated lines collapse into a single key.
                    components.put(spi, null);
                }
                reader.close();
            }
        }catch(Exception e){
            new StringBuilder("init spi exception: ").append(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Marked loaded even when reading failed, so a failed read is not retried.
            spiLoaded = true;
        }
    }

    private static boolean aarMode,aarChecked;
    public static boolean isAarMode() {
        if(aarChecked){
            return aarMode;
        }
        // always reported as AAR mode
        aarMode = true;
        aarChecked = true;
        return aarMode;
    }

    public static MPInitParam getParameters() {
        return initParam;
    }

    /**
     * 判断组件是否已通过SPI声明
     *
     */
    public static boolean hasComponent(String component) {
        return components.containsKey(component);
    }

    public static boolean isQuinoxlessMode() {
        return QuinoxlessFramework.isQuinoxlessMode();
    }
}
