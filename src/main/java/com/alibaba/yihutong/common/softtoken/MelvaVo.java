/*
 * A greenDAO entity bean: the full constructor fills every stored column, and setters change them
 * one at a time. The account index is held as an object here but stored as text through
 * AccountIndexConverter. Finding the OTP account of a token means reading the index and passing it
 * to AccountDb's getters.
 */
package com.alibaba.yihutong.common.softtoken;

import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * One row of the SOFT_TOKEN table (MelvaVoDao): a soft token or pass code of a user, pointing at
 * its OTP account in AccountDb through the stored account index.
 */
public class MelvaVo {

    private Long localId;
    private String username;
    private String accountType;
    private String status;
    private String displayName;
    private String tokenId;
    /**
     * Written to and read from the table as JSON text by AccountIndexConverter, and null stays
     * null both ways.
     */
    private AccountDb.AccountIndex index;
    /** Not stored: the SOFT_TOKEN table has no column for it. */
    private String time;

    public MelvaVo(Long localId, String username, String accountType, String status, String displayName,
                   String tokenId, AccountDb.AccountIndex index) {
        this.localId = localId;
        this.username = username;
        this.accountType = accountType;
        this.status = status;
        this.displayName = displayName;
        this.tokenId = tokenId;
        this.index = index;
    }

    public MelvaVo() {
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public AccountDb.AccountIndex getIndex() {
        return index;
    }

    public void setIndex(AccountDb.AccountIndex index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    /** Stores the account index as its Gson JSON text, which lookups by index compare against. */
    public static class AccountIndexConverter implements PropertyConverter<AccountDb.AccountIndex, String> {

        /**
         * One Gson instance per converter. It needs no configuration, since AccountIndex holds
         * only two string fields.
         */
        private final Gson gson = new Gson();

        @Override
        public AccountDb.AccountIndex convertToEntityProperty(String databaseValue) {
            // Gson fills the fields directly rather than through the AccountIndex constructor, so
            // that constructor's null-to-empty issuer rule is not reapplied on read.
            return databaseValue == null ? null : gson.fromJson(databaseValue, AccountDb.AccountIndex.class);
        }

        @Override
        public String convertToDatabaseValue(AccountDb.AccountIndex entityProperty) {
            // For example, AccountIndex("user1", null) is stored as {"name":"user1","issuer":""},
            // because the constructor has already turned the issuer into empty text.
            return entityProperty == null ? null : gson.toJson(entityProperty);
        }
    }
}
