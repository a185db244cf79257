/*
 * Loads a res/raw resource through the app context and returns its bytes decoded as UTF-8 text.
 */
package com.priledor.style.picscollage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads what is kept in res/raw: GLSL sources and model files.
 */
public final class RawResourceReader {

    private RawResourceReader() {
    }

    public static String readRawResource(int resId) {
        // Try-with-resources closes the stream even when reading fails.
        try (InputStream in = AppContextHolder.getContext().getResources().openRawResource(resId)) {
            return new String(IoUtils.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException becomes unchecked, so callers never handle read failures.
            throw new IllegalStateException("cannot read raw resource " + resId, e);
        }
    }
}
