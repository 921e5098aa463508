/*
 * Holds the encryption, environment and logging helpers handed out through IMLBSApiProvider, and
 * starts each one with a default implementation. The encryption and environment helpers can be
 * replaced through setters that return the provider, so several calls can be chained.
 */
package com.alipay.mobile.lbs.iml;

import com.alipay.mobile.lbs.api.IEncryptor;
import com.alipay.mobile.lbs.api.IEnvApi;
import com.alipay.mobile.lbs.api.ILogApi;
import com.alipay.mobile.lbs.api.IMLBSApiProvider;

public class MLBSApiProvider implements IMLBSApiProvider {
    private IEnvApi envApi = new DefaultEnvApi();
    /**
     * No setter in this class replaces this field, so the default logger stays for the provider's
     * whole life.
     */
    private ILogApi logApi = new DefaultLogApi();
    private IEncryptor encryptApi = new DefaultEncryptor();

    @Override
    public IEncryptor getEncryptApi() {
        return encryptApi;
    }

    @Override
    public IEnvApi getEnvApi() {
        return envApi;
    }

    @Override
    public ILogApi getLogApi() {
        return logApi;
    }

    @Override
    public MLBSApiProvider setEncryptApi(IEncryptor encryptApi) {
        this.encryptApi = encryptApi;
        return this;
    }

    @Override
    public MLBSApiProvider setEnvApi(IEnvApi envApi) {
        this.envApi = envApi;
        return this;
    }
}
