package com.beldedor.elearning.securitylayer.crypto.key;

import android.content.Context;
import android.provider.Settings;

import com.beldedor.elearning.securitylayer.utils.BytesUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gives the secret keys TripleDES works with. TripleDES hashes whatever text it gets into its 24-byte
 * key, so a key here is the hex SHA-256 of what it is derived from.
 */
public class AppKeyManager {

    private final Context context;

    public AppKeyManager(Context context) {
        this.context = context;
    }

    /**
     * The current key, bound to this app on this device (package name and ANDROID_ID), so a copied
     * database or preferences file cannot be read elsewhere.
     */
    public String getKey() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return derive(context.getPackageName() + "@" + (deviceId == null ? "" : deviceId));
    }

    /**
     * The key named by an identifier (an app key name or a secret): the same identifier gives the
     * same key on every device.
     */
    public String getKey(String identifier) {
        return derive(identifier);
    }

    private static String derive(String seed) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return BytesUtils.toHex(digest.digest(seed.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
