/*
 * Describes the CategoriesData table, which caches category JSON per user with a last-update
 * timestamp. createTable defines the columns through SecureTableBuilder and makes category_id the
 * primary key. getPreviousColumns and getColumns give the same six names, and newFieldValues
 * supplies nothing.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

public class CategoriesDataEntity implements BaseColumns, ISecureEntity {

    /**
     * Chaves de uso geral.
     */
    public static final String ID = "id";
    /**
     * Made the single primary key in createTable, so each category id appears in at most one row.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String USERNAME = "category_username";
    public static final String JSON_DATA = "category_json_data";
    public static final String LAST_UPDATE_TIMESTAMP = "category_last_update_timestamp";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_CATEGORIES = "CategoriesData";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_CATEGORIES, db, context);
        // _ID and the timestamp pass true to addField while username and JSON pass false; the
        // meaning of that flag is set by SecureTableBuilder.
        builder
                .addField(_ID, true)
                .addPrimaryKey(CATEGORY_ID)

                .addField(USERNAME, false)
                .addField(JSON_DATA, false)

                .addField(LAST_UPDATE_TIMESTAMP, true)
        ;
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_CATEGORIES;
    }

    @Override
    public String[] getPreviousColumns() {
        return new String[]{
                _ID,
                CATEGORY_ID,

                USERNAME,
                JSON_DATA,

                LAST_UPDATE_TIMESTAMP
        };
    }

    /**
     * Same six names in the same order as getPreviousColumns, so no column counts as added.
     */
    @Override
    public String[] getColumns() {
        return new String[]{
                _ID,
                CATEGORY_ID,

                USERNAME,
                JSON_DATA,

                LAST_UPDATE_TIMESTAMP
        };
    }

    /**
     * Returns null because no column is new relative to the previous list.
     */
    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
