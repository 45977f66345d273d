/*
 * Keeps classroom course data, a username and a JSON string, in the ClassroomCourseData table
 * through SecureSQLiteDatabase. insert adds a row, deleteAll empties the table and get reads one
 * row back. With a single row in the table, get returns exactly that row.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.DBSchema;
import com.beldedor.uolelearningcore.models.ClassroomCourseData;

public class ClassroomDAO {
	
    private DBHelper dbHolder;
    private Context mContext;
	
	/**
	 * Uses the given helper; the Context constructor below takes the shared DBHelper.getInstance
	 * one instead.
	 */
	public ClassroomDAO(DBHelper dbHolder, Context context) {
        this.dbHolder = dbHolder;
        this.mContext = context;
	}

    public ClassroomDAO(Context context) {
        this.dbHolder = DBHelper.getInstance(context);
        this.mContext = context;
    }

	
	/**
	 * Deletes all ClassroomCourse, regardless of username.
	 * @return Number of rows deleted in database.
	 */
	public synchronized int deleteAll() {
		// Gets the data repository in write mode
		SQLiteDatabase db = this.dbHolder.getWritableDatabase();
		SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);
		
		// A null where clause matches every row; the return value is the count removed, for
		// example 0 on an empty table.
		int rowsDeleted = secureDatabase.delete(DBSchema.ClassroomCourse.TABLE_NAME_CLASSROOMCOURSE, null);
		return rowsDeleted;
	}

    public synchronized void insert (ClassroomCourseData classroomCourseData){
    	if (classroomCourseData == null)
    		throw new IllegalArgumentException("classroomCourseData cannot be null");
    	
        // Only USERNAME and JSON_DATA are written; no id is set here.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBSchema.ClassroomCourse.USERNAME, classroomCourseData.getUsername());
        contentValues.put(DBSchema.ClassroomCourse.JSON_DATA, classroomCourseData.getJsonData());
        
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);
        
        // Insert the new row, replacing a pre-existing row on a constraint violation
        secureDatabase.replaceOrThrow(DBSchema.ClassroomCourse.TABLE_NAME_CLASSROOMCOURSE, null, contentValues);
    }
    
    /**
     * Gets the stored ClassroomCourse data.
     * @return The last row read; null if the table is empty.
     */
    public synchronized ClassroomCourseData get() {
        String[] columns = {DBSchema.ClassroomCourse.JSON_DATA, DBSchema.ClassroomCourse.USERNAME};

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        Cursor cursor = secureDatabase.query(DBSchema.ClassroomCourse.TABLE_NAME_CLASSROOMCOURSE,
                columns,
                null,
                null,
                null,
                null);

        ClassroomCourseData classroomCourseData = null;
        // getCount is never negative, so moveToFirst alone decides whether any row is read.
        if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
            do {
                // Each pass overwrites the previous object, so with several rows only the one the
                // cursor yields last is returned.
                classroomCourseData = new ClassroomCourseData(cursor.getString(cursor.getColumnIndex(DBSchema.ClassroomCourse.USERNAME)),
                        cursor.getString(cursor.getColumnIndex(DBSchema.ClassroomCourse.JSON_DATA)));
            } while (cursor.moveToNext());
        }

        // Closed on every path after the read, including when no row was found.
        cursor.close();

        return classroomCourseData;
    }
}
