/*
 * Creates and upgrades the SQLite database "db_miyan", which holds one search-history table with
 * an autoincrement id and a keyword column.
 */
package com.valvato.miyan.module.others.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {

    public HistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public HistoryDbHelper(Context context) {
        // Fixes the database name, the default cursor factory and schema version 1; raising this
        // number makes the helper run onUpgrade.
        this(context, "db_miyan", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS table_history_search ( id integer primary key autoincrement,keyword nvarchar(50))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and creates it again, so every stored keyword is lost on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS table_history_search");
        onCreate(db);
    }

}
