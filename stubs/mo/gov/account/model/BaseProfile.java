// Stand-in for the mo.gov.account SDK (the account library, not served): the profile of a signed-in account.
package mo.gov.account.model;

public class BaseProfile {

    private String euid;
    private String username;
    private String nameCn;
    private String namePt;
    private String email;
    /** The account's name on the device (its login name). */
    private String loginName;
    private String avatarUrl;
    private boolean civil;

    /** Whether the account holder is a civil servant. */
    public boolean isCivil() {
        return civil;
    }

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public String getAccountName() {
        return loginName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
