package com.priledor.style.picscollage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports caught errors (to the log) and does the file work whose failures it reports: deleting,
 * moving and preparing files and folders, writing bytes to a content URI.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter get() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e(TAG, "caught error", throwable);
    }

    /** A file could not be read or written. */
    public static void report(String path) {
        Log.e(TAG, "file error: " + path);
    }

    /** Deletes a file (or an empty folder); a file that is still there afterwards is an error. */
    public static void deleteFile(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /** Moves a file or folder into the folder, creating the folder when asked. */
    public static void moveToDirectory(File source, File destDir, boolean createDestDir) throws IOException {
        if (!destDir.isDirectory()) {
            if (!createDestDir || !destDir.mkdirs()) {
                throw new IOException("No destination folder " + destDir);
            }
        }
        File target = new File(destDir, source.getName());
        if (target.exists()) {
            throw new IOException("Already exists: " + target);
        }
        if (!source.renameTo(target)) {
            throw new IOException("Cannot move " + source + " to " + destDir);
        }
    }

    /** Deletes a file or a folder with everything in it; false when something stayed. */
    public static boolean deleteRecursively(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return (file.delete() || !file.exists()) && ok;
    }

    public static void cleanUp(File file) {
        if (!deleteRecursively(file)) {
            report(file.getAbsolutePath());
        }
    }

    public static void deleteDirectory(String path) {
        cleanUp(new File(path));
    }

    /** Leaves an empty folder at the path. */
    public static void prepareDirectory(File dir) {
        deleteRecursively(dir);
        if (!dir.mkdirs()) {
            report(dir.getAbsolutePath());
        }
    }

    /** Clears the way for a new file at the path: an old file goes, the parent folder is made. */
    public static void prepareFile(String path) {
        File file = new File(path);
        deleteRecursively(file);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            report(parent.getAbsolutePath());
        }
    }

    /** Writes the bytes to the content URI; false (and reported) when it fails. */
    public static boolean writeBytes(Context context, byte[] data, Uri uri) {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                report(String.valueOf(uri));
                return false;
            }
            out.write(data);
            return true;
        } catch (IOException | RuntimeException e) {
            get().report(e);
            return false;
        }
    }
}
