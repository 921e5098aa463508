// Stand-in for the mo.gov.account SDK (the account library, not served): the account types it keeps on the device.
package mo.gov.account;

public final class AccountConsts {

    public enum AccountType {
        PERSONAL("mo.gov.account.personal", "personal"),
        CORP_ENTITY("mo.gov.account.corp_entity", "corp_entity"),
        GOV_ENTITY("mo.gov.account.gov_entity", "gov_entity");

        private final String type;
        private final String label;

        AccountType(String type, String label) {
            this.type = type;
            this.label = label;
        }

        /** The android.accounts.Account type of this kind of account. */
        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        /** The kind of service token accounts of this kind hold. */
        public TokenType getTokenType() {
            for (TokenType tokenType : TokenType.values()) {
                if (tokenType.getAccountType() == this) {
                    return tokenType;
                }
            }
            return null;
        }

        /** The kind of account with this label or Account type, or null. */
        public static AccountType getAccountType(String value) {
            for (AccountType accountType : values()) {
                if (accountType.label.equals(value) || accountType.type.equals(value)) {
                    return accountType;
                }
            }
            return null;
        }
    }

    /** The kinds of service token the SDK hands out for an account, each to the catalogue module (app) that uses it. */
    public enum TokenType {
        GOV_PERSONAL_SERVICE("mo.gov.token.personal_service", AccountType.PERSONAL, "personal_service", "personal-service"),
        CORP_ENTITY_SERVICE("mo.gov.token.corp_entity_service", AccountType.CORP_ENTITY, "corp_entity_service", "corp-entity-service"),
        GOV_ENTITY_SERVICE("mo.gov.token.gov_entity_service", AccountType.GOV_ENTITY, "gov_entity_service", "gov-entity-service");

        private final String type;
        private final AccountType accountType;
        private final String label;
        private final String module;

        TokenType(String type, AccountType accountType, String label, String module) {
            this.type = type;
            this.accountType = accountType;
            this.label = label;
            this.module = module;
        }

        public String getLabel() {
            return label;
        }

        /** The kind of account whose tokens are of this type, or null for an unknown type. */
        public static AccountType getAccountType(String tokenType) {
            for (TokenType value : values()) {
                if (value.type.equals(tokenType)) {
                    return value.accountType;
                }
            }
            return null;
        }

        /** The module (a catalogue app) that tokens of this type are handed to. */
        public static String getAuthTokenModule(TokenType tokenType) {
            return tokenType == null ? null : tokenType.module;
        }

        public String getType() {
            return type;
        }

        public AccountType getAccountType() {
            return accountType;
        }
    }

    /** OAuth 2.0 grant types. */
    public enum GrantType {
        CODE
    }

    /** The name the account servers know a kind of account by (ApiFactory), or null. */
    public static String getAccountTypeName(AccountType accountType) {
        return accountType == null ? null : accountType.getLabel();
    }

    private AccountConsts() {
    }
}
