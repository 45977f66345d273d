/*
 * Describes the ReactionEvaluationSubmission table to the secure database layer: createTable
 * declares four columns with a composite key through SecureTableBuilder, and the column methods
 * return those same four names. It has no _ID column, so rows are told apart only by the key.
 */
package com.beldedor.uolelearningcore.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.beldedor.elearning.securitylayer.database.SecureTableBuilder;
import com.beldedor.elearning.securitylayer.database.entity.ISecureEntity;

import java.util.HashMap;

/**
 * Holds reaction evaluation submissions waiting to be sent, as JSON, in
 * ReactionEvaluationSubmission.
 */
public class ReactionEvaluationSubmissionEntity implements BaseColumns, ISecureEntity {

    /**
     * Chaves de uso geral.
     */
    public static final String CONTENT_ID = "content_id";
    /**
     * Part of the three-column key with CONTENT_ID and USERNAME.
     */
    public static final String REACTION_EVALUATION_ID = "reaction_evaluation_id";
    public static final String USERNAME = "username";
    /**
     * The only column outside the composite key.
     */
    public static final String JSON_DATA = "submission_json_data";

    /**
     * Constantes para DB.
     */
    public static final String TABLE_NAME = "ReactionEvaluationSubmission";

    @Override
    public void createTable(SQLiteDatabase db, Context context) {
        SecureTableBuilder builder = new SecureTableBuilder(TABLE_NAME, db, context);
        // One submission per content, evaluation and user; a new one for the same three replaces
        // the old.
        builder
                .addField(CONTENT_ID, false)
                .addField(REACTION_EVALUATION_ID, false)
                .addField(USERNAME, false)
                .addField(JSON_DATA, false)

                .addCompositePrimaryKey(CONTENT_ID, REACTION_EVALUATION_ID, USERNAME)
        ;
        // Runs after addCompositePrimaryKey, whose three columns were all added earlier in the
        // chain.
        builder.build();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getPreviousColumns() {
        // Lists no _ID, matching createTable; a new array is built on each call.
        return new String[]{
                CONTENT_ID,
                REACTION_EVALUATION_ID,
                USERNAME,
                JSON_DATA
        };
    }

    @Override
    public String[] getColumns() {
        // Previous and current column sets are identical here.
        return getPreviousColumns();
    }

    @Override
    public HashMap<String, String> newFieldValues() {
        return null;
    }
}
