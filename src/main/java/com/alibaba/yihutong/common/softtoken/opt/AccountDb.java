/*
 * One SQLite handle is opened in the constructor and kept for the object's life. The table is
 * created there if it is missing. Every read goes through readString, which fetches one column of
 * the row matching an AccountIndex as text; the typed getters then convert that text back. Rows
 * are unique by name and issuer, so each index names at most one row and add replaces rather than
 * duplicates. A failed open surfaces from the constructor as the unchecked AccountDbOpenException.
 */
package com.alibaba.yihutong.common.softtoken.opt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * The OTP accounts (name, issuer, Base32 secret, type and HOTP counter) in the app's "databases"
 * SQLite file, which PassCodeProvider opens too. An account is addressed by its AccountIndex.
 */
public class AccountDb {

    private static final String DATABASE = "databases";
    private static final String TABLE = "accounts";
    /**
     * The account name lives in the email column. Both placeholders are bound name first, then
     * issuer.
     */
    private static final String WHERE_INDEX = "email = ? AND issuer = ?";

    public enum OtpType {
        TOTP, HOTP
    }

    private final SQLiteDatabase database;

    public AccountDb(Context context) {
        try {
            database = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        } catch (SQLiteException e) {
            throw new AccountDbOpenException("Failed to open AccountDb database", e);
        }
        // Runs on every construction. The UNIQUE pair backs the lookups and the replace in add.
        // issuer defaults to empty text, matching AccountIndex turning a null issuer into "".
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY,"
                + " email TEXT NOT NULL, secret TEXT NOT NULL, counter INTEGER DEFAULT 0,"
                + " type INTEGER, issuer TEXT NOT NULL DEFAULT '', UNIQUE (email, issuer))");
    }

    /** The accounts in the order they were added. */
    public List<AccountIndex> getIndexes() {
        List<AccountIndex> indexes = new ArrayList<>();
        // Ordered by id, the integer primary key, which increases for new rows. An account
        // re-added through add is deleted and reinserted, so it moves to the end.
        try (Cursor cursor = database.query(TABLE, new String[]{"email", "issuer"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                indexes.add(new AccountIndex(cursor.getString(0), cursor.getString(1)));
            }
        }
        return indexes;
    }

    /** The stored name of the account, or null when it is gone. */
    public String getAccountName(AccountIndex index) {
        return readString(index, "email");
    }

    public String getSecret(AccountIndex index) {
        return readString(index, "secret");
    }

    public OtpType getType(AccountIndex index) {
        String type = readString(index, "type");
        // type holds the ordinal written by add, so "0" reads as TOTP and "1" as HOTP. A missing
        // row or an empty type column gives null.
        return type == null ? null : OtpType.values()[Integer.parseInt(type)];
    }

    public Integer getCounter(AccountIndex index) {
        String counter = readString(index, "counter");
        return counter == null ? null : Integer.valueOf(counter);
    }

    public void incrementCounter(AccountIndex index) {
        // The increment happens in one SQL statement without a separate read. For an unknown index
        // no row matches and nothing changes; otherwise a counter of 4 becomes 5.
        database.execSQL("UPDATE " + TABLE + " SET counter = counter + 1 WHERE " + WHERE_INDEX,
                new Object[]{index.getName(), index.getIssuer()});
    }

    /**
     * Stores the account, replacing one with the same name and issuer. The flag argument, false
     * from every caller, is not kept.
     */
    public AccountIndex add(String name, String secret, OtpType type, Integer counter, Boolean flag, String issuer) {
        AccountIndex index = new AccountIndex(name, issuer);
        ContentValues values = new ContentValues();
        values.put("email", index.getName());
        values.put("secret", secret);
        // Stores the ordinal, so reordering OtpType would change the meaning of rows already
        // stored.
        values.put("type", type.ordinal());
        // A null counter starts the account at 0.
        values.put("counter", counter == null ? 0 : counter);
        values.put("issuer", index.getIssuer());
        // CONFLICT_REPLACE deletes the row with the same name and issuer first, so re-adding an
        // account resets its secret, type and counter.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return index;
    }

    public void delete(AccountIndex index) {
        // Deletes at most one row, since the pair is unique. An unknown index deletes nothing.
        database.delete(TABLE, WHERE_INDEX, new String[]{index.getName(), index.getIssuer()});
    }

    private String readString(AccountIndex index, String column) {
        try (Cursor cursor = database.query(TABLE, new String[]{column}, WHERE_INDEX,
                new String[]{index.getName(), index.getIssuer()}, null, null, null)) {
            // Only the first row is read, and the unique pair allows no other. getString returns
            // the column as text whatever its stored type, and null for a missing row or an empty
            // column.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Name and issuer of an account; MelvaVo rows keep it as Gson JSON. */
    public static class AccountIndex {
        private final String name;
        private final String issuer;

        public AccountIndex(String name, String issuer) {
            this.name = name;
            // A null issuer becomes "", so it matches rows stored with the column's empty default.
            this.issuer = issuer == null ? "" : issuer;
        }

        public String getName() {
            return name;
        }

        public String getIssuer() {
            return issuer;
        }
    }

    /**
     * Unchecked, so callers need no try block. The SQLiteException stays attached as its cause.
     */
    public static class AccountDbOpenException extends RuntimeException {
        public AccountDbOpenException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
