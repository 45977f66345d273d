/*
 * Stores and reads download records in the DownloadsData table, where each row links a content id,
 * a user name, a download manager id and a status saved as the DownloadStatus ordinal. Every
 * method opens the writable database from the shared DBHelper, wraps it in SecureSQLiteDatabase
 * and builds its filter and ordering with the secure clause builders. Read methods turn rows into
 * DownloadData objects and load the linked ContentData through a ContentDataDAO built on the same
 * helper. Deleting by user and content also posts a DOWNLOAD_REMOVE event on the default EventBus.
 * Most methods are synchronized on the DAO instance; getDownloadManagerIds, getDownloadStatus,
 * updateDownloadData and getByContentId(String, String) are not.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureOrderByClauseBuilder;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.models.ContentType;
import com.beldedor.uolelearningcore.models.DownloadData;
import com.beldedor.uolelearningcore.models.DownloadStatus;
import com.beldedor.uolelearningcore.receivers.eventbus.MessageEvent;
import com.beldedor.uolelearningcore.receivers.eventbus.content.BusEventContentType;
import com.beldedor.uolelearningcore.receivers.eventbus.content.ContentEventModel;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The synchronized methods lock this instance only, so two DownloadsDataDAO objects do not block
 * each other even though they share the same DBHelper.
 */
public class DownloadsDataDAO
{
	private static final String TAG = "DownloadsDataDAO";	

	/**
	 * Comes from DBHelper.getInstance and is passed to every ContentDataDAO created here, so
	 * content lookups use the same helper as the download queries.
	 */
	private DBHelper dbHolder;
	private Context mContext;

	public DownloadsDataDAO(Context context)
	{
		dbHolder = DBHelper.getInstance(context);
		mContext = context;
	}

	/**
	 * A null where clause makes delete remove every row for every user; the returned count is the
	 * number of rows removed.
	 */
	public synchronized int deleteAll()
	{
		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);
		int rowCount = writeableDatabase.delete("DownloadsData", null);
		Log.i(TAG, String.format("%d rows where deleted from DownloadsData table.", rowCount));

