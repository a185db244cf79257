package com.priledor.style.picscollage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the GLSL sources kept in res/raw.
 */
public final class RawResourceReader {

    private RawResourceReader() {
    }

    public static String readRawResource(int resId) {
        try (InputStream in = AppContextHolder.getContext().getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read raw resource " + resId, e);
        }
    }
}
