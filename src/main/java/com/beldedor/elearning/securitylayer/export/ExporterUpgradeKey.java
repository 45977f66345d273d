package com.beldedor.elearning.securitylayer.export;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;
import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.text.MessageFormat;

/**
 * Re-encrypts a table from the old key to the current application key.
 */
public class ExporterUpgradeKey {
    private String TAG = "ExporterUpgradeKey";

    // Database
    private SQLiteDatabase database;
    private SecureSQLiteDatabase db;

    // Application Context
    private Context mContext;

    // Entity used to export
    private ISecureEntity entity;

    // Securing properties
    private String secretKey;
    private final String oldKey;

    private TripleDES tripleDes;

    private ContentValues values;

    private boolean exportFailed;

    private String tableName;

    private String[] columns;

    public ExporterUpgradeKey(Context mContext, SQLiteDatabase database, ISecureEntity entity, String oldKey) {

        // Context - Used to generate key
        this.mContext = mContext;
        this.secretKey = new AppKeyManager(mContext).getKey();
        this.oldKey = oldKey;

        // Table entity
        this.entity = entity;

        // Database instance
        this.database = database;
        // Reads go through this wrapper with the old key. Writes go through the raw database with
        // the new key.
        this.db = new SecureSQLiteDatabase(database,mContext,oldKey);
        this.tableName = entity.getTableName();
        // Uses the new structure's column list, unlike Exporter, which reads the previous columns.
        this.columns = entity.getColumns();
        // Crypto library
        tripleDes = new TripleDES();
    }

    /**
     * Enable exporting all information
     * from old structure to new struct
     * Encrypting all fields and values
     */
    public void exportToSecureTable() {

        // Create table
        entity.createTable(database, mContext);
        Log.i(TAG, MessageFormat.format("Table - {0}, created", tableName));
        // Start export
        exportData();
        // Drop previous table
        if (!exportFailed) {
            dropOldTable();
        }
    }

    /**
     * Errors are only logged here. Nothing is rolled back, and dropOldTable is then skipped.
     */
    private void exportData(){

        values = new ContentValues();
        exportFailed = false;
        Cursor c = null;

        try {

            // Read with the old key
            c = db.query(tableName, columns, null, null, null, null);

            Log.d("Exporter",c.getCount() + " rows");
            // Verify if table is existing
            if(c.getCount() > 0){

                while (c.moveToNext()) {

                    for(String columnName : columns) {
                       values.put(tripleDes.encrypt(columnName, secretKey),
                                       tripleDes.encrypt(
                                       c.getString(c.getColumnIndex(columnName)) ,
                                       secretKey));
                    }


                    // Replace rather than insert, so a row that already exists under the new key
                    // is overwritten instead of causing a failure.
                    database.replaceOrThrow(tripleDes.encrypt(tableName,secretKey), null, values);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Already encrypted - " + tableName + "| MSG: "+ e.getMessage());
            exportFailed = true;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * The old table is located by encrypting its plain name with the old key.
     */
    private void dropOldTable() {

        // Drop old table
        database.execSQL("DROP TABLE IF EXISTS " + tripleDes.encrypt(tableName,oldKey));
    }
}
