/*
 * Describes the ContentsData table, which holds each content's JSON per user with completion,
 * online and offline flags and timestamps, keyed by content id and username. createTable stores
 * the context it receives, and newFieldValues later uses that context to get the current username
 * from PreferencesManager. newFieldValues therefore relies on createTable having run on the same
 * instance first. getPreviousColumns and getColumns describe the table without and with the
 * offline and username columns.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.HashMap;

public class ContentsDataEntity implements BaseColumns, ISecureEntity {
    /**
     * Chaves de uso geral.
     */
    public static final String CONTENT_ID = "content_id";
    public static final String USERNAME = "username";
    public static final String JSON_DATA = "content_json_data";
    public static final String LAST_UPDATE_TIMESTAMP = "content_last_update_timestamp";
    public static final String CONCLUDED = "concluded";
    public static final String CONCLUDED_TIMESTAMP = "concluded_timestamp";
    public static final String ONLINE = "online";
    public static final String OFFLINE = "offline";
    public static final String DESCRIPTION = "description";
    public static final String TITLE = "title";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_CONTENTS = "ContentsData";
    /**
     * Set only by createTable and read only by newFieldValues.
     */
    private Context mContext;

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        mContext = context;

        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_CONTENTS, db, context);
        // _ID is an ordinary field here. The key on content_id plus username lets the same content
        // be stored once for each user.
        builder
                .addField(CONTENT_ID, false)
                .addField(_ID, true)
                .addField(JSON_DATA, false)
                .addField(LAST_UPDATE_TIMESTAMP, true)
                .addField(CONCLUDED, true)
                .addField(CONCLUDED_TIMESTAMP, true)
                .addField(ONLINE, true)
                .addField(OFFLINE, true)

                .addField(USERNAME, false)

                .addCompositePrimaryKey(CONTENT_ID, USERNAME)
        ;
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_CONTENTS;
    }

    /**
     * Seven names; the list ends at online.
     */
    @Override
    public String[] getPreviousColumns() {
        return new String[]{
                _ID,
                CONTENT_ID,
                JSON_DATA,
                LAST_UPDATE_TIMESTAMP,
                CONCLUDED,
                CONCLUDED_TIMESTAMP,
                ONLINE
        };
    }

    /**
     * Adds offline and username over getPreviousColumns. Username is the one column whose value
     * newFieldValues must supply for rows that already existed.
     */
    @Override
    public String[] getColumns() {
        return new String[]{
                _ID,
                CONTENT_ID,
                JSON_DATA,
                LAST_UPDATE_TIMESTAMP,
                CONCLUDED,
                CONCLUDED_TIMESTAMP,
                ONLINE,
                OFFLINE,

                USERNAME
        };
    }

    /**
     * Builds a one-entry map from the username column to whatever retrieveUsername returns at call
     * time, so existing rows get the username held in preferences right then.
     */
    @Override
    public HashMap<String, String> newFieldValues() {
        HashMap<String, String> newFieldValues = new HashMap<>();
        PreferencesManager preferencesManager = PreferencesManager.getInstance(mContext);
        newFieldValues.put(USERNAME, preferencesManager.retrieveUsername());
        return newFieldValues;
    }
}
