/*
 * Finds the device's public IP address by asking a configured list of lookup URLs in turn on a
 * background thread. execute queues the work on one executor shared by every instance and returns
 * a Future; the task tries each URL with a new HTTP client and stops at the first reply whose body
 * is a valid IPv4 or IPv6 address. The Future yields that address, or null when every URL fails,
 * times out or answers with something else.
 */
package com.beldedor.uolelearningcore.tools;

import android.content.Context;

import com.beldedor.uolelearningcore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ExternalIPExecute {

    private Context mContext;
    /**
     * Loaded once from the url_ip_retrieve string array; its order decides which service is tried
     * first.
     */
    private List<String> urls_ip_external_retrieve;

    private String ip;

    // With a single thread shared by all instances, concurrent execute calls queue up, and ip is
    // only ever touched on that thread.
    private static final ExecutorService SHARED_SERVICE = Executors.newSingleThreadExecutor();

    public ExternalIPExecute(Context mContext) {
        this.mContext = mContext;
        this.urls_ip_external_retrieve = new ArrayList<String>(
                Arrays.asList(this.mContext.getResources().getStringArray(
                        R.array.url_ip_retrieve)));
    }

    private String getIp() {
        return ip;
    }

    private void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * synchronized only guards the submit call; the lookup itself runs later on the shared thread.
     */
    public synchronized Future<String> execute() {
        return SHARED_SERVICE.submit(() -> {
            for (String url : this.urls_ip_external_retrieve) {

                HttpClient httpClient = null;
                try {
                    // tempo de espera conexão em milisegundos
                    HttpParams httpParameters = new BasicHttpParams();
                    // The connect and read timeouts are both 1000 ms per URL.
                    int timeoutConnection = 1000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            timeoutConnection);
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

                    httpClient = new DefaultHttpClient(httpParameters);

                    HttpGet httpGet = new HttpGet(url);

                    HttpResponse httpResponse = httpClient.execute(httpGet);

                    HttpEntity entity = httpResponse.getEntity();

                    // Only a 200 response that has a body is read; anything else clears ip so the
                    // next URL is tried.
                    if (entity != null
                            && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // An unknown length (-1) or one of 1024 bytes or more is rejected before
                        // the body is read; for example a 15-byte body is accepted and a 2048-byte
                        // one is not.
                        long contentLength = entity.getContentLength();

                        // mantem apenas o tamanho (abaixo de 1kb)
                        if (contentLength != -1 && contentLength < 1024) {
                            String content = EntityUtils.toString(entity);

                            // Newlines and surrounding whitespace are stripped; the text must be an IP address.
                            content = content.replace("\n", "").trim();

                            // A body such as an HTML page passes the length check but fails here,
                            // leaving ip null.
                            if (InetAddressUtils.isIPv4Address(content)
                                    || InetAddressUtils.isIPv6Address(content)) {
                                this.ip = content;
                            } else {
                                this.ip = null;
                            }

                        } else {
                            this.ip = null;
                        }
                    } else {
                        this.ip = null;
                    }

                    // validando ip
                    if (this.ip != null) {

                        this.setIp(this.ip);

                        // Leaving the loop at the first valid address means later URLs are not
                        // contacted.
                        break;
                    }

                } catch (Exception e) {
                    // Any exception, a timeout included, clears ip and moves on to the next URL.
                    this.ip = null;
                    continue;
                } finally {
                    if (httpClient != null) {
                        // Each per-URL client is shut down even when its request threw, freeing
                        // its connections.
                        httpClient.getConnectionManager().shutdown();
                    }
                }

            }

            // After the loop ip is null unless a valid address caused the break.
            return getIp();
        });
    }
}
