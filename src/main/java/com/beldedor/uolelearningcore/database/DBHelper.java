/*
 * Opens the app's SQLite database through a single shared DBHelper and builds or migrates its
 * tables through the security layer's entity classes. getInstance creates the helper once and
 * keeps its Context in a static field. onCreate, onUpgrade and onDowngrade hand that Context to
 * each ISecureEntity, Exporter and SecureCursor. A fresh install creates every entity table. An
 * older database runs, in order, each upgrade block whose version bound it is under. A newer one
 * has its tables dropped and then rebuilt through onCreate.
 */
package com.beldedor.uolelearningcore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.annimon.stream.Stream;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;
import com.beldedor.elearning.securitylayer.database.SecureCursor;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;
import com.beldedor.elearning.securitylayer.export.Exporter;
import com.beldedor.elearning.securitylayer.export.ExporterUpgradeKey;
import com.beldedor.uolelearningcore.config.ApplicationConfig;
import com.beldedor.uolelearningcore.database.entity.CategoriesDataEntity;
import com.beldedor.uolelearningcore.database.entity.CategoryContentDownloadsEntity;
import com.beldedor.uolelearningcore.database.entity.CategoryDownloadsEntity;
import com.beldedor.uolelearningcore.database.entity.ClassroomCourseEntity;
import com.beldedor.uolelearningcore.database.entity.ContentsDataEntity;
import com.beldedor.uolelearningcore.database.entity.DownloadsDataEntity;
import com.beldedor.uolelearningcore.database.entity.ExamDataEntity;
import com.beldedor.uolelearningcore.database.entity.MenusDataEntity;
import com.beldedor.uolelearningcore.database.entity.PicturesDataEntity;
import com.beldedor.uolelearningcore.database.entity.ReactionEvaluationSubmissionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DbHelper";
	private static final String DATABASE_NAME = "UOL_Educacao.db";
	/**
	 * Raising this past 11 makes SQLiteOpenHelper call onUpgrade with the stored version, so each
	 * new schema step needs a matching oldversion block there.
	 */
	private static final int DATABASE_VERSION = 11;
	
	private static DBHelper instance = null;
	/**
	 * Set only when getInstance creates the instance, and read by every table-building method
	 * below.
	 */
	private static Context mContext = null;
	
	/**
	 * Synchronized so two threads cannot both see null and build two helpers; later calls ignore
	 * their context and return the first one.
	 */
	public static synchronized DBHelper getInstance(Context context){
		if (instance == null){
			instance = new DBHelper(context);
			mContext = context;
		}
		return instance;
	}
	
	public DBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSecureTables(db);
	}

	// Upgrade version
	// Apply it each time that some change is made on database structure by app
	// installation
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		// The blocks are cumulative and run top to bottom. A version 2 database runs all four
		// (export, reaction table, key upgrade, exam table), while version 5 runs only the key
		// upgrade and the exam table. The reaction table is created before the key upgrade, which
		// includes it.
		if (oldversion < 3) {
			Log.w(TAG, "Upgrading database from version " + oldversion
					+ " to " + newversion);
			exportTables(db, new PicturesDataEntity(), new MenusDataEntity(), new ContentsDataEntity(), new DownloadsDataEntity(), new CategoriesDataEntity(), new CategoryDownloadsEntity(), new CategoryContentDownloadsEntity());
		}

        if(oldversion < 4){
            Log.w(TAG, "Upgrading database to "
                    + newversion + " Creating ReactionEvaluationSubmission's table...");
            new ReactionEvaluationSubmissionEntity().createTable(db, mContext);
        }

        if (oldversion < 10) {
            upgradeCryptoKeyTables(db,
                    new PicturesDataEntity(), new MenusDataEntity(), new ContentsDataEntity(),
                    new DownloadsDataEntity(), new CategoriesDataEntity(), new CategoryDownloadsEntity(),
                    new CategoryContentDownloadsEntity(), new ReactionEvaluationSubmissionEntity());
        }

        if (oldversion < 11){
            Log.w(TAG, "Upgrading database to "
                    + newversion + " Creating Exam's table...");
            new ExamDataEntity().createTable(db, mContext);
        }
    }

    private void upgradeCryptoKeyTables(SQLiteDatabase db, ISecureEntity... entities) {
        AppKeyManager appKeyManager = new AppKeyManager(mContext);
        String previousKey = appKeyManager.getKey(ApplicationConfig.PREVIOUS_APP_NAME);

        // Each entity is re-exported with the key previously stored under
        // ApplicationConfig.PREVIOUS_APP_NAME.
        for (ISecureEntity entity : entities) {
            new ExporterUpgradeKey(mContext, db, entity, previousKey).exportToSecureTable();
        }
	}

    private void createSecureTables(SQLiteDatabase db) {
    	// Creates ten entity tables, including ClassroomCourseEntity and ExamDataEntity, so a
    	// fresh install at the current version needs no upgrade step.
    	Stream.of(Arrays.asList(new ISecureEntity[]{new PicturesDataEntity(), new MenusDataEntity(), new ContentsDataEntity(), new DownloadsDataEntity(), new CategoriesDataEntity(),
                new ClassroomCourseEntity(), new CategoryDownloadsEntity(), new CategoryContentDownloadsEntity(), new ExamDataEntity(), new ReactionEvaluationSubmissionEntity()}))
    			.forEach(entity -> entity.createTable(db, mContext));
	}
    
    private void exportTables(SQLiteDatabase db, ISecureEntity... entities) {
        for(ISecureEntity entity : entities) {
            new Exporter(mContext, db, entity).exportToSecureTable();
        }
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SDK rolled back or otherwise restored to an older version, the database could be in an unexpected state.
		// Drop the tables and create them again.
		Log.w(TAG, "SDK version rolled back! Clearing " + DATABASE_NAME + " as it could be in an " +
				"unexpected state.");
		String FIND_TABLES = "SELECT name FROM sqlite_master WHERE type='table'";
		Cursor cursor = db.rawQuery(FIND_TABLES, null);
		SecureCursor secureCursor = new SecureCursor(cursor, mContext);
		try {
			// Names are collected first and dropped afterwards, so no table is dropped while the
			// cursor over sqlite_master is still being read.
			List<String> tableNames = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				tableNames.add(secureCursor.getString(0));
			}
			for (String tableName : tableNames) {
				// A table is kept only when its name contains "android+"; every other table found
				// is dropped.
				if (!(tableName.contains("android+") && tableName.contains("+"))) {
					db.execSQL("DROP TABLE IF EXISTS " + tableName);
				}
			}
		} finally {
			cursor.close();
		}
        // Rebuilds the dropped tables at the current schema, the same way a fresh install does.
        onCreate(db);
    }
}
