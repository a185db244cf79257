package com.priledor.style.picscollage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns an ad's info JSON into the compact form sent with ad events: URL-safe Base64 without
 * padding or line breaks.
 */
public class StringTransformer {
    public static String transform(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
