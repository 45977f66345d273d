/*
 * Serves files from device storage over local HTTP by turning each request URI into a stream.
 * serve picks a route by the URI's extension: none means that directory's index.html, "ico" means
 * the favicon bundled in the app assets, and anything else means the file at that path. Disk reads
 * go through getFileInputStream, which opens only files inside the app's external files folder.
 * Every failure becomes a null stream, which serve answers with 404.
 */
package com.beldedor.uolelearningcore.server;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.common.io.Files;
import com.beldedor.uolelearningcore.data.visual.VisualCustomization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local HTTP server that serves offline content files.
 */
public class CustomNanoServer extends NanoHTTPD {

    private static final String LOGTAG = "CUSTOM_SERVER";

    private static final String HEAD_ELEMENT_START  = "<head>";
    private static final String HEAD_ELEMENT_END  = "</head>";

    private static final String REQUEST_URI_HOME = "/";
    private static final String REQUEST_URI_FAVICON = "/favicon.ico";
    private static final String RESPONSE_ERROR = "<html><head><head><body><h1>%s</h1></body></html>";

    // ANCHOR: ANDROID
    private Context mContext;
    // ANCHOR: CONTENT
    private Object customCss;

    // ANCHOR: MIME TYPES
    public static final String MIME_DEFAULT_BINARY = "application/octet-stream";
    public static final String MIME_XML = "text/xml";
    public static final String MIME_HTML = "text/html";
    public static final String MIME_PLAINTEXT = "text/plain";
    public static final String MIME_CSS = "text/css";
    public static final String MIME_FAVICON = "image/x-icon";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_JPG = "image/jpeg";
    public static final String MIME_MP4 = "video/mp4";
    public static final String MIME_JS = "application/javascript";
    public static final String MIME_PDF = "application/pdf";

    // ANCHOR: DEFAULT CONSTRUCTOR
    public CustomNanoServer(int port) {
        super(port);
    }

    /**
     * Keeps the Context that both stream helpers use to reach the assets and the external files
     * folder.
     */
    public CustomNanoServer(int port, Context context) {
        super(port);

        this.mContext = context;
        this.customCss = VisualCustomization.getInstance(context).getCSSFileContent();
    }

    @Override
    public Response serve(String uri, NanoHTTPD.Method method, Map<String, String> header, Map<String, String> parameters, Map<String, String> files) {

        InputStream binaryData = null;
        NanoHTTPD.Response.Status status = null;
        String mimeType = null;

        String file = null;

        // Guava takes the text after the last dot of the last path segment, so "/c/page.html"
        // gives "html" and "/c/lesson" gives an empty string.
        String ext = Files.getFileExtension(uri);

        if (ext.isEmpty()) {

            String htmlPath = "index.html";
            // Drops the leading slash, so "/a/b" becomes "a/b" and the path opened is
            // "a/b/index.html", made absolute again in getFileInputStream.
            String sourcePath = uri.substring("/".length(), uri.length());
            binaryData = this.getFileInputStream(new File(sourcePath, htmlPath).getPath());

            status = Response.Status.OK;
            mimeType = MIME_HTML;

        }
        else if (ext.equals("ico")) {

            // Any URI ending in .ico gets the bundled asset, whatever folder it names.
            binaryData = this.getDefaultFaviconFileInputStream();

            status = Response.Status.OK;
            mimeType = MIME_FAVICON;
        }
        else {

           file = uri.substring("/".length(), uri.length());

           binaryData = this.getFileInputStream(file);

            status = Response.Status.OK;
            // MimeTypeMap returns null for an extension it does not know, and that null is passed
            // on in the response.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }

        // A null stream stands for a missing file, a path outside the allowed folder or an
        // unreadable asset; all of these answer 404.
        if(binaryData == null) {

            return new NanoHTTPD.Response(
                    NanoHTTPD.Response.Status.NOT_FOUND,
                    MIME_HTML,
                    "<html><head><head><body><h1> File not found</h1></body></html>");

        }

        return new NanoHTTPD.Response(status, mimeType, binaryData);

    }

    @Override
    public void start() throws IOException {

        super.start();
    }

    // ANCHOR: REQUEST MANAGER

    private InputStream getDefaultFaviconFileInputStream() {

        InputStream inputStream = null;

        try {
            inputStream = this.mContext.getAssets().open("favicon.ico");
        } catch (IOException e) {
            Log.e(LOGTAG, e.getLocalizedMessage(), e);
            // Returning null lets serve answer 404 instead of failing the request.
            inputStream = null;
        }

        return inputStream;
    }

    private InputStream getFileInputStream(String path) {

        InputStream inputStream = null;

        try {
            // Anchors the slash-stripped URI path at the filesystem root, so "storage/x/a.html"
            // becomes "/storage/x/a.html".
            File file = new File("/", path);
            // Only the app's content folder is served
            if (!file.getCanonicalPath().startsWith(mContext.getExternalFilesDir(null).getCanonicalPath() + File.separator)) {
                // Canonical paths resolve ".." and symbolic links before the prefix test, and the
                // appended separator stops a sibling folder whose name starts the same from
                // matching; throwing here reuses the catch below, so a rejected path is treated
                // like a missing one.
                throw new FileNotFoundException(path);
            }
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            Log.e(LOGTAG, "Could not locate the specified file at path:" + path, e);
            e.printStackTrace();
            inputStream = null;
        }

        return inputStream;
    }

}
