// Stand-in for the mo.gov.account SDK (一戶通 account library, not served): profile of a personal account.
package mo.gov.account.model;

public class UserProfile extends BaseProfile {

    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
