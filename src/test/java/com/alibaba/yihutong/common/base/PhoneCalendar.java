/*
 * An in-memory SQLite database plays the calendar provider. onCreate builds a calendars table and
 * an events table and adds one calendar row. Every CRUD call takes its table name from the URI's
 * first path segment. When a URI has a second segment, where and whereArgs swap the caller's
 * selection for a match on that row id, so query, update and delete touch only that row. insert
 * hands back the new row's URI, or null when SQLite refuses the row.
 */
package com.alibaba.yihutong.common.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * The phone's calendar provider (CalendarContract's authority), as the phone's own calendar app keeps it: one local
 * calendar and its events, in a database. Phone installs it.
 */
public class PhoneCalendar extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each provider instance starts with only the
        // seeded calendar and keeps nothing after it is gone.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                + " dtend INTEGER, eventTimezone TEXT, eventLocation TEXT, description TEXT)");
        ContentValues phone = new ContentValues();
        phone.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        // This is the first row of an INTEGER PRIMARY KEY table, so SQLite gives it _id 1, and new
        // events can point calendar_id at it.
        db.insert("calendars", null, phone);
        return true;
    }

    /** The table a URI names (content://com.android.calendar/calendars or /events, with an optional row id). */
    private static String table(Uri uri) {
        // The segment is not checked: an unknown name fails inside SQLite, and a URI with no path
        // segments throws from get(0).
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1 ? "_id = ?" : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() > 1 ? new String[] {uri.getLastPathSegment()} : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row is refused, which becomes null here; an id
        // of 3 gives .../events/3.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
