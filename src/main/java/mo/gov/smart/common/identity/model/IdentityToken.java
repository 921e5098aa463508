/*
 * Serializable token response shaped like an OAuth 2.0 token reply, with snake_case fields read
 * through camelCase getters. expires_in is a primitive long, so it is 0 when unset.
 */
package mo.gov.smart.common.identity.model;

import java.io.Serializable;

public class IdentityToken implements Serializable {

    private String access_token;
    private String token_type;
    private String scope;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return token_type;
    }
}
