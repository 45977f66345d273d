/*
 * Describes the DownloadsData table, which tracks per-user downloads of content tracks with a
 * download manager id and a status. content_id is declared through addFieldForeign against the
 * content_id column of ContentsData. The composite key of content, user and track title lets one
 * content hold several track rows per user. The column lists differ only by the track title, and
 * newFieldValues supplies no values.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

public class DownloadsDataEntity implements BaseColumns, ISecureEntity {
    /**
     * Chaves de uso geral.
     */
    public static final String CONTENT_ID = "content_id";
    public static final String USERNAME = "download_username";
    public static final String DOWNLOAD_MANAGER_ID = "download_manager_id";
    public static final String CONTENT_TRACK_TITLE = "content_track_title";
    public static final String DOWNLOAD_STATUS = "download_status";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_DOWNLOADS = "DownloadsData";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_DOWNLOADS, db, context);
        builder
                .addField(_ID, true)
                .addFieldForeign(CONTENT_ID, false, ContentsDataEntity.TABLE_NAME_CONTENTS, ContentsDataEntity.CONTENT_ID)

                .addField(USERNAME, false)
                .addField(DOWNLOAD_MANAGER_ID, true)
                .addField(CONTENT_TRACK_TITLE, true)
                .addField(DOWNLOAD_STATUS, true)


                .addCompositePrimaryKey(CONTENT_ID, USERNAME, CONTENT_TRACK_TITLE)
        ;
        builder.build();
    }

    /**
     * Adds the track title over getPreviousColumns; newFieldValues returns null.
     */
    @Override
    public String[] getColumns() {
        return new String[]{
                _ID,
                CONTENT_ID,
                USERNAME,
                DOWNLOAD_MANAGER_ID,
                CONTENT_TRACK_TITLE,
                DOWNLOAD_STATUS
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_DOWNLOADS;
    }

    @Override
    public String[] getPreviousColumns() {
        // Five names in the same relative order as getColumns.
        return new String[]{
                _ID,
                CONTENT_ID,
                USERNAME,
                DOWNLOAD_MANAGER_ID,
                DOWNLOAD_STATUS
        };
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
