/*
 * Creates and rebuilds the app's SQLite schema: History, Demos and Favorites tables. The Demos
 * definition is taken from DemosContentProvider, which keeps it beside its column constants. On a
 * version upgrade every table is dropped and recreated, so all stored rows are lost.
 */
package com.selvinex.cocoonjslauncher.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Database constant values
     */
    protected static final String DATABASE_NAME = "cocoonjslauncher.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing database the next
     * time it is opened.
     */
    protected static final int DATABASE_VERSION = 4;

    /**
     * The caller supplies the file name and version; the demos provider passes DATABASE_NAME and
     * DATABASE_VERSION.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database .sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table History ( _id integer primary key autoincrement, url text, date integer );");
        db.execSQL(DemosContentProvider.DATABASE_DEMOS_CREATE);
        db.execSQL("create table Favorites ( _id integer primary key autoincrement, url text, name text, date integer );");
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android .database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped first because onCreate uses plain "create table", which fails if
        // the table still exists.
        db.execSQL("DROP TABLE IF EXISTS History;");
        db.execSQL("DROP TABLE IF EXISTS Demos;");
        db.execSQL("DROP TABLE IF EXISTS Favorites;");
        onCreate(db);
    }
}
