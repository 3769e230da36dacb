/*
 * Wraps a SQLite database holding one records table of name, reputation, rarity and dance values.
 * open must be called before the methods that use db, since db is set only there. recreateTable
 * empties the table by dropping and recreating it, rows are then added one at a time, and
 * getAllDataByRep reads them back sorted.
 */
package com.dalvovex.pacanisback.online;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of the records downloaded for the score table.
 */
public class Table_db {
    private static final String DB_NAME = "table_score.db";
    private static final String TABLE = "records";
    private static final String CREATE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "P_NAME TEXT, P_REP INTEGER, P_RAR INTEGER, P_DANCE INTEGER)";

    private final Context ctx;
    private DBHelper helper;
    private SQLiteDatabase db;

    public Table_db(Context ctx) {
        this.ctx = ctx;
    }

    public void open() {
        helper = new DBHelper(ctx);
        db = helper.getWritableDatabase();
    }

    /**
     * Closing the helper closes the database opened in open; before open it does nothing.
     */
    public void close() {
        if (helper != null) helper.close();
    }

    /**
     * Dropping and recreating the table removes every row and also restarts the _id numbering.
     */
    public void recreateTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        db.execSQL(CREATE);
    }

    public void addRecordForElderPhone(String P_NAME, int P_REP, int P_RAR, int P_DANCE) {
        ContentValues cv = new ContentValues();
        cv.put("P_NAME", P_NAME);
        cv.put("P_REP", P_REP);
        cv.put("P_RAR", P_RAR);
        cv.put("P_DANCE", P_DANCE);
        db.insert(TABLE, null, cv);
    }

    public Cursor getAllDataByRep() {
        // Highest reputation first; equal reputations keep insertion order through _id. P_DANCE is
        // stored but not selected.
        return db.query(TABLE, new String[]{"_id", "P_NAME", "P_REP", "P_RAR"}, null, null, null, null, "P_REP DESC, _id");
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
