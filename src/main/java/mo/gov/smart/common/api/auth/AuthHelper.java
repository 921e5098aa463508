/*
 * Builds an Authorization header value by putting the Bearer scheme and a single space in front of
 * the given token.
 */
package mo.gov.smart.common.api.auth;

/**
 * The Authorization header values of the account's calls.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    public static String buildBearer(String token) {
        return "Bearer " + token;
    }
}
