package com.bralevo.lib.util;

import android.util.Base64;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EncryptionUtil {

    /** The sign of params with the app key. */
    public static String getSign(Map<String, String> params) {
        return getSign(params, BaseApplication.appContext.getString(R.string.diy5));
    }

    /** md5 of "k1=v1&k2=v2&...&key=appKey", the params sorted by name, the "sign" param left out. */
    public static String getSign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, so the sign does not depend on the order of the caller's map;
        // a null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                // Values go in as they are, not URL-encoded, and a null value is written as
                // "null". Example: {b=2, a=1} with key k signs "a=1&b=2&key=k".
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(appKey);
        return md5Encode(sb.toString());
    }

    /** Lower-case hex md5 of the UTF-8 bytes of text. */
    public static String md5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits gives two hex chars per byte, so the
                // result is always 32 chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** text as URL-safe Base64 without padding, fit for a path segment of a URL. */
    public static String bralevoEncode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
