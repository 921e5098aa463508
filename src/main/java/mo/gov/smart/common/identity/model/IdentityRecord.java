/*
 * Serializable record of one identity verification, holding raw level and tool codes alongside
 * audit fields. Each of the two name getters parses its code as an enum constant and maps it to a
 * string resource through the given Context. It stores the result in the matching name field, so
 * later calls return the stored text without another lookup. An empty code, or one that matches no
 * constant, yields an empty string.
 */
package mo.gov.smart.common.identity.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.identity.enums.IdentityLevel;
import mo.gov.smart.common.identity.enums.IdentityType;

public class IdentityRecord implements Serializable {

    private String modifiedTime;
    private String modifiedBy;
    private String accountType;
    private String identityLevel;
    private String identityLevelName;
    private String authTime;
    private String euid;
    private String language;
    private String status;
    private String createdTime;
    private String createdBy;
    private String id;
    private String identityTool;
    private String identityToolName;
    private String clientId;
    private String reason;

    /**
     * Returns the stored name when one is set. Otherwise it derives the name from identityLevel
     * and keeps it: for example, "HIGH" becomes the identity_level_b text in the first Context's
     * language, and later calls return that same text.
     */
    public String getIdentityLevelName(Context context) {
        // This check comes before the stored name, so an empty code gives "" even when a name is
        // stored.
        if (TextUtils.isEmpty(identityLevel)) {
            return "";
        }
        if (TextUtils.isEmpty(identityLevelName)) {
            try {
                // valueOf is case-sensitive, so text such as "high" throws
                // IllegalArgumentException, which is caught below.
                IdentityLevel identityLevel = IdentityLevel.valueOf(this.identityLevel);
                switch (identityLevel) {
                    case SATISFACTORY:
                        identityLevelName = context.getString(R.string.identity_level_a);
                        break;
                    case HIGH:
                        identityLevelName = context.getString(R.string.identity_level_b);
                        break;
                    case VERY_HIGH:
                        identityLevelName = context.getString(R.string.identity_level_c);
                        break;
                    // Reached for any IdentityLevel constant other than the three mapped above.
                    default:
                        identityLevelName = "";
                }

            } catch (IllegalArgumentException e) {
                // An empty name still counts as unset, so the next call tries the parse again.
                identityLevelName = "";
            }
        }
        return identityLevelName;
    }

    /**
     * Uses the same scheme as getIdentityLevelName but reads identityTool. For example,
     * "MOBILE_OTP" maps to identity_sms and "FACIAL_ADVANCE" maps to identity_face_and_sms.
     */
    public String getIdentityToolName(Context context) {
        if (TextUtils.isEmpty(identityTool)) {
            return "";

        }
        if (TextUtils.isEmpty(identityToolName)) {
            try {
                IdentityType identityType = IdentityType.valueOf(this.identityTool);
                switch (identityType) {
                    case PIN:
                        identityToolName = context.getString(R.string.identity_pin);
                        break;
                    case MOBILE_OTP:
                        identityToolName = context.getString(R.string.identity_sms);
                        break;
                    case SOFT_TOKEN:
                        identityToolName = context.getString(R.string.identity_dynamic_password);
                        break;
                    case FACIAL:
                        identityToolName = context.getString(R.string.identity_face);
                        break;
                    case FACIAL_ADVANCE:
                        identityToolName = context.getString(R.string.identity_face_and_sms);
                        break;
                    case PASSWORD:
                        identityToolName = context.getString(R.string.identity_password);
                        break;
                    // Reached for IdentityType constants not listed above, which leaves the name
                    // empty.
                    default:
                        identityToolName = "";
                }

            } catch (IllegalArgumentException e) {
                // An unknown tool code leaves the name empty, so it is parsed again on the next
                // call.
                identityToolName = "";
            }

        }
        return identityToolName;
    }

    public String getAuthTime() {
        return authTime;
    }

    public String getReason() {
        return reason;
    }
}
