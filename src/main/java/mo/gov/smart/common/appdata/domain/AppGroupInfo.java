/*
 * Serializable app group holding display names in four language variants, plus an order, position,
 * alias and system flag. updateDisplayName picks one stored name from a language tag, and
 * getCurrentDisplayName returns nothing until it has run. updateFrom compares the content fields
 * with a remote copy and reports whether they differ.
 */
package mo.gov.smart.common.appdata.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AppGroupInfo implements Serializable {
    private Long localId;
    private String id;
    private int order;
    private String displayNameTc;
    private String displayNameSc;
    private String displayNamePt;
    private String displayNameEn;

    private int position;
    private String alias;
    private boolean system;

    private ArrayList<AppVersionInfo> items;

    /**
     * Null until updateDisplayName runs, and not compared by updateFrom.
     */
    private String currentDisplayName;

    /**
     * Kept fixed so Java serialization keeps reading stored instances while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8069462846670127002L;

    public AppGroupInfo() {

    }

    public AppGroupInfo(Long key, String id, int order, String displayNameTc, String displayNameSc,
                        String displayNamePt, String displayNameEn, int position, String alias, boolean system) {
        this.localId = key;
        this.id = id;
        this.order = order;
        this.displayNameTc = displayNameTc;
        this.displayNameSc = displayNameSc;
        this.displayNamePt = displayNamePt;
        this.displayNameEn = displayNameEn;
        this.position = position;
        this.alias = alias;
        this.system = system;
    }

    /**
     * Matches by substring in a fixed order: simplified Chinese tags first, then "pt", then "en",
     * and traditional Chinese otherwise. For example, "pt-BR" picks the Portuguese name and
     * "zh-TW" the traditional one. displayLanguage must be non-null.
     */
    public void updateDisplayName(String displayLanguage) {
        if (displayLanguage.contains("zh-CN") || displayLanguage.contains("zh-Hans")) {
            this.currentDisplayName = this.displayNameSc;
        } else if (displayLanguage.contains("pt")) {
            this.currentDisplayName = this.displayNamePt;
        } else if (displayLanguage.contains("en")) {
            this.currentDisplayName = this.displayNameEn;
        } else {
            this.currentDisplayName = this.displayNameTc;
        }
        // An empty or null chosen name falls back to the literal "Other" instead of trying another
        // language.
        if (TextUtils.isEmpty(currentDisplayName)) {
            currentDisplayName = "Other";
        }
    }

    public String getCurrentDisplayName() {
        return currentDisplayName;
    }


    public String getDisplayNameEn() {
        return displayNameEn;
    }

    public String getDisplayNamePt() {
        return displayNamePt;
    }

    public String getDisplayNameSc() {
        return displayNameSc;
    }

    public String getDisplayNameTc() {
        return displayNameTc;
    }

    public String getId() {
        return id;
    }

    public ArrayList<AppVersionInfo> getItems() {
        return items;
    }

    public Long getLocalId() {
        return localId;
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSystem() {
        return system;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public void setDisplayNamePt(String displayNamePt) {
        this.displayNamePt = displayNamePt;
    }

    public void setDisplayNameSc(String displayNameSc) {
        this.displayNameSc = displayNameSc;
    }

    public void setDisplayNameTc(String displayNameTc) {
        this.displayNameTc = displayNameTc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns true when order, any display name, alias or system differs from the remote copy; id
     * and position are not compared. On a change it copies only localId and position from the
     * remote copy and leaves this object's names, order, alias and system unchanged.
     */
    public boolean updateFrom(AppGroupInfo remoteGroupItem) {
        if (this.order != remoteGroupItem.order
                || !TextUtils.equals(displayNameTc, remoteGroupItem.displayNameTc)
                || !TextUtils.equals(displayNameSc, remoteGroupItem.displayNameSc)
                || !TextUtils.equals(displayNamePt, remoteGroupItem.displayNamePt)
                || !TextUtils.equals(displayNameEn, remoteGroupItem.displayNameEn)
                || !TextUtils.equals(alias, remoteGroupItem.alias)
                || system != remoteGroupItem.system) {
            this.localId = remoteGroupItem.getLocalId();
            this.position = remoteGroupItem.position;
            return true;
        }
        return false;
    }


    public void setLocalId(Long key) {
        this.localId = key;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAlias() {
        return alias;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
