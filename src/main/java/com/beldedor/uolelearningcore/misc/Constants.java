package com.beldedor.uolelearningcore.misc;

/**
 * Constantes usadas no projeto.
 */
public class Constants {

    /**
     * One tag string shared by every class that uses it.
     */
    public static final String TAG = "com.educacao.tag";

    /** Nome do arquivo sharedpreferences. */
    public static final String USER_DATA = "com.educacao.sharedprefs";

    /** Credenciais do Usuário gravadas no SharedPreferences */
    public static final String PREFS_USER = "com.educacao.sharedprefs.user";

    /**
     * Uses the same "com.educacao.sharedprefs" prefix as the other preference keys; renaming it
     * leaves values saved under the old key unread.
     */
    public static final String PREFS_FETCHED_LOOK = "com.educacao.sharedprefs.fetched_look";

    /** Key do token ssecurity gravado no SharedPreferences */
    public static final String PREFS_TOKEN = "com.educacao.sharedprefs.token";

    /** Key da data do token ssecurity gravado no SharedPreferences */
    public static final String PREFS_TOKEN_DATE = "com.educacao.sharedprefs.token_date";

    /** Tracks Fragment Constants  */
    public class TracksConstants {
        /**
         * Keys used by the tracks screens; a renamed key no longer matches data saved or sent
         * under the old string. THUMB_IMAGE_FILENAME is a file name, not a key.
         */
        public static final String PARAM_TITLE = "param_title";
        public static final String PARAM_DESCRIPTION = "param_description";
        public static final String PARAM_BREADCRUMB = "param_breadcrumb";
        /**
         * Same string as ChromecastConstants.CONTENT_ID, so both constants name one and the same
         * entry wherever they meet.
         */
        public static final String CONTENT_ID = "content_id";
        public static final String OFFLINE_CONTENT_PATH = "content_path";
        public static final String CONTENT_TRACKS = "content_tracks";
        public static final String CURRENT_CONTENT_TRACK = "current_content_track";
        public static final String TOTAL_CONTENT_TRACKS = "total_content_tracks";
        public static final String CONTENT_VIDEO_URI = "video_uri";
        public static final String CONTENT_VIDEO_PROGRESS = "video_progress";
        public static final String FRAG_TAG = "TracksContentFragment";
        public static final String BACKSTACK_NAME = "TracksFragment_backstack";
        public static final String IS_PLAYING = "is_playing";
        public static final String IS_MUTE = "is_mute";
        public static final String IS_CONCLUDED = "is_concluded";
        public static final String THUMB_IMAGE_FILENAME = "thumb.png";
        public static final String CURRENT_PAGE = "current_page";
    }

    /** Intent action: conteúdo baixado(stream). */
    public static final String ACTION_CONTENT_DATA_DOWNLOADED = "com.beldedor.uolelearningcore.action_stream_content_downloaded";

    /** Intent extra: id do vídeo baixado. */
    public static final String EXTRA_DOWNLOADED_VIDEO_ID = "com.beldedor.uolelearningcore.extra_video_downloaded_id";

    /**
     * Carries the content id of the download, while EXTRA_DOWNLOADED_VIDEO_ID carries the video
     * id.
     */
    public static final String EXTRA_DOWNLOADED_CONTENT_ID = "com.beldedor.uolelearningcore.extra_video_downloaded_content_id";

    /** Intent action: vídeo baixado. */
    public static final String ACTION_VIDEO_DOWNLOADED = "com.beldedor.uolelearningcore.action_video_downloaded";

    /**
     * Unlike the other intent extras, this key has no package prefix.
     */
    public static final String EXTRA_CUSTOM_DATA = "extra_custom_data";

    /**
     * Intent extra: erro no download do vídeo.
     */
    public static final String EXTRA_DOWNLOADED_VIDEO_ERROR = "com.beldedor.uolelearningcore.extra_video_downloaded_error";

    /**
     * O tempo máximo de validade do token, em dias.
     */
    public static final int TOKEN_LIFE_TIME_IN_DAYS = 30;

    /**
     * Tempo máximo de validade do Cache, em milisegundos.
     */
    public static final int CACHE_LIFE_TIME_IN_MILLIS = 30 * 60 * 1000;

    /**
     * Most keys carry a "chr_" prefix and the "bool" keys hold flags; CONTENT_ID and
     * CONTENT_IS_FINISHED have no prefix, and CONTENT_ID equals the tracks key.
     */
    public class ChromecastConstants {
        public static final String VIDEO_TITLE = "chr_video_title";
        public static final String VIDEO_URL = "chr_video_url";
        public static final String VIDEO_THUMB = "chr_thumb_url";
        public static final String VIDEO_THUMB_IS_STORED = "chr_bool_thumb_stored";
        public static final String VIDEO_TYPE_STREAMING = "chr_bool_video_streaming";
        public static final String CONTENT_ID = "content_id";
        public static final String CONTENT_IS_FINISHED = "bool_is_finished";
    }
}
