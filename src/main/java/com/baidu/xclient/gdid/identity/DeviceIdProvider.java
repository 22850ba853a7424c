/*
 * Builds signed request URLs whose base is decrypted once from a stored constant and cached for
 * the process. getCachedValue decodes that base on first use: it Base64-decodes encodedValue and
 * decrypts it with a 16-byte key from KeyMaterial. buildUrl needs appId and appKey to be set in
 * GdidConfig first; it joins the base, the path, app id, time in seconds, a digest signature and
 * the skey query parameter. encryptWithKey is a separate helper that encrypts raw bytes under a
 * key derived from a string.
 */
package com.baidu.xclient.gdid.identity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.mshield.core.codec.KeyEncoder;
import com.baidu.mshield.core.crypto.Digests;
import com.baidu.mshield.core.crypto.KeyMaterial;
import com.baidu.mshield.core.crypto.SymmetricCipher;
import com.baidu.xclient.gdid.GdidConfig;
import com.baidu.xclient.gdid.GdidConstants;
import com.baidu.xclient.gdid.util.ErrorReporter;

public class DeviceIdProvider {

    /**
     * The Base64 text that decodeCache decrypts; it is per instance, while the result is stored in
     * the static cachedValue.
     */
    public String encodedValue = GdidConstants.ENCRYPTED_BASE_URL;
    /**
     * Shared by all instances, so once one decode succeeds later instances reuse it without
     * decoding again.
     */
    public static String cachedValue;

    public DeviceIdProvider(Context context) {
    }

    public final String getCachedValue() {
        // If an earlier decode failed, the value is still empty and this call tries again.
        if (TextUtils.isEmpty(cachedValue)) {
            decodeCache();
        }
        return cachedValue;
    }

    public synchronized static DeviceIdProvider getInstance(Context context) {
        return new DeviceIdProvider(context);
    }

    public String buildUrl(String path, String skey) {
        String appId = GdidConfig.appId;
        String appKey = GdidConfig.appKey;

        // Without both credentials no URL is built and callers get an empty string.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return "";
        }

        long ts = System.currentTimeMillis() / 1000;
        StringBuilder uri = new StringBuilder();
        String signStr = "";
        try {
            // computeSignature already reports its own errors and returns "", so a failed
            // signature leaves an empty segment in the URL.
            signStr = computeSignature(appId, appKey, ts);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        // Example: path "p/", appId "a", ts 100, signature "s", skey "k" gives base +
        // "p/250/a/100/s?skey=k".
        uri.append(getCachedValue()).append(path).append(250)
                .append("/").append(appId)
                .append("/").append(ts)
                .append("/").append(signStr)
                .append("?").append("skey=").append(skey);
        return uri.toString();
    }


    public String computeSignature(String appId, String appKey, long timeStamp) {
        try {
            // The digest input is appId, then the seconds value, then appKey, with no separators;
            // for example "a" + 100 + "b" gives "a100b".
            return Digests.digest(appId + timeStamp + appKey);
        } catch (Throwable e) {
            ErrorReporter.report(e);
            return "";
        }
    }

    public byte[] encryptWithKey(byte[] rawBytes, String key) {
        byte[] keyBytes = null;
        try {
            keyBytes = KeyEncoder.encode(key.getBytes("utf-8"));
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        // The key comes first here, while decodeCache passes the data first to decrypt.
        return SymmetricCipher.encrypt(keyBytes, rawBytes);
    }

    public final void decodeCache() {
        try {
            byte[] encValue = Base64.decode(encodedValue, Base64.DEFAULT);
            byte[] xorKey = KeyMaterial.getKey(16);
            // The result replaces cachedValue only if every step succeeds; any failure is reported
            // and leaves the old value.
            byte[] rawValue = SymmetricCipher.decrypt(encValue, xorKey);
            cachedValue = new String(rawValue);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
