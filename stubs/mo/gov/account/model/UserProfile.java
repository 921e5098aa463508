// Stand-in for the mo.gov.account SDK (the account library, not served): profile of a personal account.
package mo.gov.account.model;

public class UserProfile extends BaseProfile {

    private String mobile;
    private boolean master;

    public String getMobile() {
        return mobile;
    }

    /** Whether this is a main account, not a related (child) one. */
    public boolean isMaster() {
        return master;
    }
}
