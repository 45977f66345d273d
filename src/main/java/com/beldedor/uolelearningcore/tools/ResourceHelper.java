/*
 * Reads whole streams and files into byte arrays or strings. The byte method copies a stream in
 * 1024-byte chunks until read returns -1 and leaves the stream open for the caller. The string
 * methods read line by line and put "\n" after each line, so a non-empty result always ends with a
 * newline and "\r\n" endings become "\n". On an I/O error they log it and return whatever was read
 * so far. The instance is created lazily, and the stream-based string methods are static and need
 * none.
 */
package com.beldedor.uolelearningcore.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceHelper {

    private static final String TAG = "ResourceHelper";
    private static ResourceHelper singleton;

    private ResourceHelper() {
        super();
    }

    /**
     * Synchronizing on the class means concurrent first calls still create only one instance.
     */
    public synchronized static ResourceHelper getSingleton() {
        if (singleton == null) {
            singleton = new ResourceHelper();
        }
        return singleton;
    }
    
    public byte[] convertStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        
        int buffersize = 1024;
        byte[] buffer = new byte[buffersize];
        
        int len = -1;
        do {
            len = is.read(buffer);
            // The len > 0 check skips a write when read returns 0, and the loop stops only at -1,
            // so a 2500-byte stream is written as 1024, 1024 and 452 bytes.
            if (len > 0) {
                byteBuffer.write(buffer, 0, len);
            }
        } while(len != -1);
        
        return byteBuffer.toByteArray();
    }

    public String convertStreamToString(File file) {
        StringBuilder contentBuilder = new StringBuilder();
        BufferedReader input =  null;
        try {
            input =  new BufferedReader( new FileReader(file) );
            String line;

            // readLine strips the terminator, so the input "a\r\nb" yields "a\nb\n".
            while (( line = input.readLine()) != null){
                contentBuilder.append(line + "\n");
            }
        }
        catch (FileNotFoundException ex) {
            Log.e(TAG, "FileNotFoundException" + ex.getCause());
        }
        catch (IOException ex){
            Log.e(TAG, "IOException" + ex.getCause());
        }
        finally {
            // The reader is still null when the FileReader constructor threw, so there is nothing
            // to close.
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException ex){
                    Log.e(TAG, "IOException" + ex.getCause());
                }
            }
        }

        return contentBuilder.toString();
    }

    public static String convertStreamToString(InputStream stream) {
        return convertStreamToString(stream, null);
    }

    /**
     * A null charsetName uses the platform default charset. An unknown name throws
     * UnsupportedEncodingException, an IOException, so the result is an empty string, and the
     * stream is still closed.
     */
    public static String convertStreamToString(InputStream stream, String charsetName) {
        StringBuilder contentBuilder = new StringBuilder();

        try {
            BufferedReader input = (charsetName != null) ?
                    new BufferedReader(new InputStreamReader(stream, charsetName)) :
                    new BufferedReader(new InputStreamReader(stream));

            String line;
            while (( line = input.readLine()) != null){
                contentBuilder.append(line + "\n");
            }
        }
        catch (IOException ex){
            Log.e(TAG, "IOException" + ex.getCause());
        }
        finally {
            try {
                // The caller's stream is closed here on success and on failure alike.
                stream.close();
            }
            catch (IOException ex){
                Log.e(TAG, "IOException" + ex.getCause());
            }
        }

        return contentBuilder.toString();
    }
}
