// Stand-in for the mo.gov.account SDK's API factory (not served): each kind of account has its own account server;
// here they are the gateway replacement (setting gateway.url) under /<account type name>/.
package mo.gov.account.api;

import com.alipay.mobile.framework.service.common.impl.RpcServiceImpl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ApiFactory {

    private static final ApiFactory INSTANCE = new ApiFactory();

    private ApiFactory() {
    }

    public static ApiFactory getInstance() {
        return INSTANCE;
    }

    /** The service on the account server of this kind of account (AccountConsts.getAccountTypeName). */
    public <T> T create(String accountType, Class<T> service) {
        String gateway = System.getProperty(RpcServiceImpl.GATEWAY_URL_KEY, RpcServiceImpl.DEFAULT_GATEWAY_URL);
        return new Retrofit.Builder()
                .baseUrl(gateway + accountType + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
