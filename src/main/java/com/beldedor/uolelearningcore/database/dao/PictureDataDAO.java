/*
 * Maps a picture's remote URL to the local path it is stored under, using the PicturesData table.
 * Reads go through getReadableDatabase, and writes and deletes go through getWritableDatabase,
 * each wrapped in a new SecureSQLiteDatabase. insert stores the two strings with replaceOrThrow,
 * and get looks a row up by remote URL alone. Every public method is synchronized on the instance.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.PictureData;

public class PictureDataDAO {

    private static final String TAG = "PictureDataDAO";
    private DBHelper dbHolder;
    private Context mContext;

    public PictureDataDAO(DBHelper dbHolder, Context context) {
        this.dbHolder = dbHolder;
        mContext = context;
    }

    /**
     * A null where clause removes every row; the count is returned without any logging.
     */
    public synchronized int deleteAll() {
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        int rowsDeleted = new SecureSQLiteDatabase(db, mContext).delete("PicturesData", null);
        return rowsDeleted;
    }

    /**
     * Both remote_url and local_path must equal the given values, so a row whose stored path
     * differs from pictureData's is left in place.
     */
    public synchronized int delete(PictureData pictureData) {

        int rowsDeleted = 0;
        SQLiteDatabase db = dbHolder.getWritableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);
        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("remote_url", pictureData.getRemoteUrl()).and().equals("local_path", pictureData.getLocalPath());

        rowsDeleted = secureDb.delete("PicturesData", builder.build());
        return rowsDeleted;
    }

    /**
     * The null check runs after the database is opened. The row id returned by replaceOrThrow is
     * dropped, so only an exception signals failure.
     */
    public synchronized void insert(PictureData pictureData) throws SQLException, java.sql.SQLException {

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        if (pictureData == null) {
            throw new IllegalArgumentException("pictureData cannot be null");
        }

        ContentValues newRowValues = new ContentValues();
        newRowValues.put("remote_url", pictureData.getRemoteUrl());
        newRowValues.put("local_path", pictureData.getLocalPath());

        secureDb.replaceOrThrow("PicturesData", null, newRowValues);
    }

    /**
     * Returns null when no row has this remote URL. If several rows match, the last one read is
     * returned.
     */
    public synchronized PictureData get(String remoteUrl) {
        SQLiteDatabase db = dbHolder.getReadableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        PictureData pictureData = null;

        String[] projection = {
                "remote_url",
                "local_path"
        };

        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("remote_url", remoteUrl);

        Cursor cursor = secureDb.query(
                "PicturesData",  // The table to query
                projection,                               // The columns to return
                builder.build(),                                // The WHERE clause
                null,
                null,
                null);

        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                do {
                    pictureData = new PictureData(cursor.getString(cursor.getColumnIndex("remote_url")), cursor.getString(cursor.getColumnIndex("local_path")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return pictureData;
    }

}
