/*
 * Extracts a zip archive with zip4j and edits an extracted book's index.html so that it links a
 * stylesheet. unpackZip reports success as a boolean instead of throwing. injectCSSLinkInHtml
 * reads index.html through ResourceHelper, puts a link tag before "</head>", and writes the file
 * back. It needs index.html under the given path, so it runs after extraction.
 */
package com.beldedor.uolelearningcore.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    public static boolean unpackZip(File zipFile, String pathToExtract) {
        ZipFile zip;
        boolean flag;
        try {
            zip = new ZipFile(zipFile);
            // Any failure while opening or extracting the archive is caught below and turned into
            // false.
            zip.extractAll(pathToExtract);
            flag = true;
        } catch (Exception e) {
            Log.e("com.educacao.tag", "Failed to read");
            flag = false;
        }
        return flag;
    }

    public static void injectCSSLinkInHtml(String pathToExtractedBook, String cssPath) {

        try {
            String indexFilePath = pathToExtractedBook + "/index.html";

            FileInputStream fisIndexHtml = new FileInputStream(
                    pathToExtractedBook + "/index.html");
            String indexContent = ResourceHelper.convertStreamToString(fisIndexHtml);

            // Only the first "</head>" is used. If there is none, the file is still rewritten,
            // with its line endings changed to "\n".
            int i = indexContent.indexOf("</head>");
            if (i != -1){
                // substring(0, i) keeps every character before "</head>", so
                // "x>\n</head>" keeps its "\n".
                indexContent = String.format("%s<link rel='stylesheet' type='text/css' href='%s'>%s",
                        indexContent.substring(0,i),
                        cssPath.substring(1), // drop the first character
                        indexContent.substring(i));
            }

            FileOutputStream fos = new FileOutputStream(indexFilePath);
            try {
                // getBytes encodes with the platform default charset.
                fos.write(indexContent.getBytes());
            } finally {
                fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
