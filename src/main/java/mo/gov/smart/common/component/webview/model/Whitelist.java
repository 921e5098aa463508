/*
 * Serializable holder of a URL with flags for whether it needs authorisation and a mobile number;
 * getters only, so fields are set only by reflection or deserialization.
 */
package mo.gov.smart.common.component.webview.model;

import java.io.Serializable;

public class Whitelist implements Serializable {

    private static final long serialVersionUID = -7679468221899885088L;

    private String url;

    private boolean needAuth;

    private boolean needMobile;

    public String getUrl() {
        return url;
    }

    public boolean getNeedAuth() {
        return needAuth;
    }

    public boolean getNeedMobile() {
        return needMobile;
    }

}
