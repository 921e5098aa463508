/*
 * Stores one signed-in user's profile as a row of the ORMLite table UserInfo, and carries the same
 * data as a Serializable object. Each scalar field maps to its own column. The entities list, with
 * its nested entity → government service → group and owner beans, is written as one serialized
 * blob column. The two permission queries first read accountType, and only for the exact value
 * "Corp-Entity" do they walk that tree. hasNoticePermission searches every entity for service 1047
 * holding group N01 or N02, and isMacaoEntityManager reads a text flag on the first entity.
 */
package com.alibaba.yihutong.common.net.login.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "UserInfo")
@Keep
public class LoginResultData implements Serializable {
    /**
     * Group code that, inside service 1047, grants notice permission; also exposed through
     * getElectronicNotificationCode so callers compare against the same value.
     */
    private static final String ELECTRONIC_NOTIFICATION_CODE = "N01";
    /**
     * Second group code accepted by hasNoticePermission; a group with either this code or N01 is
     * enough, both are not required.
     */
    private static final String PROMPT_INFORMATION_CODE = "N02";
    /**
     * Primary key filled in by the database when the row is created; it stays 0 on a new object
     * until then, and ORMLite updates and deletes match rows by it.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String accountType;
    @DatabaseField
    public String agreeTime;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String birthday;
    @DatabaseField
    public String contactPhone;
    @DatabaseField
    public boolean isActive;
    /**
     * The column is declared with a false default, matching the Java default of a freshly
     * constructed object.
     */
    @DatabaseField(defaultValue = "false")
    public boolean isChild;
    /**
     * Same false column default as isChild; nothing here keeps this flag true on only one row,
     * since the column has no unique constraint.
     */
    @DatabaseField(defaultValue = "false")
    public boolean isCurrent;
    @DatabaseField
    public String departmentAlias;
    @DatabaseField
    public String departmentCode;
    @DatabaseField
    public String email;
    @DatabaseField
    public boolean isEsignBind;

