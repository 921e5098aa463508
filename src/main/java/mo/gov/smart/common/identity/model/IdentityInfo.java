/*
 * Serializable holder for an identity's audit fields and per-method status strings. Only the
 * melva, facial and advanced facial statuses can be read, each through a plain getter. The other
 * fields have no accessors.
 */
package mo.gov.smart.common.identity.model;

import java.io.Serializable;

public class IdentityInfo implements Serializable {

    private String id;
    private String createdBy;
    private String createdTime;
    private String modifiedBy;
    private String modifiedTime;
    private String mobileOtpStatus;
    private String melvaVoStatus;
    private String facialStatus;
    private String facialAdvanceStatus;
    private String pinStatus;

    public String getFacialAdvanceStatus() {
        return facialAdvanceStatus;
    }

    public String getFacialStatus() {
        return facialStatus;
    }

    public String getMelvaVoStatus() {
        return melvaVoStatus;
    }
}
