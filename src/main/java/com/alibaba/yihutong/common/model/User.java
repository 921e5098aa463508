/*
 * An ORMLite table of users. The id is generated on insert, and the unique constraint on userName
 * rejects a second row with the same name.
 */
package com.alibaba.yihutong.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class User {
    @DatabaseField(generatedId = true)
    public int userId;
    @DatabaseField(unique = true)
    public String userName;
    @DatabaseField
    public int accessLevel;
    @DatabaseField
    public long timestamp;
}
