/*
 * Event codes carried by IdentityEvent to say what changed in the token list.
 */
package com.alibaba.yihutong.common.softtoken.event;

public class IdentityCode {

    public static int LOADED = 1001;

    public static int ADDED = 1002;

    public static int DELETED = 1003;

    public static int UPDATED = 1004;

    public static int REFRESHED = 1005;
}
