/*
 * Describes the ClassroomCourseData table, which holds classroom course JSON per user. createTable
 * adds only _ID, username and JSON fields and declares no primary or composite key. Both column
 * lists are identical, and newFieldValues returns null.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

public class ClassroomCourseEntity implements BaseColumns, ISecureEntity {
    /**
     * Chaves de uso geral.
     */
    public static final String USERNAME = "classroomcourse_username";
    public static final String JSON_DATA = "classroomcourse_json_data";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME_CLASSROOMCOURSE = "ClassroomCourseData";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME_CLASSROOMCOURSE, db, context);
        // Only _ID passes true; the username and JSON fields pass false.
        builder
                .addField(_ID, true)
                .addField(USERNAME, false)
                .addField(JSON_DATA, false)
        ;
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_CLASSROOMCOURSE;
    }

    @Override
    public String[] getPreviousColumns() {
        return new String[]{
                _ID,
                USERNAME,
                JSON_DATA
        };
    }

    /**
     * Same three names as getPreviousColumns, in the same order.
     */
    @Override
    public String[] getColumns() {
        return new String[]{
                _ID,
                USERNAME,
                JSON_DATA
        };
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
