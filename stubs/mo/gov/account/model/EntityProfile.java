// Stand-in for the mo.gov.account SDK (一戶通 account library, not served): what the profiles of entity accounts share.
package mo.gov.account.model;

import android.content.Context;

public abstract class EntityProfile extends BaseProfile {

    private String code;
    private String shortName;
    private String partNameZh;
    private String partNamePt;
    private String contactPhone;

    public String getCode() {
        return code;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPartNameZh() {
        return partNameZh;
    }

    public String getPartNamePt() {
        return partNamePt;
    }

    /** The entity's part name in the context's language: Chinese for zh, else Portuguese. */
    public String getPartName(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage()) ? partNameZh : partNamePt;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
