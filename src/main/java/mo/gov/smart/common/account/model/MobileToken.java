/*
 * Mobile number and its JWT as one serializable value, which UserManager stores as Gson JSON; the
 * no-argument constructor lets Gson build an instance when reading it back.
 */
package mo.gov.smart.common.account.model;

import java.io.Serializable;

public class MobileToken implements Serializable {

    private static final long serialVersionUID = -3709396587922998780L;
    private String mobile;
    private String jwt;

    public MobileToken() {
    }

    public String getJwt() {
        return jwt;
    }

    public String getMobile() {
        return mobile;
    }

    public MobileToken(String mobile, String jwt) {
        this.mobile = mobile;
        this.jwt = jwt;
    }

    public String getTokenType() {
        return "Mobile";
    }

}
