/*
 * Encrypts and decrypts strings with the secguard library through UtilWX, whose Put encrypts and
 * Get decrypts. Each call builds a new UtilWX and a DataContext with no extra data, and building
 * the DataContext first calls init, so the first encrypt or decrypt also starts secguard setup.
 * init registers a load listener and starts a background thread that obtains the
 * SecurityGuardManager instance; it returns without waiting for that thread. The isFirst flag
 * keeps later calls from repeating setup once registration succeeds.
 */
package com.alipay.mobile.common.lbs.encrypt;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 通过 secguard 对字符串进行加解密
 */
class SecurityGuardEncryptor {

    private static final String TAG = "LBSEncrypt";

    /**
     * 使用 secguard 解密字符串
     *
     * @param cipherText     待解密的字符串
     * @return 解密后的字符串
     */
    public static String decrypt(ContextWrapper contextWrapper, String cipherText) {
        UtilWX utilWX = new UtilWX(contextWrapper);
        return utilWX.Get(cipherText, getDataContext(contextWrapper));
    }

    /**
     * 使用 secguard 加密字符串
     *
     * @param plainText      待加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(ContextWrapper contextWrapper, String plainText) {
        UtilWX utilWX = new UtilWX(contextWrapper);
        return utilWX.Put(plainText, getDataContext(contextWrapper));
    }

    /**
     * @return secguard 内部用于区分不同加密上下文的加密环境
     */
    private static DataContext getDataContext(ContextWrapper contextWrapper) {
        // Runs before every Put or Get; after the first successful setup it only checks the flag.
        init(contextWrapper);
        DataContext dataContext = new DataContext();
        dataContext.extData = null;
        return dataContext;
    }

    /**
     * True until the listener is registered and the init thread started; set back to true if
     * registration throws SecException so the next call tries again.
     */
    private static volatile boolean isFirst = true;

    /**
     * Allows the caller stack to be logged once per process, even if setup is retried.
     */
    private static volatile boolean printStack = true;

    public static void init(final Context mcContext) {
        if (isFirst) {
            try {

                //注册监听
                SecurityGuardManager.getInitializer().registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
                    @Override
                    public void onSuccess() {
                        LoggerFactory.getTraceLogger().debug(TAG, "so load Success!!!");
                    }

                    @Override
                    public void onError() {
                        LoggerFactory.getTraceLogger().debug(TAG, "so load faild!!!");
                    }
                });
                if (printStack) {
                    printStack = false;
                    try {
                        // Throwing and catching a Throwable captures the current call stack, so
                        // the error log shows which caller triggered setup.
                        throw new Throwable("take it easy, just check init securityGuard call stack");
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, e);
                    }
                }
                //在子线程中初始化 secguard
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SecurityGuardManager.getInstance(mcContext);
                        } catch (SecException e) {
                            LoggerFactory.getTraceLogger().warn(TAG, e);
                        }
                    }
                });
                thread.setName("initSg");
                thread.start();

                // Set only after the thread has started, so a failure in the steps above leaves
                // setup to be retried.
                isFirst = false;
            } catch (SecException e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
                isFirst = true;
            }

        }

    }
}
