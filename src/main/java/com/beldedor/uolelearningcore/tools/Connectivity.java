package com.beldedor.uolelearningcore.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Verifica a conexão do aparelho e se uma URL responde.
 */
public class Connectivity {

    private static final int URL_TIMEOUT = 3000;

    private static final ExecutorService service = Executors.newCachedThreadPool();

    private Connectivity() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns at once; Future.get() blocks until a HEAD request to the URL answers. Any status
     * below 400 counts as reachable; a null URL, an error status or a failed connection give
     * false.
     */
    public static Future<Boolean> isUrlConnected(final String url) {
        return service.submit(() -> {
            if (url == null) {
                return false;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(URL_TIMEOUT);
                connection.setReadTimeout(URL_TIMEOUT);
                return connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
            } catch (IOException e) {
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
