/*
 * Keeps one registry that builds a provider for each ProviderType on first use and hands out the
 * crypto provider. getProvider creates a DefaultCryptoProvider, MlProvider or GenericProvider
 * under the shared lock and caches it in a concurrent map, and getCryptoProvider filters that
 * result by status and type. The context field starts as null and is public so callers can set it.
 */
package com.alipay.alipaysecuritysdk.modules.control;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全功能实现的注册表
 */
public final class SecurityModuleRegistry {
    private final Map<ProviderType, SecurityProvider> providers;
    private final Set<ProviderType> providerTypes;

    public Context context;

    private volatile static SecurityModuleRegistry instance;
    private final static Object lock = new Object();

    private SecurityModuleRegistry() {
        context = null;
        providers = new ConcurrentHashMap<ProviderType, SecurityProvider>();
        providerTypes = new HashSet<ProviderType>();
        providerTypes.add(ProviderType.CRYPTO);
        providerTypes.add(ProviderType.ML);
        providerTypes.add(ProviderType.GENERIC);
    }

    /**
     * The whole null check runs under the lock, so the registry is created once and every caller
     * receives that instance.
     */
    public static SecurityModuleRegistry getInstance() {
        synchronized (lock) {
            if (instance == null) {
                synchronized (lock) {
                    instance = new SecurityModuleRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 返回配置好的加解密的实例
     *
     * @return {@link CryptoProvider}
     */
    public final CryptoProvider getCryptoProvider() {
        // A provider whose getStatus is not 0 is treated as unavailable, and so is one that is not
        // a CryptoProvider; in both cases callers get null rather than an exception.
        SecurityProvider p = getProvider(ProviderType.CRYPTO);
        if (p == null || p.getStatus() != 0) {
            p = null;
        }
        if (p == null || !(p instanceof CryptoProvider)) {
            return null;
        }
        return (CryptoProvider) p;
    }


    /**
     * 获取一个安全功能实现
     *
     * @param providerType 实例类型
     * @return {@link SecurityProvider}
     */
    private SecurityProvider getProvider(ProviderType providerType) {
        // The map is read first without locking. On a miss it is checked again under the lock so
        // two threads can't each build a provider for the same type, and the final get returns
        // whichever instance was stored.
        SecurityProvider p = providers.get(providerType);
        if (p == null) {
            synchronized (lock) {
                p = providers.get(providerType);
                if (p == null) {
                    switch (providerType) {
                        case CRYPTO:
                            providers.put(providerType, new DefaultCryptoProvider());
                            break;
                        case ML:
                            providers.put(providerType, new MlProvider());
                            break;
                        case GENERIC:
                            providers.put(providerType, new GenericProvider());
                    }
                }
            }
        }
        return providers.get(providerType);
    }

    /**
     * 安全功能类型
     */
    enum ProviderType {
        CRYPTO,
        ML,
        GENERIC,
    }

}
