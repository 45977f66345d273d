package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.ExamData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the Exam table, where lookups are keyed by exam id, content id and
 * exam_username. exam_sync is stored as the text "1" or "0" and compared the same way when read.
 */
public class ExamDataDAO
{

	private DBHelper dbHolder;
	private Context mContext;

	public ExamDataDAO(DBHelper dbHolder, Context context)
	{
		this.dbHolder = dbHolder;
		this.mContext = context;
	}

	/**
	 * Delete specified exam without username data validation, by the examId and contentId
	 * @param examId exam id
	 * @param contentId content id
	 * @return total of rows deleted
	 * @see {@link ExamData}
	 */
	public int delete(long examId, long contentId)
	{
		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writable = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause.equals("exam_id", String.valueOf(examId)).and()
				.equals("content_id", String.valueOf(contentId));

		return writable.delete("Exam", whereClause.build());
	}

	/**
	 *  Insert exam by username, keeping its own waiting sync flag
	 * @param exam to be inserted on table
	 * @param username is used to identify the user that the exam will be inserted
	 * @see {@link ExamData}
	 */
	public void insert(ExamData exam, String username)
	{
		// Passing the exam's own flag keeps a pending exam pending after it is rewritten.
		insert(exam, username, exam.isWaitingSync());
	}

	/**
	 * Return specified exam by a Key
	 * @param examId
	 * @param contentId
	 * @param userName
	 * @see {@link ExamData}
	 * @return exam data
	 */
	public ExamData get(long examId, long contentId, String userName)
	{
		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writable = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause.equals("exam_id", String.valueOf(examId)).and()
				.equals("exam_username", userName).and()
				.equals("content_id", String.valueOf(contentId));

		Cursor cursor = writable.query("Exam",
										null,
										whereClause.build(),
										null, null, null);

		ExamData exam = null;

		// Only the first matching row is read. Returns null when none match.
		if (cursor.moveToFirst())
		{
			exam = extractFromCursor(cursor);
		}

		cursor.close();
		return exam;
	}

	/**
	 * Return all exams of the user pending on the sync queue (exam_sync = 1)
	 * @param username
	 * @see {@link ExamData}
	 * @return List<ExamData>
	 */
	public List<ExamData> getSyncQueue(String username)
	{
		ArrayList<ExamData> examList = new ArrayList<>();

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writable = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause.equals("exam_username", username).and()
				.equals("exam_sync", String.valueOf(1));

		Cursor cursor = writable.query("Exam",
										null,
										whereClause.build(),
										null,
										null,
										null);

		while (cursor.moveToNext())
		{
			examList.add(extractFromCursor(cursor));
		}

		cursor.close();

		return examList;
	}

	/**
	 * Insert exam by username and userWaitingSync
	 * @param exam to be inserted on table
	 * @param username is used to identify the user that the exam will be inserted
	 * @param userWaitingSync to define if the exam is pending on sync
	 * @see {@link ExamData}
	 */
	public void insert(ExamData exam, String username, boolean userWaitingSync)
	{
		ContentValues values = new ContentValues();

		values.put("exam_id", exam.getExamId());
		values.put("content_id", exam.getContentId());
		values.put("exam_username", username);

		// Stored as text so that the string comparisons in getSyncQueue and extractFromCursor
		// match.
		String sync = userWaitingSync ? String.valueOf(1) : String.valueOf(0);

		values.put("exam_sync", sync);
		// The DTO and the submission are saved through toString and the feedback through Gson. A
		// null part becomes SQL NULL.
		values.put("exam_json_dto_data", exam.getExamDTO() != null ? exam.getExamDTO().toString() : null);
		values.put("exam_json_obj_data", exam.getExamSubmission()!= null ? exam.getExamSubmission().toString() : null);
		values.put("exam_json_feedback_data", exam.getFeedbackExam()== null ? null : new Gson().toJson(exam.getFeedbackExam()));

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writable = new SecureSQLiteDatabase(database, mContext);

		// Has REPLACE semantics: a row that clashes on a unique constraint is overwritten, so
		// re-inserting acts as an update.
		writable.replaceOrThrow("Exam", null, values);
	}

	/**
	 * Extract exam from a database cursor
	 * @param cursor
	 * @return ExamData
	 */
	private ExamData extractFromCursor(Cursor cursor)
	{
		ExamData exam = new ExamData();

		exam.setExamId(cursor.getLong(cursor.getColumnIndex("exam_id")));
		exam.setContentId(cursor.getLong(cursor.getColumnIndex("content_id")));
		// exam_json_obj_data holds getExamSubmission() as written by insert and is read back
		// through setExam.
		exam.setExam(cursor.getString(cursor.getColumnIndex("exam_json_obj_data")));
		exam.setExamDTO(cursor.getString(cursor.getColumnIndex("exam_json_dto_data")));
		exam.setFeedbackExam(cursor.getString(cursor.getColumnIndex("exam_json_feedback_data")));

		String sync = cursor.getString(cursor.getColumnIndex("exam_sync"));
		// A row with NULL exam_sync throws NullPointerException here. insert always writes a
		// value.
		exam.setWaitingSync(sync.equals(String.valueOf(1)));

		return exam;
	}
}
