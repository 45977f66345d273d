package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.database.DBSchema;
import com.beldedor.uolelearningcore.models.CategoryData;

/**
 * Every public method is synchronized on this instance. Calls are therefore serialized only among
 * users of the same DAO object, not across separately created ones.
 */
public class CategoryDataDAO {
	
    private DBHelper dbHolder;
    private Context mContext;
	
	public CategoryDataDAO(DBHelper dbHolder, Context context) {
        this.dbHolder = dbHolder;
        this.mContext = context;
	}
	
	/**
	 * Deletes all categories, regardless of username.
	 * @return Number of rows deleted in database.
	 */
	public synchronized int deleteAll() {
		// Gets the data repository in write mode
		SQLiteDatabase db = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);
		
		// A null where clause matches every row, so all users' categories are removed.
		int rowsDeleted = secureDatabase.delete(DBSchema.CategoriesData.TABLE_NAME_CATEGORIES, null);
		return rowsDeleted;
	}
    
    /**
     * Deletes all data related to a categoryId.
     * @param categoryId Category identifier.
     * @return Number of rows deleted in database.
     * @throws IllegalArgumentException Thrown if categoryId is null.
     */
    public synchronized int delete(String categoryId) {
        if (categoryId == null)
            throw new IllegalArgumentException("categoryId cannot be null");
        
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder oSecureClause = new SecureWhereClauseBuilder(mContext);
        oSecureClause.equals(DBSchema.CategoriesData.CATEGORY_ID, categoryId);
        
        int rowsDeleted = secureDatabase.delete(DBSchema.CategoriesData.TABLE_NAME_CATEGORIES, oSecureClause.build());
        return rowsDeleted;
    }

    /**
     * Null is rejected before the database is opened.
     */
    public synchronized void insert (CategoryData categoryData){
    	if (categoryData == null)
    		throw new IllegalArgumentException("categoryData cannot be null");
    	
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBSchema.CategoriesData.CATEGORY_ID, categoryData.getId());
        contentValues.put(DBSchema.CategoriesData.USERNAME, categoryData.getUsername());
        contentValues.put(DBSchema.CategoriesData.JSON_DATA, categoryData.getJsonData());
        contentValues.put(DBSchema.CategoriesData.LAST_UPDATE_TIMESTAMP, categoryData.getLastUpdateTimeStamp());
        
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);
        
        // Insert the new row, replacing a pre-existing row on a constraint violation
        secureDatabase.replaceOrThrow(DBSchema.CategoriesData.TABLE_NAME_CATEGORIES, null, contentValues);
    }
    
    /**
     * Gets the timestamp of the entry.
     * @param categoryId Category identifier.
     * @return 0 if categoryId is not found or it is the id of an inexistent or inconsistent entry.
     * @throws IllegalArgumentException Thrown if categoryId is null.
     */
    public synchronized long getLastTimeStamp(String categoryId) {
        if (categoryId == null)
            throw new IllegalArgumentException("categoryId cannot be null");
        
        // Stays 0 when no row matches, which callers cannot tell apart from a stored timestamp of
        // 0.
        long timeStamp = 0;
        
        String[] columns = {DBSchema.CategoriesData.LAST_UPDATE_TIMESTAMP};
        
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder oSecureClause = new SecureWhereClauseBuilder(mContext);
        oSecureClause.equals(DBSchema.CategoriesData.CATEGORY_ID, categoryId);
        
        Cursor cursor = secureDatabase.query(DBSchema.CategoriesData.TABLE_NAME_CATEGORIES,
                columns,
                oSecureClause.build(),
                null,
                null,
                null);
        
        if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
            // If several rows share the id, the loop ends holding the timestamp of the last row
            // read.
            do {
                timeStamp = cursor.getLong(cursor.getColumnIndex(DBSchema.CategoriesData.LAST_UPDATE_TIMESTAMP));
            } while (cursor.moveToNext());
        }

        cursor.close();
        
        return timeStamp;
    }
    
    /**
     * Gets an object related to the given categoryId.
     * @param categoryId Id of category to be recovered.
     * @return The stored category data; null if categoryId is not found.
     * @throws IllegalArgumentException Thrown if categoryId is null.
     */
    public synchronized CategoryData get(String categoryId) {
        if (categoryId == null)
            throw new IllegalArgumentException("categoryId cannot be null");
        
        CategoryData categoryData = null;
        
        // CATEGORY_ID is not selected because the returned object takes the id passed in.
        String[] columns = {DBSchema.CategoriesData.JSON_DATA, DBSchema.CategoriesData.USERNAME, DBSchema.CategoriesData.LAST_UPDATE_TIMESTAMP};
        
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder oSecureClause = new SecureWhereClauseBuilder(mContext);
        oSecureClause.equals(DBSchema.CategoriesData.CATEGORY_ID, categoryId);
        
        Cursor cursor = secureDatabase.query(DBSchema.CategoriesData.TABLE_NAME_CATEGORIES,
                columns,
                oSecureClause.build(),
                null,
                null,
                null);
        
        if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
            do {
            	// When several rows match, each overwrites the previous one, so the last row read
            	// is returned. The id comes from the argument, not from the row.
            	categoryData = new CategoryData(categoryId,
            			cursor.getString(cursor.getColumnIndex(DBSchema.CategoriesData.USERNAME)),
            			cursor.getString(cursor.getColumnIndex(DBSchema.CategoriesData.JSON_DATA)),
            			cursor.getLong(cursor.getColumnIndex(DBSchema.CategoriesData.LAST_UPDATE_TIMESTAMP)));
            } while (cursor.moveToNext());
        }

        cursor.close();
        
        return categoryData;
    }

}
