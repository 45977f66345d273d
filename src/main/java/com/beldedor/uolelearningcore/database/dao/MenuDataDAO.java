/*
 * Keeps one cached menu per user in the MenusData table: its JSON text and its last-update
 * timestamp. Every method gets a writable database from the DBHelper and wraps it in a new
 * SecureSQLiteDatabase built with the stored context. Methods that target one user build their
 * where clause with SecureWhereClauseBuilder on menu_username. insert writes through
 * replaceOrThrow, and getLastTimeStamp and get read the same row back. All public methods are
 * synchronized on the DAO instance, so calls through one instance run one at a time.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.MenuData;

public class MenuDataDAO {

    private static final String TAG = "MenuDataDAO";
    /**
     * Source of the database handle; a new SecureSQLiteDatabase wrapper is built around it on
     * every call instead of being kept in a field.
     */
    private DBHelper mdbHolder;
    /**
     * Context handed to every SecureSQLiteDatabase and SecureWhereClauseBuilder this DAO creates.
     */
    private Context mContext;

    public MenuDataDAO(DBHelper dbHolder, Context context) {
        this.mdbHolder = dbHolder;
        mContext = context;
    }

    /**
     * A null where clause removes every row of MenusData for all users, and the method returns the
     * count the delete reports.
     */
    public synchronized int deleteAll() {
        SQLiteDatabase db = mdbHolder.getWritableDatabase();
        int rowsDeleted = new SecureSQLiteDatabase(db, mContext).delete("MenusData", null);
        Log.i(TAG, String.format("%d rows where deleted from MenusData table.", rowsDeleted));
        return rowsDeleted;
    }

    /**
     * Matches on the username of the given MenuData only, so its JSON and timestamp play no part
     * and every row for that user is removed. Null input throws IllegalArgumentException before
     * the database is opened.
     */
    public synchronized int delete(MenuData menuData) {

        if (menuData == null) {
            throw new IllegalArgumentException("menuData cannot be null");
        }

        int rowsDeleted = 0;
        SQLiteDatabase db = mdbHolder.getWritableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);
        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("menu_username", menuData.getUsername());

        rowsDeleted = secureDb.delete("MenusData", builder.build());
        Log.i(TAG, String.format("%d rows where deleted from MenusData table.", rowsDeleted));

        return rowsDeleted;
    }

    /**
     * Writes all three fields of menuData as one row through replaceOrThrow. The new row id is
     * only logged, and failures reach the caller as exceptions rather than as a return value.
     */
    public synchronized void insert(MenuData menuData) {

        if (menuData == null) {
            throw new IllegalArgumentException("menuData cannot be null");
        }

        ContentValues newRowValues = new ContentValues();
        newRowValues.put("menu_username", menuData.getUsername());
        newRowValues.put("menu_json_data", menuData.getJsonData());
        newRowValues.put("menu_last_update_timestamp", menuData.getLastUpdateTimeStamp());

        SQLiteDatabase db = mdbHolder.getWritableDatabase();
        long newRowId = new SecureSQLiteDatabase(db, mContext).replaceOrThrow("MenusData", null, newRowValues);
        Log.i(TAG, String.format("New row inserted in MenusData with _ID: %d", newRowId));
    }

    /**
     * Returns the stored timestamp for username, or 0 when no row matches, so 0 also means that no
     * menu is cached. For example, with no MenusData row for a user the loop never runs and 0
     * comes back.
     */
    public synchronized long getLastTimeStamp(String username) {
        long timestamp = 0;

        String[] projection = {
            "menu_last_update_timestamp"
        };

        SQLiteDatabase db = mdbHolder.getWritableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);
        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("menu_username", username);

        Cursor cursor = secureDb.query(
                "MenusData",  // The table to query
                projection,                               // The columns to return
                builder.build(),                                // The WHERE clause
                null,
                null,
                null);

        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Each pass overwrites timestamp, so if several rows match, the last one the
                    // cursor yields wins.
                    timestamp = cursor.getLong(cursor.getColumnIndex("menu_last_update_timestamp"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return timestamp;
    }

    /**
     * Returns null when no row matches. The returned MenuData takes the username argument as given
     * instead of reading the menu_username column back.
     */
    public synchronized MenuData get(String username) {
        MenuData menuData = null;

        String[] projection = {
                "menu_username",
                "menu_json_data",
                "menu_last_update_timestamp"
        };

        SQLiteDatabase db = mdbHolder.getWritableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);
        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("menu_username", username);

        Cursor cursor = secureDb.query(
                "MenusData",  // The table to query
                projection,                               // The columns to return
                builder.build(),                                // The WHERE clause
                null,
                null,
                null);

        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Reassigned on every row, so only the last matching row reaches the caller.
                    menuData = new MenuData(username,
                            cursor.getString(cursor.getColumnIndex("menu_json_data")),
                            cursor.getLong(cursor.getColumnIndex("menu_last_update_timestamp")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return menuData;
    }

}
