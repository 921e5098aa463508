// Stand-in for the mo.gov.account SDK (the account library, not served): checks of the values apps pass to it.
package mo.gov.account;

public final class AccountUtils {

    private AccountUtils() {
    }

    /** Whether the SDK has service tokens of this type (AccountConsts.TokenType). */
    public static boolean isValidTokenType(String tokenType) {
        return AccountConsts.TokenType.getAccountType(tokenType) != null;
    }
}