    @DatabaseField
    public boolean isGxAccount;
    @DatabaseField
    public boolean isStaff;
    @DatabaseField
    public boolean isSuperuser;
    @DatabaseField
    public String gender;
    @DatabaseField
    public String homeAddress;
    @DatabaseField
    public String loginName;
    @DatabaseField
    public String firstName;
    /**
     * Declared unique, so the table holds at most one row per euid value; creating a second row
     * with an euid already stored fails with a constraint error.
     */
    @DatabaseField(unique = true)
    public String euid;
    @DatabaseField
    public String userType;
    @DatabaseField
    public String identityNo;
    @DatabaseField
    public String identityIssuePlace;
    @DatabaseField
    public String identityType;
    @DatabaseField
    public String identityTypeDesc;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String namePt;
    @DatabaseField
    public String nameCn;
    @DatabaseField
    public String otpChannel;
    @DatabaseField
    public String preferredLanguage;
    @DatabaseField
    public String refreshToken;
    @DatabaseField
    public String sepbox;
    /**
     * Not annotated as a column, so it is never written to UserInfo; an object read back from the
     * table has it null, and only the in-memory object carries it.
     */
    public List<Identity> identityDocs;
    /**
     * Stored as one serialized byte column, so EntitiesBean and every bean it references must stay
     * Serializable; changing their fields can make previously stored blobs unreadable, which the
     * fixed serialVersionUID values on the nested beans help guard against.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ArrayList<EntitiesBean> entities;
    @DatabaseField
    public String staffcode;
    @DatabaseField
    public String token;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String username;
    @DatabaseField
    public boolean verified;

    /**
     * Corporate entity accounts need group N01 or N02 in service 1047; all other accounts have permission.
     */
    public boolean hasNoticePermission() {
        // Exact, case-sensitive match; any other value, null included, falls to the final else and
        // is granted permission without looking at entities.
        if ("Corp-Entity".equals(accountType)) {
            // A corporate account with a null or empty entity list gets false. Entries are
            // dereferenced directly, so each element must be non-null.
            if (entities != null && entities.size() > 0) {
                for (EntitiesBean entity : entities) {
                    List<EntitiesBean.GovServicesBean> govServices = entity.govServices;
                    if (govServices != null && govServices.size() > 0) {
                        for (EntitiesBean.GovServicesBean govService : govServices) {
                            // Only services coded 1047 are inspected, and TextUtils.equals lets a
                            // null service code simply fail to match; N01 or N02 groups under any
                            // other service are ignored.
                            if (TextUtils.equals(EntitiesBean.GovServicesBean.extractCode(govService), "1047")) {
                                List<EntitiesBean.GovServiceGroupBean> groups = EntitiesBean.GovServicesBean.extractGroups(govService);
                                if (groups != null && groups.size() > 0) {
                                    for (EntitiesBean.GovServiceGroupBean group : groups) {
                                        // The first matching group anywhere ends the whole search
                                        // with true. Example: entity A has service 1047 with
                                        // groups [N03], and entity B has service 1047 with groups
                                        // [N02]; A yields nothing, B's group hits N02 and the
                                        // result is true. With no such group, the loops finish and
                                        // the method returns false.
                                        if (ELECTRONIC_NOTIFICATION_CODE.equals(EntitiesBean.GovServiceGroupBean.extractCode(group)) ||
                                                PROMPT_INFORMATION_CODE.equals(EntitiesBean.GovServiceGroupBean.extractCode(group)))
                                            return true;
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // Reached only for corporate accounts, after every entity, service and group was
            // checked without a match.
            return false;
        } else return true;
    }

    /**
     * Only the first entity's manager flag is checked.
     */
    public boolean isMacaoEntityManager() {
        // Non-corporate accounts are never managers here, the opposite default from
        // hasNoticePermission, which grants every other account type.
        if ("Corp-Entity".equals(accountType)) {
            // A null or empty list gives false.
            if (entities != null && entities.size() > 0) {
                for (EntitiesBean entity : entities) {
                    // The loop body returns on its first pass. The flag is text:
                    // String.valueOf(Boolean.TRUE) is "true", compared case-sensitively, so
                    // "TRUE", "1" or null all give false.
                    return String.valueOf(Boolean.TRUE).equals(entity.isEntityManager);
                }
            }
        }
        return false;
    }

    /**
     * Static accessors let other code reuse the private group codes without duplicating the
     * literals.
     */
    public static String getElectronicNotificationCode() {
        return ELECTRONIC_NOTIFICATION_CODE;
    }

    public static String getPromptInformationCode() {
        return PROMPT_INFORMATION_CODE;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getDepartmentAlias() {
        return departmentAlias;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the field itself, not a copy; changes to the list show up at once in
     * hasNoticePermission and isMacaoEntityManager, and are written to the blob column if this row
     * is updated.
     */
    public ArrayList<EntitiesBean> getEntities() {
        return entities;
    }

    public String getEuid() {
        return euid;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    /**
     * 0 until the database has assigned an id on create.
     */
    public int getId() {
        return id;
    }

    public List<Identity> getIdentityDocs() {
        return identityDocs;
    }

    public String getIdentityIssuePlace() {
        return identityIssuePlace;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getIdentityTypeDesc() {
        return identityTypeDesc;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNamePt() {
        return namePt;
    }

    public String getOtpChannel() {
        return otpChannel;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSepbox() {
        return sepbox;
    }

    public String getStaffcode() {
        return staffcode;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isChild() {
        return isChild;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isEsignBind() {
        return isEsignBind;
    }

    public boolean isGxAccount() {
        return isGxAccount;
    }

    public boolean isStaff() {
        return isStaff;
    }

    public boolean isSuperuser() {
        return isSuperuser;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * This is the value both permission checks read; only the exact string "Corp-Entity" switches
     * them to the entity-based rules.
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setDepartmentAlias(String departmentAlias) {
        this.departmentAlias = departmentAlias;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Replacing the list changes both permission answers immediately; with a null list, a
     * corporate account lacks notice permission and is not a manager.
     */
    public void setEntities(ArrayList<EntitiesBean> entities) {
        this.entities = entities;
    }

    public void setEsignBind(boolean esignBind) {
        isEsignBind = esignBind;
    }

    /**
     * The value must not match another stored row's euid, or inserting this object fails on the
     * unique column.
     */
    public void setEuid(String euid) {
        this.euid = euid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGxAccount(boolean gxAccount) {
        isGxAccount = gxAccount;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    /**
     * Setting the id by hand makes ORMLite update or delete whichever row has that id, so use the
     * id of the row this object was read from.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * The value set here is lost once the object is stored and read back, because the field has no
     * column.
     */
    public void setIdentityDocs(List<Identity> identityDocs) {
        this.identityDocs = identityDocs;
    }

    public void setIdentityIssuePlace(String identityIssuePlace) {
        this.identityIssuePlace = identityIssuePlace;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setIdentityTypeDesc(String identityTypeDesc) {
        this.identityTypeDesc = identityTypeDesc;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public void setOtpChannel(String otpChannel) {
        this.otpChannel = otpChannel;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSepbox(String sepbox) {
        this.sepbox = sepbox;
    }

    public void setStaff(boolean staff) {
        isStaff = staff;
    }

    public void setStaffcode(String staffcode) {
        this.staffcode = staffcode;
    }

    public void setSuperuser(boolean superuser) {
        isSuperuser = superuser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * One corporate entity linked to the account. Yes/no flags such as isEntityManager are kept as
     * strings, which isMacaoEntityManager compares with "true". Instances are part of the
     * serialized entities column, so the class must keep implementing Serializable.
     */
    public static class EntitiesBean implements Serializable {
        public String address;
        public String code;
        public String commercialCode;
        public String contactAddress;
        public String contactPhone;
        public String dsfTaxpayerCode;
        public String email;
        public EntityTypeBean entityType;
        public String isAccountManager;
        public String isEntityManager;
        public String isServiceManager;
        public String namePt;
        public String nameZhHant;
        public String status;
        public List<GovServicesBean> govServices;

        @Override
        public String toString() {
            // Nested beans are appended through their own toString; EntityTypeBean overrides none,
            // so entityType prints in the default class-name-and-hash form.
            return "EntitiesBean{" +
                    "address='" + address + '\'' +
                    ", code='" + code + '\'' +
                    ", commercialCode='" + commercialCode + '\'' +
                    ", contactAddress='" + contactAddress + '\'' +
                    ", contactPhone='" + contactPhone + '\'' +
                    ", dsfTaxpayerCode='" + dsfTaxpayerCode + '\'' +
                    ", email='" + email + '\'' +
                    ", entityType=" + entityType +
                    ", isAccountManager='" + isAccountManager + '\'' +
                    ", isEntityManager='" + isEntityManager + '\'' +
                    ", isServiceManager='" + isServiceManager + '\'' +
                    ", namePt='" + namePt + '\'' +
                    ", nameZhHant='" + nameZhHant + '\'' +
                    ", status='" + status + '\'' +
                    ", govServices=" + govServices +
                    '}';
        }

        /**
         * Type code and localized names of an entity; in this file they are read only through
         * getters.
         */
        public static class EntityTypeBean implements Serializable {
            /**
             * A fixed version id lets stored entities blobs deserialize after compatible changes
             * to this class; changing it makes rows saved earlier fail to load.
             */
            private static final long serialVersionUID = 4359709211352400087L;
            private String code;
            private String namePt;
            private String nameZhHant;

            public String getCode() {
                return code;
            }

            public String getNamePt() {
                return namePt;
            }

            public String getNameZhHant() {
                return nameZhHant;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setNamePt(String namePt) {
                this.namePt = namePt;
            }

            public void setNameZhHant(String nameZhHant) {
                this.nameZhHant = nameZhHant;
            }
        }

        /**
         * A government service granted to an entity, identified by its code and holding an owner
         * and a list of groups; hasNoticePermission reads only the code and the groups.
         */
        public static class GovServicesBean implements Serializable {
            private static final long serialVersionUID = 4359709211352400088L;
            private String nameEn;
            private String namePt;
            private String nameZhHans;
            private String nameZhHant;
            private boolean toAllEntities;
            private String code;
            private GovServiceOwnerBean owner;
            private List<GovServiceGroupBean> groups;

            /**
             * Package-private helpers give hasNoticePermission the same values as getCode and
             * getGroups; they read the field straight from bean, so bean must be non-null.
             */
            static String extractCode(GovServicesBean bean) {
                return bean.code;
            }

            static List<GovServiceGroupBean> extractGroups(GovServicesBean bean) {
                return bean.groups;
            }

            public String getCode() {
                return code;
            }

            public List<GovServiceGroupBean> getGroups() {
                return groups;
            }

            public String getNameEn() {
                return nameEn;
            }

            public String getNamePt() {
                return namePt;
            }

            public String getNameZhHans() {
                return nameZhHans;
            }

            public String getNameZhHant() {
                return nameZhHant;
            }

            public GovServiceOwnerBean getOwner() {
                return owner;
            }

            public boolean isToAllEntities() {
                return toAllEntities;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setGroups(List<GovServiceGroupBean> groups) {
                this.groups = groups;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public void setNamePt(String namePt) {
                this.namePt = namePt;
            }

            public void setNameZhHans(String nameZhHans) {
                this.nameZhHans = nameZhHans;
            }

            public void setNameZhHant(String nameZhHant) {
                this.nameZhHant = nameZhHant;
            }

            public void setOwner(GovServiceOwnerBean owner) {
                this.owner = owner;
            }

            public void setToAllEntities(boolean toAllEntities) {
                this.toAllEntities = toAllEntities;
            }

            @Override
            public String toString() {
                return "GovServicesBean{" +
                        "nameEn='" + nameEn + '\'' +
                        ", namePt='" + namePt + '\'' +
                        ", nameZhHans='" + nameZhHans + '\'' +
                        ", nameZhHant='" + nameZhHant + '\'' +
                        ", toAllEntities=" + toAllEntities +
                        ", code='" + code + '\'' +
                        ", owner=" + owner +
                        ", groups=" + groups +
                        '}';
            }
        }

        /**
         * Owner of a service; nothing in this file reads it for a decision, it is only stored and
         * printed.
         */
        public static class GovServiceOwnerBean implements Serializable {
            private static final long serialVersionUID = 4359709211352400089L;
            private String nameEn;
            private String namePt;
            private String abbr;
            private String g2eEntityId;
            private String nameZhHans;
            private String nameZhHant;

            public String getAbbr() {
                return abbr;
            }

            public String getG2eEntityId() {
                return g2eEntityId;
            }

            public String getNameEn() {
                return nameEn;
            }

            public String getNamePt() {
                return namePt;
            }

            public String getNameZhHans() {
                return nameZhHans;
            }

            public String getNameZhHant() {
                return nameZhHant;
            }

            public void setAbbr(String abbr) {
                this.abbr = abbr;
            }

            public void setG2eEntityId(String g2eEntityId) {
                this.g2eEntityId = g2eEntityId;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public void setNamePt(String namePt) {
                this.namePt = namePt;
            }

            public void setNameZhHans(String nameZhHans) {
                this.nameZhHans = nameZhHans;
            }

            public void setNameZhHant(String nameZhHant) {
                this.nameZhHant = nameZhHant;
            }

            @Override
            public String toString() {
                return "GovServiceOwnerBean{" +
                        "nameEn='" + nameEn + '\'' +
                        ", namePt='" + namePt + '\'' +
                        ", g2eEntityId='" + g2eEntityId + '\'' +
                        ", nameZhHans='" + nameZhHans + '\'' +
                        ", nameZhHant='" + nameZhHant + '\'' +
                        ", abbr='" + abbr + '\'' +
                        '}';
            }
        }

        /**
         * A permission group inside a service; its code is the value hasNoticePermission compares
         * with N01 and N02.
         */
        public static class GovServiceGroupBean implements Serializable {
            private static final long serialVersionUID = 4359709211352400090L;
            private String code;
            private String nameEn;
            private String namePt;
            private String nameZhHans;
            private String nameZhHant;

            /**
             * Returns the same value as getCode, as a static call on a given bean; bean must be
             * non-null.
             */
            static String extractCode(GovServiceGroupBean bean) {
                return bean.code;
            }

            public String getCode() {
                return code;
            }

            public String getNameEn() {
                return nameEn;
            }

            public String getNamePt() {
                return namePt;
            }

            public String getNameZhHans() {
                return nameZhHans;
            }

            public String getNameZhHant() {
                return nameZhHant;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setNameEn(String nameEn) {
                this.nameEn = nameEn;
            }

            public void setNamePt(String namePt) {
                this.namePt = namePt;
            }

            public void setNameZhHans(String nameZhHans) {
                this.nameZhHans = nameZhHans;
            }

            public void setNameZhHant(String nameZhHant) {
                this.nameZhHant = nameZhHant;
            }

            @Override
            public String toString() {
                return "GovServiceGroupBean{" +
                        "code='" + code + '\'' +
                        ", nameEn='" + nameEn + '\'' +
                        ", namePt='" + namePt + '\'' +
                        ", nameZhHans='" + nameZhHans + '\'' +
                        ", nameZhHant='" + nameZhHant + '\'' +
                        '}';
            }
        }
    }
}
