/*
 * Describes the MenusData table to the secure database layer: createTable declares its columns and
 * key through SecureTableBuilder, getTableName names it, and getPreviousColumns lists its four
 * columns, which getColumns returns unchanged.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

/**
 * Holds the cached menu JSON in MenusData, one row per username.
 */
public class MenusDataEntity implements BaseColumns, ISecureEntity {

    /**
     * Chaves de uso geral.
     */
    public static final String USERNAME = "menu_username";
    public static final String JSON_DATA = "menu_json_data";
    public static final String LAST_UPDATE_TIMESTAMP = "menu_last_update_timestamp";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_MENU = "MenusData";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_MENU, db, context);
        // The username is the key, so storing a user's menu again replaces the previous one.
        builder
                .addField(_ID, true)
                .addPrimaryKey(USERNAME)
                .addField(JSON_DATA, false)
                .addField(LAST_UPDATE_TIMESTAMP, true)
        ;
        // Called only after the key and all three other fields are chained onto the builder, so
        // the table is built from the full definition.
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_MENU;
    }

    @Override
    public String[] getPreviousColumns() {
        // Same order as the fields in createTable; a new array is built on each call.
        return new String[]{
                _ID,
                USERNAME,
                JSON_DATA,
                LAST_UPDATE_TIMESTAMP
        };
    }

    @Override
    public String[] getColumns() {
        // Current and previous column sets are identical, so this returns the same four names.
        return getPreviousColumns();
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
