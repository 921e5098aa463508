/*
 * Persists LoginResultData objects in a small SQLite table keyed by euid. Writes copy a few fields
 * into their own columns for filtering and the whole object into a JSON column, and every query
 * filters on those columns and then decodes the JSON back. Helper creates the table on first open;
 * all reads go through queryOne, which returns at most one user.
 */
package com.alibaba.yihutong.common.h5plugin.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.google.gson.Gson;

import java.util.List;

/**
 * The logged-in users kept on the device (main account, child accounts, corporate entities): one row
 * per euid, with the flags the queries use and the whole LoginResultData as JSON.
 */
public class UserInfoRepository {

    private static final String DB_NAME = "user_info.db";
    private static final String TABLE = "UserInfo";
    private static final Gson GSON = new Gson();

    private final Helper helper;

    public UserInfoRepository(Context context) {
        // The application context is kept so the helper does not hold on to an activity.
        helper = new Helper(context.getApplicationContext());
    }

    public void insertUser(LoginResultData user) {
        if (user == null) {
            return;
        }
        // Because euid is UNIQUE, REPLACE removes any existing row with the same euid and inserts
        // the new one, which gets a new rowid and so sorts last in queryOne's tie-break.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(user), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateUser(LoginResultData user) {
        if (user == null) {
            return;
        }
        // Changes nothing when no row has this euid; it does not insert one.
        helper.getWritableDatabase().update(TABLE, toValues(user), "euid = ?", new String[]{String.valueOf(user.euid)});
    }

    public void deleteUser(LoginResultData user) {
        if (user == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "euid = ?", new String[]{String.valueOf(user.euid)});
    }

    public void deleteByIds(List<String> euids) {
        if (euids == null) {
            return;
        }
        // Ids are deleted one by one rather than in a single transaction, so the ids before a
        // failing one stay deleted.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String euid : euids) {
            db.delete(TABLE, "euid = ?", new String[]{euid});
        }
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    public LoginResultData queryById(String euid) {
        // String.valueOf turns a null id into the text "null", which is then looked up like any
        // other value.
        return queryOne("euid = ?", new String[]{String.valueOf(euid)});
    }

    public LoginResultData queryByLoginName(String loginName) {
        return queryOne("loginName = ?", new String[]{String.valueOf(loginName)});
    }

    public LoginResultData queryCurrentUser() {
        // Several rows can carry isCurrent = 1, since inserts do not clear the flag on other rows;
        // the earliest inserted of them is returned.
        return queryOne("isCurrent = 1", null);
    }

    /**
     * The account that is not a child account (the one a child session falls back to).
     */
    public LoginResultData queryMainUser() {
        return queryOne("isChild = 0", null);
    }

    private LoginResultData queryOne(String where, String[] args) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"data"}, where, args,
                null, null, "isCurrent DESC, rowid ASC", "1")) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), LoginResultData.class) : null;
        }
    }

    private static ContentValues toValues(LoginResultData user) {
        ContentValues v = new ContentValues();
        v.put("euid", user.euid);
        v.put("loginName", user.loginName);
        v.put("isCurrent", user.isCurrent ? 1 : 0);
        v.put("isChild", user.isChild ? 1 : 0);
        v.put("data", GSON.toJson(user));
        return v;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (euid TEXT UNIQUE, loginName TEXT, "
                    + "isCurrent INTEGER DEFAULT 0, isChild INTEGER DEFAULT 0, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
