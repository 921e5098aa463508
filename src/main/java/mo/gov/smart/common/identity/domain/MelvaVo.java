/*
 * Copies one stored soft-token row into fixed display fields when built. The shown code and enable
 * time stay settable, so a screen can refresh them each tick without rebuilding the object.
 * getAccount reads the row again from the token DAO.
 */
package mo.gov.smart.common.identity.domain;

import java.io.Serializable;

import app.melvavo.MelvaVoManager;

/**
 * A soft token as the soft-token screens show it: its stored row (by local id), its secret and
 * the code and countdown currently shown. A token is active once its enrolment was VERIFIED.
 */
public class MelvaVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long localId;
    private final String username;
    private final String accountType;
    private final String status;
    private final String secret;
    /**
     * Null until the screen first calls setCode.
     */
    private String code;
    private String enableTime;

    /**
     * The row must not be null; the secret is passed separately and kept as given.
     */
    public MelvaVo(com.alibaba.yihutong.common.softtoken.MelvaVo row, String secret) {
        this.localId = row.getLocalId();
        // The display name wins, and the raw username shows only when no display name is set.
        this.username = row.getDisplayName() != null ? row.getDisplayName() : row.getUsername();
        this.accountType = row.getAccountType();
        this.status = row.getStatus();
        this.secret = secret;
    }

    /** The stored row of this token. */
    public com.alibaba.yihutong.common.softtoken.MelvaVo getAccount() {
        // Loads by the saved local id on every call, so it sees later writes to the row, unlike
        // the fields copied at construction.
        return MelvaVoManager.getInstance().getTokenDao().load(localId);
    }

    public String getSecret() {
        return secret;
    }

    public String getUsername() {
        return username;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActive() {
        // Exact, case-sensitive match; a null status counts as inactive.
        return "VERIFIED".equals(status);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEnableTime() {
        return enableTime;
    }

    public void setEnableTime(String enableTime) {
        this.enableTime = enableTime;
    }
}
