/*
 * Stores reaction evaluation submissions in the ReactionEvaluationSubmission table, keyed by
 * content id, evaluation id and username. insert saves the whole submission as the text of its
 * toString in submission_json_data. Both get methods rebuild objects from that column with Gson,
 * so reads depend on toString giving JSON that Gson can map back to ReactionEvaluationSubmission.
 * Lookups and deletes turn numeric ids into strings with String.valueOf before handing them to
 * SecureWhereClauseBuilder. All public methods are synchronized on the instance.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.ReactionEvaluationSubmission;

import java.util.ArrayList;
import java.util.List;

public class ReactionEvaluationSubmissionDAO {

    private static final String TAG = "ReactionEvaluationSubmissionDAO";
    private DBHelper dbHolder;
    private Context mContext;

    public ReactionEvaluationSubmissionDAO(DBHelper dbHolder, Context context) {
        this.dbHolder = dbHolder;
        mContext = context;
    }

    /**
     * Builds the same three-part key that get uses. For example, contentId 12 and id 3 become "12"
     * and "3" in the clause. Returns the number of rows removed.
     */
    public synchronized int delete(ReactionEvaluationSubmission submission) {

        SQLiteDatabase db = dbHolder.getWritableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);
        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("content_id", String.valueOf(submission.getContentId())).and().equals("reaction_evaluation_id", String.valueOf(submission.getId())).and().equals("username", submission.getUsername());

        return secureDb.delete("ReactionEvaluationSubmission", builder.build());
    }

    /**
     * Returns the row id produced by replaceOrThrow. A null submission throws
     * IllegalArgumentException, but only after the writable database has been opened.
     */
    public synchronized long insert(ReactionEvaluationSubmission submission) throws SQLException, java.sql.SQLException {

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        if (submission == null) {
            throw new IllegalArgumentException("submission cannot be null");
        }

        ContentValues newRowValues = new ContentValues();
        newRowValues.put("content_id", submission.getContentId());
        newRowValues.put("reaction_evaluation_id", submission.getId());
        newRowValues.put("username", submission.getUsername());
        // The full submission is kept as one text value, which both get methods read back with
        // Gson.
        newRowValues.put("submission_json_data", submission.toString());

        return secureDb.replaceOrThrow("ReactionEvaluationSubmission", null, newRowValues);
    }

    /**
     * A null projection fetches every column, though only submission_json_data is read. Returns
     * null when nothing matches all three key parts.
     */
    public synchronized ReactionEvaluationSubmission get(String username, long contentId, long reactionEvaluationId) {
        SQLiteDatabase db = dbHolder.getReadableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        ReactionEvaluationSubmission submission = null;

        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("content_id", String.valueOf(contentId)).and().equals("reaction_evaluation_id", String.valueOf(reactionEvaluationId)).and().equals("username", username);

        Cursor cursor = secureDb.query(
                "ReactionEvaluationSubmission",  // The table to query
                null,                               // The columns to return
                builder.build(),                                // The WHERE clause
                null,
                null,
                null);

        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                do {
                    Gson gson = new Gson();
                    // Later rows overwrite earlier ones, so the last match is the one returned.
                    submission = gson.fromJson(cursor.getString(cursor.getColumnIndex("submission_json_data")), ReactionEvaluationSubmission.class);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return submission;
    }

    /**
     * Collects every submission of the user in cursor order. With no match it returns an empty
     * list, never null.
     */
    public synchronized List<ReactionEvaluationSubmission> get(String username) {
        SQLiteDatabase db = dbHolder.getReadableDatabase();

        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        List<ReactionEvaluationSubmission> submissions = new ArrayList<ReactionEvaluationSubmission>();

        SecureWhereClauseBuilder builder = new SecureWhereClauseBuilder(mContext);
        builder.equals("username", username);

        Cursor cursor = secureDb.query(
                "ReactionEvaluationSubmission",  // The table to query
                null,                               // The columns to return
                builder.build(),                                // The WHERE clause
                null,
                null,
                null);

        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {
                do {
                    Gson gson = new Gson();
                    // Each matching row adds exactly one element, so the list size equals the
                    // number of rows found.
                    submissions.add(gson.fromJson(cursor.getString(cursor.getColumnIndex("submission_json_data")), ReactionEvaluationSubmission.class));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return submissions;
    }

}
