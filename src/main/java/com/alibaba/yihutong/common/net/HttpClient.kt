/*
 * Hands out RPC proxy objects for the app's remote interfaces from one place. Most proxies are
 * built from the framework RpcService read through rpcService, whose getter also registers a
 * CommonInterceptor for calls keyed by the OperationType annotation. dictionaryClient,
 * identificationCenter and userCenterClient are built by MPRpc instead. The lazy properties build
 * their proxy once, on first read, while configService and thirdH5Api ask for a new proxy on every
 * read.
 */
package com.alibaba.yihutong.common.net

import com.alibaba.yihutong.common.net.profile.HomeServiceClient
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.service.annotation.OperationType
import com.alipay.mobile.framework.service.common.RpcService
import com.mpaas.mgs.adapter.api.MPRpc

object HttpClient {

    /**
     * The service is looked up again and the interceptor added again on every read, so each lazy
     * proxy below triggers this once; the cast throws if the lookup returns null or another type.
     */
    val rpcService: RpcService
        get() {
            val service = LauncherApplicationAgent.getInstance()
                .microApplicationContext.findServiceByInterface(RpcService::class.java.name) as RpcService
            service.addRpcInterceptor(OperationType::class.java, CommonInterceptor())
            return service
        }

    @JvmStatic
    val dictionaryService: DictionaryClient by lazy {
        rpcService.getRpcProxy(DictionaryClient::class.java)
    }
    @JvmStatic
    val userCenterService: UserCenterClient by lazy {
        rpcService.getRpcProxy(UserCenterClient::class.java)
    }

    @JvmStatic
    val dictionaryClient: DictionaryClient by lazy {
        MPRpc.getRpcProxy(DictionaryClient::class.java)
    }

    @JvmStatic
    val configService: ConfigApi
        get() = rpcService.getRpcProxy(ConfigApi::class.java)

    @JvmStatic
    val thirdH5Api: ThirdH5Api
        get() = rpcService.getRpcProxy(ThirdH5Api::class.java)

    @JvmStatic
    val identificationService: IdentificationCenter by lazy {
        rpcService.getRpcProxy(IdentificationCenter::class.java)
    }

    @JvmStatic
    val identificationCenter: IdentificationCenter by lazy {
        MPRpc.getRpcProxy(IdentificationCenter::class.java)
    }

    @JvmStatic
    val userCenterClient: UserCenterClient by lazy {
        MPRpc.getRpcProxy(UserCenterClient::class.java)
    }

    @JvmStatic
    val accountService: AccountClient by lazy {
        rpcService.getRpcProxy(AccountClient::class.java)
    }

    @JvmStatic
    val homeService: HomeServiceClient by lazy {
        rpcService.getRpcProxy(HomeServiceClient::class.java)
    }

}
