/*
 * Saves and reads search keywords in the history table, opening a new HistoryDbHelper connection
 * for each operation and closing it before returning. addKeyword queries for an exact match first,
 * so each keyword is stored only once. getKeywords uses the autoincrement id to return the newest
 * entries first.
 */
package com.valvato.miyan.module.others.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchDao {

    private static HistorySearchDao instance = null;

    private HistorySearchDao() {
    }

    /**
     * Lazily created singleton with no fields of its own; all data lives in the database.
     */
    public static HistorySearchDao getInstance() {
        if (instance == null) {
            instance = new HistorySearchDao();
        }

        return instance;
    }

    /**
     * Stores the keyword unless it is already saved.
     */
    public void addKeyword(Context context, String keyword) {
        List<String> keywords = queryKeywords(context, null, "keyword = ?", new String[]{keyword}, null, null, null, null);
        // Inserts only when the exact-match query found nothing, so a repeated keyword keeps its
        // old id and its old place in the recent list.
        if (keywords.size() <= 0) {
            SQLiteDatabase db = new HistoryDbHelper(context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("keyword", keyword);
            db.insert("table_history_search", null, cv);
            db.close();
        }

    }

    /**
     * Returns the ten most recent keywords.
     */
    public List<String> getKeywords(Context context) {
        // Orders by id descending with a limit of "10", so the most recent inserts come first.
        return queryKeywords(context, null, null, null, null, null, "id desc", "10");
    }

    private List<String> queryKeywords(Context context, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<String> keywords = new ArrayList<String>();
        SQLiteDatabase db = new HistoryDbHelper(context).getWritableDatabase();
        // Both callers pass null columns, so every column is returned and getColumnIndex always
        // finds "keyword".
        Cursor cursor = db.query(false, "table_history_search", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        while (cursor.moveToNext()) {
            keywords.add(cursor.getString(cursor.getColumnIndex("keyword")));
        }
        cursor.close();
        db.close();
        return keywords;
    }

    /**
     * clear all keywords
     */
    public void clearKeywords(Context context) {
        SQLiteDatabase db = new HistoryDbHelper(context).getWritableDatabase();
        // A null where clause deletes every row of the table.
        db.delete("table_history_search", null, null);
        db.close();
    }

}
