/*
 * Describes the CategoryDownloads table, which holds one timestamp per category id. createTable
 * makes category_id the primary key and adds no _ID field.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

public class CategoryDownloadsEntity implements BaseColumns, ISecureEntity {

    public static final String CATEGORY_ID = "category_id";
    public static final String TIMESTAMP = "timestamp";

    public static final String TABLE_NAME = "CategoryDownloads";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME, db, context);
        // With category_id as the single key, a second row for the same category conflicts with
        // the first rather than adding to it.
        builder
                .addField(TIMESTAMP, true)
                .addPrimaryKey(CATEGORY_ID, true)
        ;
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getPreviousColumns() {
        return new String[]{
                CATEGORY_ID,
                TIMESTAMP
        };
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }

    @Override
    public String[] getColumns() {
        return getPreviousColumns();
    }
}
