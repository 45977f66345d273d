/*
 * Reads and writes category-to-content links in the CategoryContentDownloads table through the
 * security layer's SecureSQLiteDatabase wrapper, with the column list taken from DBSchema. getAll
 * turns each matching cursor row into a CategoryContentDownload via cursorToObject. insert stores
 * one link with replace.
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
import com.beldedor.uolelearningcore.database.DBSchema;
import com.beldedor.uolelearningcore.models.CategoryContentDownload;

import java.util.ArrayList;
import java.util.List;

public class CategoryContentDownloadDAO {
    
    private static final String TAG = "CategoryDownloadDAO";
    private static final String TABLE_NAME = DBSchema.SchemaCategoryContentDownload.TABLE_NAME;
    private static final String[] COLUMNS = DBSchema.SchemaCategoryContentDownload.getColumns();
    
    private DBHelper dbHolder;
    private Context mContext;
    
    public CategoryContentDownloadDAO(DBHelper dbHolder, Context context){
        this.dbHolder = dbHolder;
        this.mContext = context;
    }
    
    /**
     * Never returns null: no matching rows give an empty list, unlike CategoryDownloadDAO.getAll.
     */
    public List<CategoryContentDownload> getAll(String categoryId){
        List<CategoryContentDownload> list = new ArrayList<>();;
        
        SQLiteDatabase db = dbHolder.getReadableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder secureWhereClauseBuilder = new SecureWhereClauseBuilder(mContext);
        // Matches rows whose CATEGORY_ID equals categoryId; the clause comes from
        // SecureWhereClauseBuilder, not a raw selection string.
        secureWhereClauseBuilder.equals(DBSchema.SchemaCategoryContentDownload.CATEGORY_ID, categoryId);

        // the query is defined
        Cursor curs = secureDatabase.query(TABLE_NAME, COLUMNS, secureWhereClauseBuilder.build(), null, null, null);
        
        // populate the list with the result
        if (curs.moveToFirst()) {
            // moveToFirst is false on an empty result, so this do-while body runs only when at
            // least one row exists.
            do {
                list.add(cursorToObject(curs));
            } while (curs.moveToNext());
        }

        // always close the cursors
        curs.close();
        // Logged after closing the cursor; the count is the list size, zero when nothing matched.
        Log.i(TAG, String.format("Found %d entries of CategoryContentDownload", list.size()));
        
        return list;
    }
    
    public long insert(CategoryContentDownload row){
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBSchema.SchemaCategoryContentDownload.CATEGORY_ID, row.getCategoryId());
        contentValues.put(DBSchema.SchemaCategoryContentDownload.CONTENT_ID, row.getContentId());

        // try to persist and retrieve the id
        long id = secureDatabase.replace(TABLE_NAME, null, contentValues);

        // -1 marks a failed write; any other value is logged as the new row id and returned to the
        // caller unchanged.
        if (id == -1){
            Log.e(TAG, "Error inserting row for entry CategoryContentDownload");
        } else {
            Log.i(TAG, String.format("Inserted row with id=%d for entry CategoryContentDownload", id));
        }

        return id;
    }
    
    /**
     * Looks columns up by name, so it relies on the cursor's projection including both CATEGORY_ID
     * and CONTENT_ID, as COLUMNS does.
     */
    private CategoryContentDownload cursorToObject(Cursor cursor) {
        CategoryContentDownload cc = new CategoryContentDownload();
        cc.setCategoryId(cursor.getString(
                cursor.getColumnIndex(DBSchema.SchemaCategoryContentDownload.CATEGORY_ID)));
        cc.setContentId(cursor.getString(
                cursor.getColumnIndex(DBSchema.SchemaCategoryContentDownload.CONTENT_ID)));

        return cc;
    }

}
