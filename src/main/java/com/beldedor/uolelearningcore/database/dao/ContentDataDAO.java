/*
 * Keeps per-user progress records for learning content in the ContentsData table, with rows
 * matched by content id and usually by username too. Each public method apart from the
 * constructors is synchronized on the DAO instance. Each one fetches the writable database, wraps
 * it in a SecureSQLiteDatabase, builds its filter with SecureWhereClauseBuilder and runs one
 * delete, update, replace or query. The online, offline and concluded columns hold 1 or 0 and are
 * set by the flag methods. The read methods turn rows back into ContentData, Content or
 * UnsentContent objects, and the name search filters parsed JSON in memory rather than in SQL.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldedor.elearning.securitylayer.database.SecureSQLiteDatabase;
import com.beldedor.elearning.securitylayer.database.clause.SecureOrderByClauseBuilder;
import com.beldedor.elearning.securitylayer.database.clause.SecureWhereClauseBuilder;
import com.beldedor.uolelearningcore.data.vo.UnsentContent;
import com.beldedor.uolelearningcore.database.DBHelper;
import com.beldedor.uolelearningcore.models.Content;
import com.beldedor.uolelearningcore.models.ContentData;
import com.beldedor.uolelearningcore.tools.JsonUtil;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

public class ContentDataDAO {

    /**
     * Source of the database on every call; the SQLiteDatabase itself is fetched again each time
     * rather than kept in a field.
     */
    private DBHelper dbHolder;
    /**
     * Handed to every SecureSQLiteDatabase and clause builder, and used by get(String) to look up
     * the stored username.
     */
    private Context mContext;

    public ContentDataDAO(DBHelper dbHolder, Context context) {
        this.dbHolder = dbHolder;
        mContext = context;
    }

    /**
     * Uses the shared helper from DBHelper.getInstance, while the other constructor takes a helper
     * supplied by the caller.
     */
    public ContentDataDAO(Context context) {
        this.dbHolder = DBHelper.getInstance(context);
        mContext = context;
    }

    /**
     * Passes no where clause, so rows for every content and every user are removed.
     */
    public synchronized int deleteAll() {
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        return secureDb.delete("ContentsData", null);
    }

    /**
     * Filters on content id only, so the matching rows of all usernames are deleted, unlike the
     * update methods below, which also match the user.
     */
    public synchronized int delete(String contentId) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("content_id", contentId);

        return secureDb.delete("ContentsData", clause.build());
    }

    /**
     * Setting online to 1 takes the row out of getAllUnsent, which wants concluded 1 and online 0.
     * Returns the updated row count, which is 0 when no row has this id and user.
     */
    public synchronized int markAsSentOnline(String contentId, String userName) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        ContentValues content = new ContentValues();
        content.put("online", 1);
        content.put("concluded", 1);

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("content_id", contentId);
        clause.and();
        clause.equals("username", userName);

        return secureDb.update("ContentsData", content, clause.build());
    }

    /**
     * Returns false when no row matches the id and user.
     */
    public synchronized boolean isMarkedAsFinished(String contentId, String userName) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        String[] projection = {
                "concluded"
        };

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("content_id", contentId);
        clause.and();
        clause.equals("username", userName);

        Cursor cursor = secureDb.query("ContentsData", projection, clause.build(), null, null, null);
        boolean isConcluded = false;

        if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
            // Only the first matching row is considered
            final int concludedValue = cursor.getInt(cursor.getColumnIndex("concluded"));

            // This DAO writes concluded only as 1 or 0, and any other stored value also reads as
            // false.
            isConcluded = concludedValue == 1;

            cursor.close();
        } else {
            cursor.close();
        }

        return isConcluded;
    }

    /**
     * Only the offline column changes; such rows are what getAllAccessedOffline later lists for
     * the user.
     */
    public synchronized int markAsAccessedOffline(String contentId, String userName) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        ContentValues content = new ContentValues();
        content.put("offline", 1);

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("content_id", contentId);
        clause.and();
        clause.equals("username", userName);

        return secureDb.update("ContentsData", content, clause.build());
    }

    /**
     * Resetting offline to 0 removes the row from getAllAccessedOffline, and concluded and online
     * keep their values.
     */
    public synchronized int deleteOfflineFlag(String contentId, String userName) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        ContentValues content = new ContentValues();
        content.put("offline", 0);

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("content_id", contentId);
        clause.and();
        clause.equals("username", userName);

        return secureDb.update("ContentsData", content, clause.build());
    }

    /**
     * Booleans are stored as 1 or 0 integers, which every read in this DAO compares against 1.
     */
    public synchronized long insert(ContentData contentData) {
        if (contentData == null) {
            throw new IllegalArgumentException("contentData cannot be null");
        }

        ContentValues values = new ContentValues();
        values.put("content_id", contentData.getId());
        values.put("username", contentData.getUsername());
        values.put("content_json_data", contentData.getJsonData());
        values.put("content_last_update_timestamp", contentData.getLastUpdateTimeStamp());
        values.put("concluded", contentData.isConcluded() ? 1 : 0);
        // A concluded row is stamped with the time it is stored; getAllUnsent reports this value.
        values.put("concluded_timestamp", contentData.isConcluded() ? System.currentTimeMillis() : 0);
        values.put("online", contentData.isDataOnline() ? 1 : 0);
        values.put("offline", contentData.isDataOffline() ? 1 : 0);

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        // Because this is a replace, storing a concluded record again rewrites concluded_timestamp
        // with the current time.
        return secureDb.replaceOrThrow("ContentsData", null, values);
    }

    /**
     * Takes the username saved through PreferencesManager for this context.
     */
    public synchronized ContentData get(String contentId) {
        return get(contentId, PreferencesManager
                .getInstance(mContext)
                .retrieveUsername());
    }

    /**
     * When no row matches, the empty ContentData from the no-argument constructor is returned,
     * never null.
     */
    public synchronized ContentData get(String contentId, String userName) {
        if (contentId == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        String[] projection = {
                "username",
                "content_json_data",
                "content_last_update_timestamp",
                "concluded",
                "online",
                "offline"
        };

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("content_id", contentId);
        clause.and();
        clause.equals("username", userName);

        Cursor cursor = secureDb.query("ContentsData", projection, clause.build(), null, null, null);
        ContentData contentData = new ContentData();
        int concluded;
        int inOnline;
        int inOffline;

        // If several rows match, each pass overwrites contentData, so the last row read wins,
        // whereas isMarkedAsFinished reads only the first.
        if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
            do {
                concluded = cursor.getInt(cursor.getColumnIndex("concluded"));
                inOnline = cursor.getInt(cursor.getColumnIndex("online"));
                inOffline = cursor.getInt(cursor.getColumnIndex("offline"));

                // The id comes from the argument, since content_id is not in the projection.
                contentData = new ContentData(
                        contentId,
                        cursor.getString(cursor.getColumnIndex("username")),
                        cursor.getString(cursor.getColumnIndex("content_json_data")),
                        cursor.getLong(cursor.getColumnIndex("content_last_update_timestamp")),
                        concluded == 1,
                        inOnline == 1,
                        inOffline == 1
                );
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contentData;
    }

    /**
     * Reads the JSON of every row for every user, ordered by content_id, so content stored under
     * two usernames can appear twice. A row is kept when its name or description contains the
     * query after both are lowercased and stripped of accents. For example, the query "Eco"
     * becomes "eco" and matches the name "Économie", which becomes "économie" and then "economie".
     * An empty query matches every row, since contains("") is true.
     */
    public synchronized ArrayList<Content> getContentsWithNameQuery(final String query) {
        if (query == null) {
            throw new IllegalArgumentException("contentId cannot be null");
        }

        String[] projection = {"content_json_data"};
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureOrderByClauseBuilder orderBy = new SecureOrderByClauseBuilder(mContext);
        orderBy.add("content_id", SecureOrderByClauseBuilder.OrderByDirection.ASC);

        Cursor cursor = secureDb.query(
                "ContentsData", projection, null, null, null, orderBy.build()
        );

        String jsonData;
        ArrayList<Content> contents = new ArrayList<>();
        Content content;

        if (cursor.getCount() >= 0 && cursor.moveToFirst()) {
            // The query is lowercased and normalized once, before the loop, not once per row.
            final String queryLowerCase = query.toLowerCase(Locale.getDefault());
            final String queryNormalized = normalize(queryLowerCase);

            do {
                jsonData = cursor.getString(cursor.getColumnIndex("content_json_data"));
                content = JsonUtil.singleton().fromJson(jsonData, Content.class);

                // Name and description are dereferenced without a check, so every stored JSON must
                // give both.
                final String contentNameLowerCase = content.getName().toLowerCase(Locale.getDefault());
                final String contentNameNormalized = normalize(contentNameLowerCase);
                final String contentDescriptionLowerCase = content.getDescription().toLowerCase(Locale.getDefault());
                final String contentDescriptionNormalized = normalize(contentDescriptionLowerCase);

                if (contentNameNormalized.contains(queryNormalized) || contentDescriptionNormalized.contains(queryNormalized)) {
                    contents.add(content);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return contents;
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the regex then
     * deletes every non-ASCII character. Marks vanish, so "ação" becomes "acao", and letters with
     * no ASCII base are dropped whole.
     */
    private String normalize(final String input) {
        return Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Lists the user's rows that are concluded but not yet marked online. Returns null, not an
     * empty list, when nothing matches, so callers must check for null. The username column is
     * projected but never read.
     */
    public synchronized ArrayList<UnsentContent> getAllUnsent(String username) {
        String[] projection = {"content_id", "concluded_timestamp", "username"};
        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        // Both flag values reach the builder as the strings "1" and "0", the same way the username
        // is passed.
        clause.equals("concluded", String.valueOf(1));
        clause.and();
        clause.equals("online", String.valueOf(0));
        clause.and();
        clause.equals("username", username);

        Cursor cursor = secureDb.query(
                "ContentsData", projection, clause.build(), null, null, null
        );

        ArrayList<UnsentContent> result = null;

        if (cursor.getCount() > 0) {
            result = new ArrayList<>(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    // The timestamp is the value insert stored when the row was written as
                    // concluded.
                    UnsentContent content = new UnsentContent(cursor.getLong(cursor.getColumnIndex("concluded_timestamp")),
                            cursor.getString(cursor.getColumnIndex("content_id")));

                    result.add(content);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return result;
    }

    /**
     * Lists the user's rows flagged offline, in the same form as getAllUnsent and likewise null
     * when none match. Rows inserted as not concluded carry a concluded_timestamp of 0.
     */
    public synchronized ArrayList<UnsentContent> getAllAccessedOffline(String username) {
        String[] projection = {"content_id", "concluded_timestamp"};

        String[] whereArgs = {String.valueOf(1), username};

        SQLiteDatabase db = dbHolder.getWritableDatabase();
        SecureSQLiteDatabase secureDb = new SecureSQLiteDatabase(db, mContext);

        SecureWhereClauseBuilder clause = new SecureWhereClauseBuilder(mContext);
        clause.equals("offline", String.valueOf(1));
        clause.and();
        clause.equals("username", username);

        Cursor cursor = secureDb.query(
                "ContentsData", projection, clause.build(), null, null, null
        );

        ArrayList<UnsentContent> result = null;

        // result stays null unless at least one row matched.
        if (cursor.getCount() > 0) {
            result = new ArrayList<>(cursor.getCount());

            if (cursor.moveToFirst()) {
                do {
                    UnsentContent content = new UnsentContent(cursor.getLong(cursor.getColumnIndex("concluded_timestamp")),
                            cursor.getString(cursor.getColumnIndex("content_id")));

                    result.add(content);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return result;
    }
}
