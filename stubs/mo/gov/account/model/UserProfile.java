// Stand-in for the mo.gov.account SDK (the account library, not served): profile of a personal account.
package mo.gov.account.model;

public class UserProfile extends BaseProfile {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
