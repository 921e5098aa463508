package mo.gov.smart.common.api.auth;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the access tokens handed out for the current session, by client; cleared when a session starts or ends.
 */
public final class AuthApi {

    private static final AuthApi INSTANCE = new AuthApi();

    private final ConcurrentHashMap<String, String> tokens = new ConcurrentHashMap<>();

    private AuthApi() {
    }

    public static AuthApi get() {
        return INSTANCE;
    }

    public void clear() {
        tokens.clear();
    }
}
