package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

/**
 * Maps a picture's remote URL to its local file in PicturesData, one row per URL.
 */
public class PicturesDataEntity implements BaseColumns, ISecureEntity {

    /**
     * Chaves de uso geral.
     */
    public static final String REMOTE_URL = "remote_url";
    public static final String LOCAL_PATH = "local_path";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_PICTURES = "PicturesData";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_PICTURES, db, context);
        // remote_url is the key, so saving a URL again replaces its local path.
        builder
                .addField(_ID, true)
                .addPrimaryKey(REMOTE_URL)
                .addField(LOCAL_PATH, false)
        ;
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_PICTURES;
    }

    @Override
    public String[] getPreviousColumns() {
        return new String[]{
                _ID,
                REMOTE_URL,
                LOCAL_PATH
        };
    }

    @Override
    public String[] getColumns() {
        return getPreviousColumns();
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
