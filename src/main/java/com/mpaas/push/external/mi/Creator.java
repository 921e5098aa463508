/*
 * Decides whether Xiaomi push applies on this device and, if so, returns the shared MiPushProxy;
 * the device must pass both the manufacturer check and the MIUI check. MIUI is detected from the
 * ro.miui.ui.version properties, read through the hidden SystemProperties class on API 26 and up
 * and by parsing the system build.prop below that.
 */
package com.mpaas.push.external.mi;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * [探测创建小米Push方法]
 */
public class Creator {
  /**
   *
   * [创建小米Push方法]
   * @param context 上下文
   * @return 小米推送代理，不支持时返回 null
   */
  public static IExternalPushProxy create(Context context) {
    // 是小米手机 && 有小米UI
    if (isMiPhone() && isMIUI()) {
      // 以单例形式创建MiPushProxy实例返回
      return MiPushProxy.get(context);
    } else {
      // 不是小米手机 || 没有小米UI
      return null;
    }
  }

  /**
   *
   * [判断是否是小米UI]
   *
   * @return 是否是小米UI
   */
  public static boolean isMIUI() {
    boolean hasMiuiName = false;
    boolean hasMiuiCode = false;
    if (Build.VERSION.SDK_INT >= 26) {
      Class<?> systemPropertiesClz;
      try {
        systemPropertiesClz = Class.forName("android.os.SystemProperties");
        Method method = systemPropertiesClz.getDeclaredMethod("get", String.class);
        // The static get is invoked reflectively, so the receiver argument is ignored; any failure
        // lands in the catch and leaves the result false.
        String miuiProp = (String)method.invoke(systemPropertiesClz, "ro.miui.ui.version.name");
        hasMiuiName = !TextUtils.isEmpty(miuiProp);
      } catch (Exception e) {
        LogUtil.printErr(e);
      }
      // On this path only the version name must be non-empty; the version code is not read.
      return hasMiuiName;
    } else {
      Properties prop = new Properties();
      FileInputStream is = null;
      try {
        File file = new File(Environment.getRootDirectory(), "build.prop");
        is = new FileInputStream(file);
        prop.load(is);
        hasMiuiCode = !TextUtils.isEmpty(prop.getProperty("ro.miui.ui.version.code"));
        // Below API 26 both the code and the name must be non-empty; a read or parse failure
        // leaves both false.
        hasMiuiName = !TextUtils.isEmpty(prop.getProperty("ro.miui.ui.version.name"));
      } catch (Exception e) {
        LogUtil.printErr(e);
      } finally {
        closeQuietly(is);
      }
    }
    return hasMiuiCode && hasMiuiName;
  }

  /**
   *
   * [判断是否是小米手机]
   * @return 是否是小米手机
   */
  public static boolean isMiPhone() {
    // equalsIgnoreCase also matches "XIAOMI", and a null manufacturer gives false rather than an
    // exception.
    if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
      return true;
    }
    return false;
  }

  /**
   *
   * [关闭流]
   * @param closeable 流
   */
  private static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }

    try {
      closeable.close();
    } catch (IOException e) {LogUtil.printErr(e);}
  }
}
