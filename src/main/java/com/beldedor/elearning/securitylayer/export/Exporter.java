package com.beldedor.elearning.securitylayer.export;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.text.MessageFormat;

public class Exporter {
	
	private String TAG = "Exporter";

	// Database
	private SQLiteDatabase db;
	
	// Application Context
	private Context mContext;
	
	// Entity used to export
	private ISecureEntity entity;
	
	// Securing properties
	private String secretKey;
	
	private TripleDES tripleDes;

	private ContentValues values;

	private boolean exportFailed;
		
	private String tableName;	
	
	private String[] columns;
	
	/**
	 * The key is read once here, and the same key is used for every row of this export.
	 */
	public Exporter(Context mContext, SQLiteDatabase db, ISecureEntity entity) {
		
		// Context - Used to generate key
		this.mContext = mContext;
		this.secretKey = new AppKeyManager(mContext).getKey();
		
		// Table entity
		this.entity = entity;

		// Database instance
		this.db = db;
		this.tableName = entity.getTableName();
		this.columns = entity.getPreviousColumns();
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
		entity.createTable(db, mContext);		
		Log.i(TAG, MessageFormat.format("Table - {0}, created", tableName));		
		// Start export
		exportData();	
		// Drop previous table
		if (!exportFailed) {
			dropTable();
		}
	}

	private void exportData(){		

		// Reused for every row. Each row writes the same encrypted column keys, so earlier values
		// are overwritten.
		values = new ContentValues();
		exportFailed = false;
		Cursor c = null;
		
		try {
			
			// Normal SQL Connection
			c = db.query(tableName, columns, null, null, null, null, null);
		    
		    // Verify if table is already encrypted
			if(c.getCount() > 0){
				
				while (c.moveToNext()) {			
		    		
		    		for(String columnName : columns) {
		    			// Both the column name and its value are encrypted with the same key.
		    			values.put(tripleDes.encrypt(columnName, secretKey), 
		    					   tripleDes.encrypt(
		    					    c.getString(c.getColumnIndex(columnName)) , 
		    					    secretKey));
		    		}
		    		
		    		// Check if has new fields and insert encrypted
					if(hasNewFields())
						for(String field : entity.newFieldValues().keySet())
						values.put(tripleDes.encrypt(field, secretKey), 
								   tripleDes.encrypt(entity.newFieldValues().get(field), secretKey));
					
					// The target table name is the encrypted form of the plain name.
					db.insertOrThrow(tripleDes.encrypt(tableName,secretKey), null, values);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, MessageFormat.format("Table - {0} is already encrypted", tableName));
			Log.e(TAG, e.getMessage());
			// On any failure the encrypted table is dropped and recreated empty, so rows already
			// copied are discarded.
			db.execSQL("DROP TABLE IF EXISTS " + tripleDes.encrypt(tableName,secretKey));
			entity.createTable(db, mContext);
			exportFailed = true;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	private boolean hasNewFields() {
		return entity.newFieldValues() != null;
	}
	
	private void dropTable() {
		// Drop old table
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}	
}
