// Stand-in for the mo.gov.account SDK (the account library, not served): the client (an app or module) that holds a
// service token of an account.
package mo.gov.account.model;

public class TokenClient {

    private final String tokenType;
    private final String clientId;

    public TokenClient(String tokenType, String clientId) {
        this.tokenType = tokenType;
        this.clientId = clientId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getClientId() {
        return clientId;
    }
}
