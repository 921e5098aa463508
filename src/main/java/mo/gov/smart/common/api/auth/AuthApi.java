/*
 * A singleton whose clear does nothing, so callers may call it at any point in a session change.
 */
package mo.gov.smart.common.api.auth;

/**
 * The auth client of the session. This version hands out no tokens of its own, so a session start
 * or end has nothing to clear here.
 */
public final class AuthApi {

    private static final AuthApi INSTANCE = new AuthApi();

    private AuthApi() {
    }

    public static AuthApi get() {
        return INSTANCE;
    }

    public void clear() {
    }
}
