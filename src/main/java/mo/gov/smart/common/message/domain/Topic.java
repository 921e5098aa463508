/*
 * Holds one topic option: an id, a sort index, names in four scripts or languages (TC, SC, PT,
 * EN), a status, a code, a language, a localized name, and visible and subscribed flags.
 * updateDisplayName copies one of the four names into displayName according to a language tag.
 * getDisplayName returns that copy, so it stays null until updateDisplayName has run.
 */
package mo.gov.smart.common.message.domain;

import java.io.Serializable;

/**
 * Topic選項域
 */
public class Topic implements Serializable {

    /**
     * Copies each argument into its field: idx becomes index and visable becomes visible.
     * displayName is not set here, so getDisplayName returns null until updateDisplayName is
     * called.
     */
    public Topic(Long id, int idx, String nameTc, String nameSc, String namePt, String nameEn, String status, String language, String code, boolean visable, boolean subscribed, String localizedName) {
        this.id = id;
        this.index = idx;
        this.nameTc = nameTc;
        this.nameSc = nameSc;
        this.namePt = namePt;
        this.nameEn = nameEn;
        this.status = status;
        this.language = language;
        this.code = code;
        this.visible = visable;
        this.subscribed = subscribed;
        this.localizedName = localizedName;
    }

    /**
     * Matches substrings in a fixed order. zh-CN or zh-Hans gives nameSc, then pt gives namePt,
     * then en gives nameEn, and anything else gives nameTc. For example, zh-Hant-MO falls through
     * to nameTc, and pt-PT gives namePt. The parameter shadows the language field, which is left
     * unchanged. A null argument throws NullPointerException.
     */
    public void updateDisplayName(String language) {
        if (language.contains("zh-CN") || language.contains("zh-Hans")) {
            this.displayName = nameSc;
        } else if (language.contains("pt")) {
            this.displayName = namePt;
        } else if (language.contains("en")) {
            this.displayName = nameEn;
        } else {
            this.displayName = nameTc;
        }
    }

    private static final long serialVersionUID = 7396490236772471257L;

    /** Topic選項内部編碼 */
    private Long id;

    /** 排序 */
    private int index;

    /** TC */
    private String nameTc;

    /** SC */
    private String nameSc;

    /** Port */
    private String namePt;

    /** EN */
    private String nameEn;

    /** 状态 */
    private String status;

    private String language;
    private boolean visible;
    private boolean subscribed;

    /**
     * Derived field with no setter; only updateDisplayName writes it, and it is not a constructor
     * argument.
     */
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Leaves every field at its default: null references, index 0, and both flags false.
     */
    public Topic() {

    }

    private String code;

    private String localizedName;

    public Long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public void setNameSc(String nameSc) {
        this.nameSc = nameSc;
    }

    public void setNameTc(String nameTc) {
        this.nameTc = nameTc;
    }

    public String getNameSc() {
        return nameSc;
    }

    public String getNameTc() {
        return nameTc;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
