/*
 * Stand-in for the phone's Calendar provider (authority com.android.calendar), a host component:
 * Events and Reminders kept in an in-memory SQLite database, with the columns that CalendarService
 * reads and writes. Query, insert, update and delete take the selection that the app passes.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so events are lost with the provider instance, unlike
        // the phone's provider, which keeps them on disk.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " description TEXT, eventLocation TEXT, organizer TEXT, dtstart INTEGER, dtend INTEGER,"
                + " allDay INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0,"
                + " calendar_id INTEGER, eventTimezone TEXT)");
        mDb.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER NOT NULL, minutes INTEGER NOT NULL DEFAULT -1,"
                + " method INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    // content://com.android.calendar/events or .../reminders
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        // Only events and reminders are served; other paths the phone's provider serves, such as
        // calendars, throw here.
        if (!table.equals("events") && !table.equals("reminders")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
