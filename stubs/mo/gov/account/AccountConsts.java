// Stand-in for the mo.gov.account SDK (一戶通 account library, not served): the account types it keeps on the device.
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
    }

    private AccountConsts() {
    }
}
