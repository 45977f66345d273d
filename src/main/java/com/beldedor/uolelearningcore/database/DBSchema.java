package com.beldedor.uolelearningcore.database;

import android.provider.BaseColumns;

/**
 * Holds the table and column name constants used by the DAO classes. Each nested class names one
 * table and, through BaseColumns, also inherits the _ID and _COUNT column names.
 */
public final class DBSchema {
    
    /**
     * Column names of the PicturesData table.
     */
    public static abstract class PicturesData implements BaseColumns {
    	/**
    	 * Each nested class carries its table name in a differently named constant, except the two
    	 * download schemas, which both use TABLE_NAME.
    	 */
    	public static final String TABLE_NAME_PICTURES = "PicturesData";
    		
        public static final String ID = "pictures_id";
        public static final String REMOTE_URL = "remote_url";   // link externo
        public static final String LOCAL_PATH = "local_path";   // caminho para a imagem local
    }
    
    /**
     * Column names of the MenusData table.
     */
    public static abstract class MenusData implements BaseColumns {
    	public static final String TABLE_NAME_MENU = "MenusData";
    	
        /**
         * Unlike ContentsData.USERNAME, which is plain "username", this table's names carry a
         * menu_ prefix; use the constant, not the literal.
         */
        public static final String USERNAME = "menu_username";
        public static final String LAST_UPDATE_TIMESTAMP = "menu_last_update_timestamp";
        public static final String JSON_DATA = "menu_json_data";
    }
    
    /**
     * Column names of the ContentsData table.
     */
    public static abstract class ContentsData implements BaseColumns {
    	public static final String TABLE_NAME_CONTENTS = "ContentsData";
    	
        public static final String USERNAME = "username";
        public static final String LAST_UPDATE_TIMESTAMP = "content_last_update_timestamp";
        public static final String CONTENT_ID = "content_id";
        public static final String JSON_DATA = "content_json_data";
        public static final String DESCRIPTION = "description";
        public static final String TITLE = "title";
        public static final String ONLINE = "online";
        public static final String OFFLINE = "offline";
        public static final String CONCLUDED = "concluded";
        public static final String CONCLUDED_TIMESTAMP = "concluded_timestamp";
    }
    
    /**
     * Column names of the DownloadsData table.
     */
    public static abstract class DownloadsData implements BaseColumns {
    	public static final String TABLE_NAME_DOWNLOADS = "DownloadsData";
    	
        /**
         * Same literal as ContentsData.CONTENT_ID and SchemaCategoryContentDownload.CONTENT_ID;
         * renaming one does not rename the others.
         */
        public static final String CONTENT_ID = "content_id";
        public static final String CONTENT_TRACK_TITLE = "content_track_title";
        public static final String USERNAME = "download_username";
        public static final String DOWNLOAD_MANAGER_ID = "download_manager_id";
        public static final String DOWNLOAD_STATUS = "download_status";
    }
    
    /**
     * Column names of the CategoriesData table.
     */
    public static abstract class CategoriesData implements BaseColumns {
    	public static final String TABLE_NAME_CATEGORIES = "CategoriesData";
    	
    	/**
    	 * Plain "id", separate from the CATEGORY_ID column below; CategoryDataDAO looks rows up by
    	 * CATEGORY_ID.
    	 */
    	public static final String ID = "id";
        public static final String USERNAME = "category_username";
        public static final String LAST_UPDATE_TIMESTAMP = "category_last_update_timestamp";
        public static final String CATEGORY_ID = "category_id";
        public static final String JSON_DATA = "category_json_data";
    }
    
    /**
     * Column names of the ClassroomCourseData table.
     */
    public static abstract class ClassroomCourse implements BaseColumns {
    	/**
    	 * No id column is named here; ClassroomDAO inserts and reads only USERNAME and JSON_DATA.
    	 */
    	public static final String TABLE_NAME_CLASSROOMCOURSE = "ClassroomCourseData";
    	
    	public static final String USERNAME = "classroomcourse_username";
    	public static final String JSON_DATA = "classroomcourse_json_data";
    }

    /**
     * Column names of the CategoryDownloads table.
     */
    public static abstract class SchemaCategoryDownload implements BaseColumns {
        public static final String TABLE_NAME = "CategoryDownloads";

        /**
         * Same literal as CategoriesData.CATEGORY_ID and
         * SchemaCategoryContentDownload.CATEGORY_ID.
         */
        public static final String CATEGORY_ID = "category_id";
        public static final String TIMESTAMP = "timestamp";

        /**
         * Builds a new two-element array on each call, CATEGORY_ID then TIMESTAMP.
         * CategoryDownloadDAO uses it as its query projection, and its cursorToObject reads both
         * columns by name.
         */
        public static String[] getColumns() {
            String[] columns = new String[2];
            columns[0] = CATEGORY_ID;
            columns[1] = TIMESTAMP;

            return columns;
        }
    }

    /**
     * Column names of the CategoryContentDownloads table.
     */
    public static abstract class SchemaCategoryContentDownload implements BaseColumns {
        public static final String TABLE_NAME = "CategoryContentDownloads";

        public static final String CATEGORY_ID = "category_id";
        public static final String CONTENT_ID = "content_id";

        /**
         * Same shape as SchemaCategoryDownload.getColumns: a new array of CATEGORY_ID then
         * CONTENT_ID on each call, used as CategoryContentDownloadDAO's projection, so a caller
         * may change the returned array without affecting others.
         */
        public static String[] getColumns() {
            String[] columns = new String[2];
            columns[0] = CATEGORY_ID;
            columns[1] = CONTENT_ID;

            return columns;
        }
    }

}
