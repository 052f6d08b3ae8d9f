/*
 * Stores browsing history and bookmarks in one SQLite table, told apart by a 0/1 bookmark flag,
 * behind one shared helper instance. The primary key on url and flag lets one URL appear once as
 * history and once as a bookmark. The readers filter by flag and rebuild URLItem objects from
 * columns 0 and 1. insert checks for an existing url/flag row before writing, and the delete
 * methods remove rows by url and flag or clear every history row.
 */
package com.drasavik.video.downloader.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drasavik.video.downloader.model.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {

    /**
     * Shared by every getInstance caller and built lazily on first use.
     */
    private static HisBookHelper instance;

    private static final String DATABASE_NAME = "HisBook.db";
    private static final int SCHEMA_VERSION = 1;
    private static final String TABLE_NAME = "tbl_hisbook";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BOOKMARK = "bookmark";

    private HisBookHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    /**
     * Synchronized so two threads cannot each build a helper; the context from the first call is
     * the one passed to the database helper, and contexts given on later calls are ignored.
     */
    public static synchronized HisBookHelper getInstance(Context context) {

        if (instance == null) {
            instance = new HisBookHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The composite key also rejects a second row with the same url and flag at the database
        // level; title may be null.
        sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + TITLE + " TEXT"
                        + ", " + URL + " TEXT NOT NULL"
                        + ", " + BOOKMARK + " INTEGER NOT NULL"
                        + ", PRIMARY KEY (" + URL + ", " + BOOKMARK + "));"

        );
    }

    public ArrayList<URLItem> getBookmarks() {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + BOOKMARK + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<URLItem> arrayList = new ArrayList<>();

        String title, url;
        int bookmark;

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Indexes 0 and 1 follow the column order of the CREATE TABLE, title then url, because
            // the query selects *.
            title = cursor.getString(0);
            url = cursor.getString(1);
            // The WHERE clause already limits rows to flag 1, so the flag is set rather than read.
            bookmark = 1;

            URLItem urlItem = new URLItem(title, url, bookmark);
            arrayList.add(urlItem);
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }

    public ArrayList<URLItem> getHistory() {
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + BOOKMARK + "=0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<URLItem> arrayList = new ArrayList<>();

        String title, url;
        int bookmark;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            title = cursor.getString(0);
            url = cursor.getString(1);
            // Same read as getBookmarks, with the flag fixed at 0 by the WHERE clause.
            bookmark = 0;

            URLItem urlItem = new URLItem(title, url, bookmark);
            arrayList.add(urlItem);
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }

    public long insert(URLItem urlItem) {
        long id = -1;
        String selectQuery;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;

        // Looks for a row with this url and the same flag. If one exists it returns -1 without
        // writing, so the caller gets the same -1 for a duplicate as for a failed insert.
        if (urlItem.isBookmark()) {
            selectQuery = "SELECT * "
                    + " FROM " + TABLE_NAME
                    + " WHERE " + URL + "=?"
                    + " and " + BOOKMARK + "='" + 1 + "'";
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(urlItem.getUrl())});
            if (cursor.getCount() > 0) {
                cursor.close();
                return id;
            }

        } else {
            selectQuery = "SELECT * "
                    + " FROM " + TABLE_NAME
                    + " WHERE " + URL + "=?"
                    + " and " + BOOKMARK + "='" + 0 + "'";
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(urlItem.getUrl())});
            if (cursor.getCount() > 0) {
                cursor.close();
                return id;
            }
        }
        cursor.close();

        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TITLE, urlItem.getTitle());
        values.put(URL, urlItem.getUrl());
        if (urlItem.isBookmark()) {
            values.put(BOOKMARK, 1);
        } else {
            values.put(BOOKMARK, 0);
        }

        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Deletes by URL and flag, so deleting a history row keeps the bookmark row for that URL.
     */
    public boolean delete(URLItem urlItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        return (db.delete(TABLE_NAME, URL + "=? AND " + BOOKMARK + "=?",
                new String[]{urlItem.getUrl(), urlItem.isBookmark() ? "1" : "0"})) > 0;
    }

    /**
     * Returns how many history rows were removed; bookmark rows stay.
     */
    public int deleteAllHistory() {
        SQLiteDatabase db = this.getWritableDatabase();

        return (db.delete(TABLE_NAME, BOOKMARK + "=?", new String[]{"0"}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any schema version change drops every stored history and bookmark row before the empty
        // table is recreated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
