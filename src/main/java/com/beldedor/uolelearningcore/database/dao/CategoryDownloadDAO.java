/*
 * Stores and reads per-category download records, a category id with a timestamp, in the
 * CategoryDownloads table through SecureSQLiteDatabase. get and getAll run the same equality query
 * on CATEGORY_ID and map rows with cursorToObject. get keeps only the first row, while getAll
 * collects them all. insert writes one record with replace and returns the row id.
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
import com.beldedor.uolelearningcore.models.CategoryDownload;

import java.util.ArrayList;
import java.util.List;

public class CategoryDownloadDAO {
    
    private static final String TAG = "CategoryDownloadDAO";
    private static final String TABLE_NAME = DBSchema.SchemaCategoryDownload.TABLE_NAME;
    private static final String[] COLUMNS = DBSchema.SchemaCategoryDownload.getColumns();
    
    private DBHelper dbHolder;
    private Context mContext;
    
    public CategoryDownloadDAO(DBHelper dbHolder, Context context){
        this.dbHolder = dbHolder;
        this.mContext = context;
    }
    
    /**
     * Returns null when no row matches categoryId; if several match, only the first row the cursor
     * yields is used.
     */
    public CategoryDownload get(String categoryId){
        CategoryDownload categoryDownload = null;
        
        SQLiteDatabase db = dbHolder.getReadableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder secureWhereClauseBuilder = new SecureWhereClauseBuilder(mContext);
        secureWhereClauseBuilder.equals(DBSchema.SchemaCategoryDownload.CATEGORY_ID, categoryId);


        // the query is defined
        Cursor curs = secureDatabase.query(TABLE_NAME, COLUMNS, secureWhereClauseBuilder.build(), null, null, null);

        
        //  populate the object with the result
        if (curs.moveToFirst()) {
            categoryDownload = cursorToObject(curs);
        }

        // always close the cursors
        curs.close();

        return categoryDownload;
    }
    
    public List<CategoryDownload> getAll(String categoryId){
        // Left null unless a row is found, so callers get null, not an empty list, when nothing
        // matches.
        List<CategoryDownload> list = null;
        
        SQLiteDatabase db = dbHolder.getReadableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder secureWhereClauseBuilder = new SecureWhereClauseBuilder(mContext);
        secureWhereClauseBuilder.equals(DBSchema.SchemaCategoryDownload.CATEGORY_ID, categoryId);

        // the query is defined
        Cursor curs = secureDatabase.query(TABLE_NAME, COLUMNS, secureWhereClauseBuilder.build(), null, null, null);
        
        // populate the list with the result
        if (curs.moveToFirst()) {
            // The list is created only after moveToFirst succeeds, which is what keeps the empty
            // case null.
            list = new ArrayList<>();
            do {
                list.add(cursorToObject(curs));
            } while (curs.moveToNext());
        }

        // always close the cursors
        curs.close();
        // Guards the log against the null list; for example, two matching rows log 2 and none logs
        // 0.
        int count = list == null ? 0 : list.size();
        Log.i(TAG, String.format("Found %d entries of CategoryDownload.", count));
        
        return list;
    }
    
    /**
     * The model's id goes into CATEGORY_ID and its timestamp into TIMESTAMP, written with replace
     * rather than a plain insert.
     */
    public long insert(CategoryDownload row){
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDatabase = new SecureSQLiteDatabase(db, mContext);

        ContentValues contentValues = new ContentValues();
        contentValues.put(DBSchema.SchemaCategoryDownload.CATEGORY_ID, row.getId());
        contentValues.put(DBSchema.SchemaCategoryDownload.TIMESTAMP, row.getTimeStamp());
        
     // try to persist and retrieve the id
        long id = secureDatabase.replace(TABLE_NAME, null, contentValues);

        // -1 marks a failed write; any other value is logged as the new row id and returned to the
        // caller.
        if (id == -1){
            Log.e(TAG, String.format("Error inserting row for entry CategoryDownload"));
        } else {
            Log.i(TAG, String.format("Inserted row with id=%d for entry CategoryDownload", id));
        }
        
        return id;
    }
    
    /**
     * Reads both columns by name, so the projection must contain CATEGORY_ID and TIMESTAMP, as
     * COLUMNS does; TIMESTAMP is read as a long.
     */
    private CategoryDownload cursorToObject(Cursor cursor) {
        CategoryDownload cc = new CategoryDownload();
        cc.setId(cursor.getString(
                cursor.getColumnIndex(DBSchema.SchemaCategoryDownload.CATEGORY_ID)));
        cc.setTimeStamp(cursor.getLong(
                cursor.getColumnIndex(DBSchema.SchemaCategoryDownload.TIMESTAMP)));

        return cc;
    }

}
