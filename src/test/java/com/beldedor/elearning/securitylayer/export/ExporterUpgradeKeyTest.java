/*
 * Checks that ExporterUpgradeKey moves rows stored under a key derived from an old app name into a
 * table under the current key. Each test builds the old table by hand with TripleDES, encrypting
 * the table and column names with the old key. It then writes a row through a SecureSQLiteDatabase
 * given that key and runs exportToSecureTable. Finally it reads the row back through a
 * SecureSQLiteDatabase built without a key, which is taken as the current one. NotesEntity is a
 * minimal ISecureEntity for a two-column table.
 */
package com.beldedor.elearning.securitylayer.export;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.crypto.algorithm.TripleDES;
import com.beldedor.elearning.securitylayer.crypto.key.AppKeyManager;
import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;
import com.beldedor.uolelearningcore.database.entity.ContentsDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExporterUpgradeKeyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** As DBHelper.onUpgrade does for installs older than version 10. */
    @Test
    public void rowsUnderTheKeyOfTheOldAppNameMoveToTheCurrentKey() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The key the old rows are stored under, taken from AppKeyManager for a name other than
        // the current one.
        String oldKey = new AppKeyManager(context).getKey("old-app-name");
        TripleDES des = new TripleDES();
        // Built by hand because the entity's createTable takes no key; names are encrypted the way
        // the secure layer stores them, so the old-key instance below can find them.
        db.execSQL("CREATE TABLE " + des.encrypt("Notes", oldKey) + " (" + des.encrypt("id", oldKey) + " TEXT PRIMARY KEY, "
                + des.encrypt("body", oldKey) + " TEXT)");
        ContentValues values = new ContentValues();
        values.put("id", "1");
        values.put("body", "kept across the upgrade");
        // Passing oldKey makes this instance encrypt the table name, column names and values with
        // the old key, which matches the hand-made table.
        new SecureSQLiteDatabase(db, context, oldKey).replace("Notes", null, values);

        new ExporterUpgradeKey(context, db, new NotesEntity(), oldKey).exportToSecureTable();

        // Only one table may remain, so the old-key table must not stay alongside the new one.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
        assertEquals(1, tables.getCount());
        tables.close();
        // The two-argument constructor reads with the current key; finding the body shows the row
        // was decrypted with the old key and stored again under the current one.
        Cursor cursor = new SecureSQLiteDatabase(db, context).query("Notes", null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("kept across the upgrade", cursor.getString(cursor.getColumnIndex("body")));
        cursor.close();
        db.close();
    }

    @Test
    public void aContentsOfflineFlagMovesToTheCurrentKey() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String oldKey = new AppKeyManager(context).getKey("old-app-name");
        TripleDES des = new TripleDES();
        ContentsDataEntity entity = new ContentsDataEntity();
        // Uses the real ContentsDataEntity, so the export runs with that entity's own table name
        // and columns.
        StringBuilder create = new StringBuilder("CREATE TABLE " + des.encrypt(entity.getTableName(), oldKey) + " (");
        ContentValues values = new ContentValues();
        // The table as createTable makes it
        for (String column : new String[]{ContentsDataEntity.CONTENT_ID, ContentsDataEntity._ID, ContentsDataEntity.JSON_DATA,
                ContentsDataEntity.LAST_UPDATE_TIMESTAMP, ContentsDataEntity.CONCLUDED, ContentsDataEntity.CONCLUDED_TIMESTAMP,
                ContentsDataEntity.ONLINE, ContentsDataEntity.OFFLINE, ContentsDataEntity.USERNAME}) {
            // values.size() is zero only before the first column, which is how the loop leaves out
            // the leading comma; every column is TEXT and gets the value "1".
            create.append(values.size() == 0 ? "" : ", ").append(des.encrypt(column, oldKey)).append(" TEXT");
            values.put(column, "1");
        }
        db.execSQL(create.append(")").toString());
        new SecureSQLiteDatabase(db, context, oldKey).replace(entity.getTableName(), null, values);

        new ExporterUpgradeKey(context, db, entity, oldKey).exportToSecureTable();

        Cursor cursor = new SecureSQLiteDatabase(db, context).query(entity.getTableName(), null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The OFFLINE column must still carry its value when read with the current key.
        assertEquals("1", cursor.getString(cursor.getColumnIndex(ContentsDataEntity.OFFLINE)));
        cursor.close();
        db.close();
    }

    /**
     * Minimal entity for the first test: table Notes with a primary key id and an encrypted body,
     * returning null for previous columns and for new field values.
     */
    private static class NotesEntity implements ISecureEntity {
        @Override
        public String getTableName() {
            return "Notes";
        }

        @Override
        public String[] getPreviousColumns() {
            return null;
        }

        @Override
        public void createTable(SQLiteDatabase database, Context context) {
            // Same layout as the hand-made old table, but built through SecureTableBuilder.
            new SecureTableBuilder("Notes", database, context).addPrimaryKey("id").addField("body", true).build();
        }

        @Override
        public String[] getColumns() {
            return new String[]{"id", "body"};
        }

        @Override
        public HashMap<String, String> newFieldValues() {
            return null;
        }
    }
}
