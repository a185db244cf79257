/*
 * Resolves a cache directory, prefers the external cache dir, and falls back to the internal one
 * when external storage is unmounted, unwritable or has under 10 MB free. The chosen path is
 * stored in a static field and reused on later calls. getCachePath turns a URL into a file in that
 * directory named by the URL's MD5 hex. writeFile stores bytes at such a path. Failures are
 * reported to CrashReporter and returned as null, "" or false rather than thrown.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class CacheUtils {

    /**
     * Computed on the first successful call and then reused; it ends with a separator so a file
     * name can be appended directly.
     */
    private static String cacheDir;

    private static String cacheRoot = null;

    public static String getCacheDir(Context context) {
        try {
            if (cacheDir == null) {
                boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                File cacheRoot = hasExternalStorage ? context.getExternalCacheDir() : null;
                // A mounted but unwritable external dir is dropped so the internal cache dir is
                // used instead.
                if (cacheRoot != null && !cacheRoot.canWrite()) {
                    cacheRoot = null;
                }
                if (cacheRoot == null) {
                    cacheRoot = context.getCacheDir();
                    if (cacheRoot == null) {
                        return null;
                    }
                } else if (getAvailableMegabytes(context) < 10) {
                    // getAvailableMegabytes returns -1 when it cannot measure, and -1 is below 10,
                    // so an unmeasurable external dir also falls back to internal storage.
                    cacheRoot = context.getCacheDir();
                    if (cacheRoot == null) {
                        return null;
                    }
                }
                cacheDir = cacheRoot.getPath() + File.separator;
            }
            File rootDir = new File(cacheDir);
            // Runs on every call, even when cacheDir is already stored, so a directory deleted
            // since then is created again; the mkdirs result is not checked.
            rootDir.mkdirs();
            return cacheDir;
        } catch (Exception e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable throwable) {

            }
        }
        return null;
    }

    /**
     * Returns "" rather than null when the URL is empty or no cache dir can be resolved, so
     * callers can test with TextUtils.isEmpty.
     */
    public static String getCachePath(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String dir = getCacheDir(ctx);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir + md5(url);
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte. The string is encoded with the
     * platform default charset. A null source throws inside the try and yields null.
     */
    public static String md5(String source) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking after the shift cancels sign extension: byte 0xFF is -1, (-1 >> 4) & 0xF
                // is 15 giving "f", so it prints "ff"; byte 0x0A prints "0a".
                hexString.append(Integer.toHexString((b >> 4) & 0xF)).append(Integer.toHexString(b & 0xF));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Overwrites any existing file. Returns false without writing when the path has no parent
     * directory.
     */
    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream os = null;
        boolean ret = false;
        try {
            File parentDir = new File(path).getParentFile();
            if (parentDir != null) {
                parentDir.mkdirs();
                os = new FileOutputStream(path, false);
                os.write(data);
                os.flush();
                os.close();
                ret = true;
            }
        } catch (IOException iex) {
            try {
                CrashReporter.getInstance().logException(iex);
            } catch (Throwable th) {
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException err) {
                    try {
                        CrashReporter.getInstance().logException(iex);
                    } catch (Throwable th) {
                    }
                    err.printStackTrace();
                }
            }
            // Removes any partly written file so a later exists() check does not treat it as a
            // complete cached copy.
            new File(path).delete();
        }
        return ret;
    }

    /**
     * Returns -1 when external storage is not mounted or measuring fails. Integer division floors
     * the result: 2500 free blocks of 4096 bytes is 10,240,000 bytes, which is 10000 KB and then 9
     * MB.
     */
    public static long getAvailableMegabytes(Context context) {
        long availableMegabytes = -1;
        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (hasExternalStorage) {
            try {
                File path = context.getExternalCacheDir().getAbsoluteFile();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlock = stat.getAvailableBlocks();
                availableMegabytes = availableBlock * blockSize / 1024 / 1024;
            } catch (Exception e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable t) {
                }
            }
        }
        return availableMegabytes;
    }

}
