/*
 * Builds Retrofit proxies of the services' interfaces over one shared OkHttp client. create keeps
 * the path of the base URL it is given but takes the scheme, host and port from the gateway
 * setting as read at that moment. A changed setting therefore applies only to proxies created
 * after it changes. String results arrive as plain text, other types decode through Gson, and
 * calls return RxJava 2 Observables.
 */
package mo.gov.smart.common.network;

import android.text.TextUtils;

import com.alipay.mobile.framework.service.common.impl.RpcServiceImpl;

import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.service.auth.AuthService;
import mo.gov.smart.common.network.service.ProfileApi;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The REST client of the services' backends. Each call goes to the host of the setting "gateway.url" (the app's
 * gateway, a system property, else the loopback default) with the path the service names.
 */
public final class ApiClient {

    /**
     * An eager singleton, so the interceptor below is shared by every proxy it creates.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /** The identity and push services' base; its host becomes the gateway's. */
    private static final String SERVICES_URL = "https://api.example/";

    /** Each call names the account in session (header X-Euid), as the services' backends know the user by it. */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // Read on each request, so a login or logout takes effect on the next call without
                // rebuilding the client.
                String euid = UserManager.getInstance().getEuid();
                // With no account in session the request goes out unchanged; header() replaces any
                // X-Euid already set.
                return chain.proceed(TextUtils.isEmpty(euid) ? chain.request()
                        : chain.request().newBuilder().header("X-Euid", euid).build());
            })
            .build();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new proxy rather than reusing a cached one.
     */
    public static IdentityService getApi() {
        return INSTANCE.create(SERVICES_URL, IdentityService.class);
    }

    public IdentityService getIdentityApi() {
        return getApi();
    }

    public AuthService getAuthService() {
        return create(SERVICES_URL, AuthService.class);
    }

    public TopicService getService() {
        return create(SERVICES_URL, TopicService.class);
    }

    /** The personal data vault (ProfileModule). */
    public ProfileApi getProfileApi() {
        return create("https://api.example/profile/", ProfileApi.class);
    }

    public <T> T create(String baseUrl, Class<T> service) {
        // HttpUrl.get throws IllegalArgumentException when the setting is not a valid http or
        // https URL.
        HttpUrl gateway = HttpUrl.get(System.getProperty(RpcServiceImpl.GATEWAY_URL_KEY, RpcServiceImpl.DEFAULT_GATEWAY_URL));
        // Only the scheme, host and port are swapped. The base's path, such as "/profile/", is
        // kept, so each service sits under the gateway at its own path. When the gateway names no
        // port, port() gives the scheme's default.
        HttpUrl base = HttpUrl.get(baseUrl).newBuilder()
                .scheme(gateway.scheme()).host(gateway.host()).port(gateway.port()).build();
        // The scalars converter comes first, so String results get the raw body; other types fall
        // through to Gson.
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