		return rowCount;
	}

	/**
	 * Removes every row for this user and content, whatever its download manager id, then reports
	 * the removal on the event bus.
	 */
	public synchronized int delete(String username, String contentId)
	{
		if (username == null)
			throw new IllegalArgumentException("userName cannot be null");

		if (contentId == null)
			throw new IllegalArgumentException("contentId cannot be null");

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("download_username", username).and()
				.equals("content_id", contentId);

		int rowCount = writeableDatabase.delete("DownloadsData", whereClause.build());
		Log.i(TAG, String.format("%d rows where deleted from DownloadsData table.", rowCount));
		// The event is posted after the delete, so subscribers never see the rows still present;
		// it is posted even when rowCount is 0.
		sendEvent(contentId);
		return rowCount;
	}
	/**
	 * Builds an event that carries only the content id and the DOWNLOAD_REMOVE type, and posts it
	 * on the default EventBus for any registered subscriber.
	 */
	private void sendEvent(String contentId){
		ContentEventModel model = new ContentEventModel();
		model.setContentId(contentId);
		MessageEvent event = new MessageEvent();
		event.setType(BusEventContentType.DOWNLOAD_REMOVE);
		event.setEventModel(model);
		EventBus.getDefault().post(event);
	}

	/**
	 * Matches on the manager id alone, so rows of every user with that id are removed; unlike
	 * delete(username, contentId), no event is posted.
	 */
	public synchronized int delete(long downloadManagerId)
	{
		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("download_manager_id", Long.toString(downloadManagerId));

		int rowCount = writeableDatabase.delete("DownloadsData", whereClause.build());
		Log.i(TAG, String.format("%d rows where deleted from DownloadsData table.", rowCount));

		return rowCount;
	}

	/**
	 * A row is removed only when all three values match; unlike the other deletes, these arguments
	 * are not checked for null.
	 */
	public synchronized int delete(long downloadManagerId, String contendId, String userName)
    {
	    SQLiteDatabase database = dbHolder.getWritableDatabase();
	    SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

	    SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
	    whereClause
		    .equals("download_manager_id", Long.toString(downloadManagerId)).and()
		    .equals("content_id", contendId).and()
		    .equals("download_username", userName);

	    int rowCount = writeableDatabase.delete("DownloadsData", whereClause.build());
	    Log.i(TAG, String.format("%d rows where deleted from DownloadsData table.", rowCount));

	    return rowCount;
    }

	/**
	 * Removes every download row of one user and returns how many went.
	 */
	public synchronized int deleteAll(String userName)
	{
		if (userName == null)
			throw new IllegalArgumentException("userName cannot be null");

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause.equals("download_username", userName);

		int rowCount = writeableDatabase.delete("DownloadsData", whereClause.build());
		Log.i(TAG, String.format("%d rows where deleted from DownloadsData table.", rowCount));

		return rowCount;
	}

	/**
	 * replaceOrThrow replaces an existing row that conflicts on the table's unique constraints
	 * instead of adding a second one; other insert failures throw. getContent() and getStatus()
	 * must be non-null, or the put calls throw.
	 */
	public synchronized void insert(DownloadData downloadData)
	{
		if (downloadData == null)
			throw new IllegalArgumentException("downloadData cannot be null");

		ContentValues values = new ContentValues();
		ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

		values.put("content_id", downloadData.getContent().getId());
		values.put("content_track_title", downloadData.getContentTrackTitle());
        values.put("download_username", downloadData.getUsername());
		values.put("download_manager_id", downloadData.getDownloadManagerId());
		// The status is stored as its ordinal, so reordering DownloadStatus constants changes the
		// meaning of rows already saved.
		values.put("download_status", downloadData.getStatus().ordinal());

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);
		Log.i("TESTE - INSERT", new Gson().toJson(values));
		long id = writeableDatabase.replaceOrThrow("DownloadsData", null, values);
		Log.i(TAG, String.format("New row inserted in DownloadsData with _ID: %d", id));
	}

	/**
	 * Returns null, not an empty list, when the user has no rows; otherwise one DownloadData per
	 * row, in download_manager_id order.
	 */
	public synchronized ArrayList<DownloadData> get(String userName)
	{
		if (userName == null)
			throw new IllegalArgumentException("userName cannot be null");

		ArrayList<DownloadData> results = null;

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause.equals("download_username", userName);

		SecureOrderByClauseBuilder orderBy = new SecureOrderByClauseBuilder(mContext);
		orderBy.add("download_manager_id");

		Cursor cursor = writeableDatabase.query("DownloadsData",
				new String[]
				{
					"content_id",
                        "download_username",
					"download_status",
					"download_manager_id"
				},
				whereClause.build(), null, null, orderBy.build());

		// Only a non-empty cursor creates the list, which is why callers get null for no rows.
		if (cursor.getCount() > 0)
		{
			results = new ArrayList<>();

			if (cursor.moveToFirst())
			{
				ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

				do
				{
					String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
					long downloadManagerId = cursor.getLong(cursor.getColumnIndex("download_manager_id"));
					// The stored int indexes DownloadStatus.values(), so a value outside the
					// enum's range throws ArrayIndexOutOfBoundsException.
					DownloadStatus status = DownloadStatus.values()[cursor.getInt(
							cursor.getColumnIndex("download_status"))];

					String username = cursor.getString(cursor.getColumnIndex("download_username"));

					// The content is loaded for the user held in PreferencesManager, not for the
					// userName argument, while the DownloadData carries the row's own username.
					ContentData content = contentDataDAO.get(contentId, PreferencesManager
							.getInstance(mContext)
							.retrieveUsername());

					results.add(new DownloadData(content, downloadManagerId, status, username));

				} while (cursor.moveToNext());
			}

			// Drops spare capacity once all rows are added.
			results.trimToSize();
		}

		cursor.close();

		return results;
	}

	/**
	 * Collects the manager ids of every row for this content and user, ordered by status so rows
	 * with lower ordinals come first; returns an empty list when nothing matches.
	 */
	public ArrayList<Integer> getDownloadManagerIds(String contentId, String userName)
    {
        ArrayList<Integer> downloadIds = new ArrayList<Integer>();

        SQLiteDatabase database = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

        SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
	    whereClause
			    .equals("content_id", contentId)
			    .and().equals("download_username", userName);

        SecureOrderByClauseBuilder orderBy = new SecureOrderByClauseBuilder(mContext);
        orderBy.add("download_status");

        Cursor cursor = writeableDatabase.query("DownloadsData",
                new String[]
						{
								 "download_manager_id",
						},
                whereClause.build(), null, null, orderBy.build());

	    // moveToNext starts before the first row, so an empty cursor skips the loop without a
	    // separate count check.
	    while (cursor.moveToNext())
	    {
		    downloadIds.add(cursor.getInt(cursor.getColumnIndex("download_manager_id")));
	    }

	    cursor.close();

        return downloadIds;
    }

	/**
	 * Returns the status of the row with the lowest status ordinal for this content and user. When
	 * nothing matches, statusOrdinal stays 0 and the first DownloadStatus constant is returned, never null.
	 */
	public DownloadStatus getDownloadStatus(String contentId, String userName)
    {
        DownloadStatus status = null;

        SQLiteDatabase database = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

        SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
	    whereClause
			    .equals("content_id", contentId)
			    .and().equals("download_username", userName);

        SecureOrderByClauseBuilder orderByNull = new SecureOrderByClauseBuilder(mContext);
        SecureOrderByClauseBuilder orderBy = new SecureOrderByClauseBuilder(mContext);
        orderBy.add("download_status");

        // Ordering by download_status means moveToFirst lands on the smallest ordinal; rows
        // holding 2 and 0 yield the constant at index 0.
        Cursor cursor = writeableDatabase.query("DownloadsData",
		        new String[]
				        {
						        "content_id",
								"download_username",
						        "download_status"
				        },
		        whereClause.build(), null, null, orderBy.build());
        int statusOrdinal = 0;
        if (cursor.moveToFirst())
        {
            statusOrdinal = cursor.getInt(cursor.getColumnIndex("download_status"));
        }

        status = DownloadStatus.values()[statusOrdinal];
        cursor.close();

        return status;
    }

	/**
	 * Builds one entry per content the user has rows for, leaving out help contents; returns an
	 * empty list, not null, when there are none.
	 */
	public synchronized ArrayList<DownloadData> getDistinct(String userName)
	{
		ArrayList<DownloadData> results = new ArrayList<>();

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("download_username", userName);

		SecureOrderByClauseBuilder orderBy = new SecureOrderByClauseBuilder(mContext);
		orderBy.add("download_manager_id");

		// The distinct query folds several downloads of one content into a single row, so two rows
		// for content A with different manager ids yield one entry.
		Cursor cursor = writeableDatabase.queryDistinct("DownloadsData",
				new String[]
						{
								"content_id",
                                "download_username",
						},
				whereClause.build(), null, null, orderBy.build());

		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

				do
				{
					String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
					ContentData content = contentDataDAO.get(contentId, userName);
					// Help contents are not listed as downloads
					if (ContentData.getContent(content).getContentType() != ContentType.AJUDA)
					{
						// The content id came from this user's rows, so a match is expected; the
						// status is taken from the last row that lookup visits.
						DownloadData downloadData = getByContentId(contentId, userName);
						DownloadStatus status = downloadData.getStatus();

						// -1 stands in for the manager id, since one entry may represent several
						// downloads.
						results.add(new DownloadData(content, -1, status, userName));
					}
				} while (cursor.moveToNext());
			}

			results.trimToSize();
		}

		cursor.close();

		return results;
	}

	/**
	 * Rejects negative ids; when no row has this id the result is null.
	 */
	public synchronized DownloadData get(long downloadManagerId)
	{
		if (downloadManagerId < 0)
			throw new IllegalArgumentException("downloadManagerId cannot be a negative number");

		DownloadData result = null;

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause.equals("download_manager_id", String.valueOf(downloadManagerId));

		// A null column array selects every column of the table.
		Cursor cursor = writeableDatabase.query("DownloadsData",
				null,
				whereClause.build(), null, null, null);

		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

				// Each pass overwrites result, so if several rows share the manager id, the last
				// row returned decides the result.
				do
				{
					String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
					DownloadStatus status = DownloadStatus.values()[cursor.getInt(
							cursor.getColumnIndex("download_status"))];

					String username = cursor.getString(cursor.getColumnIndex("download_username"));

					ContentData content = contentDataDAO.get(contentId, PreferencesManager.getInstance(mContext)
							.retrieveUsername());

					result = new DownloadData(content, downloadManagerId, status, username);
				} while (cursor.moveToNext());
			}
		}

		cursor.close();
		Log.i("TESTE - GET", new Gson().toJson(result));

		return result;
	}

	/**
	 * Same lookup as get(long) but also filtered by user and without the negative-id check; null
	 * when nothing matches.
	 */
	public synchronized DownloadData get(long downloadManagerId, String userName)
	{
		DownloadData result = null;

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("download_manager_id", String.valueOf(downloadManagerId)).and()
				.equals("download_username", userName);

		Cursor cursor = writeableDatabase.query("DownloadsData",
				null,
				whereClause.build(), null, null, null);

		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

				do
				{
					String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
					DownloadStatus status = DownloadStatus.values()[cursor.getInt(
							cursor.getColumnIndex("download_status"))];

					String username = cursor.getString(cursor.getColumnIndex("download_username"));

					ContentData content = contentDataDAO.get(contentId, PreferencesManager.getInstance(mContext)
							.retrieveUsername());

					result = new DownloadData(content, downloadManagerId, status, username);
				} while (cursor.moveToNext());
			}
		}

		cursor.close();

		return result;
	}

	/**
	 * Matches the content id across all users; with several rows, the last one returned becomes
	 * the result, and null is returned when none match.
	 */
	public synchronized DownloadData getByContentId(String contentId)
	{
		if (contentId == null)
			throw new IllegalArgumentException("id cannot be null");

		DownloadData result = null;

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("content_id", String.valueOf(contentId));

		Cursor cursor = writeableDatabase.query("DownloadsData",
				null,
				whereClause.build(), null, null, null);

		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

				do
				{
					DownloadStatus status = DownloadStatus.values()[cursor.getInt(
							cursor.getColumnIndex("download_status"))];

					String username = cursor.getString(cursor.getColumnIndex("download_username"));

					long downloadManagerId =  cursor.getLong(cursor.getColumnIndex("download_manager_id"));

					// Unlike the other getters, the content here is loaded for the row's own
					// username.
					ContentData content = contentDataDAO.get(contentId, username);

					result = new DownloadData(content, downloadManagerId, status, username);
				} while (cursor.moveToNext());
			}
		}

		cursor.close();

		return result;
	}

	/**
	 * Sets the status of every row for this content that belongs to the user stored in
	 * PreferencesManager; status must not be null, because its ordinal is read.
	 */
	public void updateDownloadData(String contentId, DownloadStatus status)
	{
        SQLiteDatabase database = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

        SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("content_id", String.valueOf(contentId))
				.and().equals("download_username"
						, PreferencesManager.getInstance(mContext).retrieveUsername());

        ContentValues values = new ContentValues();
        values.put("download_status", status.ordinal());

		// The update runs inside the log call, so the logged number is the count of rows changed,
		// 0 when none matched.
		Log.d(TAG, "Updated: " + writeableDatabase.update("DownloadsData", values, whereClause.build()) + " rows");
	}

	/**
	 * Looks up one content for one user; a null userName is replaced by the literal "temp" before
	 * filtering, and null is returned when no row matches.
	 */
	public DownloadData getByContentId(String contentId, String userName)
	{
		DownloadData result = null;

		if (contentId == null)
			throw new IllegalArgumentException("id cannot be null");

		if (userName == null)
			userName = "temp";

		SQLiteDatabase database = dbHolder.getWritableDatabase();
		SecureSQLiteDatabase writeableDatabase = new SecureSQLiteDatabase(database, mContext);

		SecureWhereClauseBuilder whereClause = new SecureWhereClauseBuilder(mContext);
		whereClause
				.equals("content_id", String.valueOf(contentId)).and()
				.equals("download_username", userName);

		Cursor cursor = writeableDatabase.query("DownloadsData",
				new String[]
						{
								 "content_id",
                                "download_username",
								"download_status",
								"download_manager_id"
						},
				whereClause.build(), null, null, null);

		if (cursor.getCount() > 0)
		{
			if (cursor.moveToFirst())
			{
				ContentDataDAO contentDataDAO = new ContentDataDAO(dbHolder, mContext);

				do
				{
					DownloadStatus status = DownloadStatus.values()[cursor.getInt(
							cursor.getColumnIndex("download_status"))];

					long downloadManagerId =  cursor.getLong(cursor.getColumnIndex("download_manager_id"));

					// The content is loaded for the PreferencesManager user, while the result
					// carries the userName used in the filter.
					ContentData content = contentDataDAO.get(contentId, PreferencesManager.getInstance(mContext)
							.retrieveUsername());

					// When several rows match, each pass replaces result, so the last row's status
					// and manager id are returned.
					result = new DownloadData(content, downloadManagerId, status, userName);
				} while (cursor.moveToNext());
			}
		}

		cursor.close();

		return result;
	}
}
