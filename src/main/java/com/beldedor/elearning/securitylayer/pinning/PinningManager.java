package com.beldedor.elearning.securitylayer.pinning;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PinningManager {
    private static final String TAG = "PinningManager";

    // Variable that stores
    // the SSLContext object to get certificate validated.
    private static SSLContext sslContext;

    /**
     * Builds, once, an SSLContext that only trusts the certificate
     * read from the given stream, so the server certificate is
     * validated against the certificate shipped with the app.
     *
     * @param certStream , the input stream to read the certificate from.
     *
     * @return SSLContext, the cached context, or null if it could not be generated.
     */
    public static SSLContext generate(InputStream certStream) {

        // The context is built once and cached, and later streams are never read. A failed build
        // leaves it null, so the next call tries again.
        if (sslContext == null) {
            try {
                sslContext = getSSLConfig(certStream);
            } catch (Exception e) {
                Log.e(TAG, "Error while generating SSL Config");
            }
        }
        return sslContext;
    }

    /**
     * The helper function that lets us get the SSLContext
     *
     * @param certStream, the input cert stream that has raw cert.
     *
     * @return SSLContext, the context to get certificate validated.
     */
    private static SSLContext getSSLConfig(InputStream certStream)
            throws CertificateException, IOException, KeyStoreException,
                   NoSuchAlgorithmException, KeyManagementException {

        // Get Certificate
        CertificateFactory certificateFactory = CertificateFactory
                .getInstance("X.509");

        // Reads a single certificate. A stream without one makes this throw, which generate turns
        // into a null result.
        Certificate cert = certificateFactory.generateCertificate(certStream);

        // Create a KeyStore containing certificate
        String keyType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyType);
        // Loading with a null stream creates an empty store. Setting an entry before load throws
        // KeyStoreException.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", cert);

        // Create a TrustManager that trusts the CA in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an TLS sslContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is sent. A null SecureRandom selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }
}
