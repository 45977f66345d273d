/*
 * Describes the CategoryContentDownloads table, which pairs a category id with a content id under
 * a composite primary key. createTable also adds _ID, which neither column list includes.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

public class CategoryContentDownloadsEntity implements BaseColumns, ISecureEntity {

    public static final String CATEGORY_ID = "category_id";
    public static final String CONTENT_ID = "content_id";

    public static final String TABLE_NAME = "CategoryContentDownloads";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME, db, context);
        // Keying on the pair lets one category hold many contents and one content sit in many
        // categories, while each exact pair is stored once.
        builder
                .addField(_ID, true)
                .addField(CONTENT_ID, true)
                .addField(CATEGORY_ID, true)
                .addCompositePrimaryKey(CATEGORY_ID, CONTENT_ID)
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
                CONTENT_ID
        };
    }

    @Override
    public String[] getColumns() {
        // Delegates to getPreviousColumns, so the two lists always match and newFieldValues has
        // nothing to supply.
        return getPreviousColumns();
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
