/*
 * A plain holder with public mutable fields and no logic; every field is a String, so time and
 * status are kept as text.
 */
package com.alibaba.yihutong.common.softtoken.user;

/**
 * A soft token as handed to the H5 pages and the content provider: the MelvaVo row joined with
 * its OTP account.
 */
public class SoftTokenUser {
    public String originalName;
    public String issuer;
    public String email;
    public String status;
    public String displayName;
    public String tokenId;
    public String userName;
    public String secret;
    public String accountType;
    public String time;
}
