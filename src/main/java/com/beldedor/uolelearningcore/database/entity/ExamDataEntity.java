/*
 * Describes the Exam table, which keeps each exam's object, DTO and feedback JSON plus a sync flag
 * for every exam, user and content. createTable defines these seven fields with a composite key
 * over the first three and adds no _ID field. getColumns returns the previous list, so no column
 * is new and newFieldValues returns null.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

public class ExamDataEntity implements BaseColumns, ISecureEntity {

    /**
     * Chaves de uso geral.
     */
    public static final String CONTENT_ID = "content_id";
    public static final String USERNAME = "exam_username";
    public static final String EXAM_ID = "exam_id";
    public static final String JSON_FEEDBACK_DATA = "exam_json_feedback_data";
    public static final String JSON_OBJ_DATA = "exam_json_obj_data";
    public static final String JSON_DTO_DATA = "exam_json_dto_data";
    public static final String SYNCHRONIZE = "exam_sync";


    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_EXAM = "Exam";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_EXAM, db, context);
        // The three key fields pass false to addField, and the JSON and sync fields pass true.
        builder
                .addField(EXAM_ID, false)
                .addField(USERNAME, false)
                .addField(CONTENT_ID, false)

                .addField(JSON_OBJ_DATA, true)
                .addField(JSON_DTO_DATA, true)
                .addField(JSON_FEEDBACK_DATA, true)
                .addField(SYNCHRONIZE, true)

                .addCompositePrimaryKey(EXAM_ID, USERNAME, CONTENT_ID)
        ;
        builder.build();
    }

    @Override
    public String[] getColumns() {
        return getPreviousColumns();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_EXAM;
    }

    @Override
    public String[] getPreviousColumns() {
        return new String[]{
                EXAM_ID,
                USERNAME,
                CONTENT_ID,
                JSON_OBJ_DATA,
                JSON_DTO_DATA,
                JSON_FEEDBACK_DATA,
                SYNCHRONIZE
        };
    }

    /**
     * Null, since no column is added over getPreviousColumns.
     */
    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
