package com.beldedor.elearning.securitylayer.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public interface ISecureEntity {

	// Get old table name
	public String getTableName();
	
	// Get old columns
	public String[] getPreviousColumns();
	
	// Apply new struct
	public void createTable(SQLiteDatabase database, Context context);
	
	/**
	 * Column names of the new structure, as read by ExporterUpgradeKey.
	 */
	public String[] getColumns();
	
	/**
	 * May return null, meaning no extra columns. Keys are plain column names; the exporters
	 * encrypt both the keys and the values.
	 */
	public HashMap<String, String> newFieldValues();
}
