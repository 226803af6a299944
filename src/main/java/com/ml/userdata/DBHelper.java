package com.ml.userdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号密码 (columns from DBUser.User); they fill the account login's saved-accounts list.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hw_userdata.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USER = "user";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on the user name makes a second insert of a known name fail, which is why
        // insertOrUpdate tries the update first.
        db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                + DBUser.User._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DBUser.User.USERNAME + " TEXT UNIQUE NOT NULL, "
                + DBUser.User.PASSWORD + " TEXT, "
                + DBUser.User.ISSAVED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; a newer schema starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Every saved user name, oldest first; an empty array when there are none.
     */
    public String[] queryAllUserName() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[] {DBUser.User.USERNAME},
                null, null, null, null, DBUser.User._ID);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // No rows gives a zero-length array, never null.
        return names.toArray(new String[names.size()]);
    }

    /**
     * The password saved with the name, or null when the name is not saved.
     */
    public String queryPasswordByName(String username) {
        Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[] {DBUser.User.PASSWORD},
                DBUser.User.USERNAME + " = ?", new String[] {username}, null, null, null);
        try {
            // The name is UNIQUE, so at most one row can match.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the account: a known name gets the new password and flag, a new name is added.
     */
    public void insertOrUpdate(String username, String password, int isSaved) {
        ContentValues values = new ContentValues();
        values.put(DBUser.User.PASSWORD, password);
        values.put(DBUser.User.ISSAVED, isSaved);
        SQLiteDatabase db = getWritableDatabase();
        // The update runs first. Zero changed rows means the name is new.
        int rows = db.update(TABLE_USER, values, DBUser.User.USERNAME + " = ?", new String[] {username});
        if (rows == 0) {
            // The name is added only for the insert; the update finds its row through the WHERE
            // clause instead.
            values.put(DBUser.User.USERNAME, username);
            db.insert(TABLE_USER, null, values);
        }
    }

    /**
     * Closes the database; called when the screen that opened it is destroyed.
     */
    public void cleanup() {
        // The helper reopens the database on the next getReadableDatabase or getWritableDatabase
        // call.
        close();
    }
}
