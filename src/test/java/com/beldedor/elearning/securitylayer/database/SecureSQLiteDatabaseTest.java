/*
 * Checks that SecureSQLiteDatabase writes a row into a table whose name, column names and values
 * are unreadable in the raw database, and that its query methods return the plain values. Before
 * each test SecureTableBuilder makes the table in an in-memory database, which is closed
 * afterwards, so every test starts with an empty database.
 */
package com.beldedor.elearning.securitylayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecureSQLiteDatabaseTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A null path gives an in-memory database that disappears on close.
        db = SQLiteDatabase.create(null);
        // The table must exist before any SecureSQLiteDatabase call, because replace and query
        // address it by its plain name.
        new SecureTableBuilder("Notes", db, context).addPrimaryKey("id").addField("body", true).build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void storesRowsEncryptedAndReadsThemBackPlain() {
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, context);
        ContentValues values = new ContentValues();
        values.put("id", "7");
        values.put("body", "plain secret");
        secureDb.replace("Notes", null, values);

        // android_metadata is left out because Android adds it to each database; exactly one other
        // table means no plain-named copy of Notes was made.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata'", null);
        assertEquals(1, tables.getCount());
        tables.moveToFirst();
        String rawTable = tables.getString(0);
        tables.close();
        assertFalse(rawTable.contains("Notes"));

        // The stored name is quoted because an encrypted name may contain characters that are not
        // valid in a bare identifier.
        Cursor raw = db.rawQuery("SELECT * FROM \"" + rawTable + "\"", null);
        assertTrue(raw.moveToFirst());
        // Every raw column is checked: no column may be named body, and no column may hold the
        // body text.
        for (int i = 0; i < raw.getColumnCount(); i++) {
            assertFalse(raw.getColumnName(i).equals("body"));
            assertFalse(raw.getString(i).contains("plain secret"));
        }
        raw.close();

        // The clause comes from SecureWhereClauseBuilder rather than plain SQL, because the raw
        // table has no column named id.
        Cursor cursor = secureDb.query("Notes", null,
                new SecureWhereClauseBuilder(context).equals("id", "7").build(), null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("plain secret", cursor.getString(cursor.getColumnIndex("body")));
        // The id was written as the string "7" and reads back as the integer 7 through getInt.
        assertEquals(7, cursor.getInt(cursor.getColumnIndex("id")));
        cursor.close();

        // A query for some columns reads those alone.
        Cursor body = secureDb.query("Notes", new String[]{"body"}, null, null, null, null);
        assertTrue(body.moveToFirst());
        // Passing a column array limits the cursor to that one column, so only the body comes
        // back.
        assertEquals(1, body.getColumnCount());
        assertEquals("plain secret", body.getString(body.getColumnIndex("body")));
        body.close();
    }
}
