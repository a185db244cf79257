/*
 * Extracts a zip archive into a directory by way of a sibling temp directory, and packs a file or
 * directory tree into a zip. unzip checks its arguments, unzipToTemp creates the temp directory,
 * extracts every entry into it, moves the result into the destination and finally deletes the temp
 * directory whether or not the steps succeeded. Failures while unzipping surface as ZipException
 * carrying the original message, while zipDirectory prints errors and returns normally.
 */
package com.priledor.style.picscollage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Both null arguments are rejected with a ZipException before any file is touched.
     */
    public static void unzip(File zipFile, File destDir) throws ZipException {
        if (zipFile == null) {
            throw new ZipException("Zip file must not be null");
        } else if (destDir == null) {
            throw new ZipException("Destination directory must not be null");
        } else {
            unzipToTemp(zipFile, destDir);
        }
    }

    /**
     * The ZipFile is closed by try-with-resources before applyContents runs, so every entry is
     * fully written before anything moves. ZipException extends IOException, so failures from
     * extraction are rewrapped here keeping only their message, and the result of the final
     * cleanDir is ignored.
     */
    private static void unzipToTemp(File zipFile, File destDir) throws ZipException {
        File tempDir = createTempDir(destDir);
        try {
            try (ZipFile zip = openZip(zipFile)) {
                extractEntries(zip, tempDir);
            }
            applyContents(tempDir, destDir);
        } catch (IOException e) {
            throw new ZipException(e.getMessage());
        } finally {
            cleanDir(tempDir);
        }
    }

    /**
     * Entries are handled in archive order, and parent directories are created on demand because a
     * file entry may come before its directory entry. The first failure throws, leaving already
     * written files for the caller's cleanup.
     */
    private static void extractEntries(ZipFile zipFile, File tempDir) throws IOException {
        Logger.log("Start unzip " + zipFile.getName() + " to directory " + tempDir.getAbsolutePath());
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();
            Logger.log("zip entry: " + entryName);
            File fileEntry = new File(tempDir, entryName);
            // Entries resolving outside the temp directory are skipped
            if (fileEntry.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
                File dir = fileEntry.getParentFile();
                if (dir.exists() || dir.mkdirs()) {
                    if (entry.isDirectory()) {
                        if (!fileEntry.isDirectory() && !fileEntry.mkdirs()) {
                            throw new ZipException("Create dir failed: " + fileEntry.getAbsolutePath());
                        }
                    } else if (!extractEntry(fileEntry, entry, zipFile)) {
                        throw new ZipException("Generate file entry failed: " + fileEntry.getAbsolutePath());
                    }
                } else {
                    throw new ZipException("Create dir failed: " + dir.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Three cases: a missing destination gets the temp directory renamed onto it; an existing
     * destination whose listFiles is null, such as a plain file, is deleted and then replaced by
     * rename; an existing directory is merged into, overwriting same-named files. The merge case
     * reports problems only through exceptions, so it counts as success.
     */
    private static void applyContents(File tempDir, File destDir) throws IOException {
        boolean success;
        if (!destDir.exists()) {
            success = tempDir.renameTo(destDir);
        } else if (destDir.listFiles() == null) {
            success = destDir.delete();
            if (success) {
                success = tempDir.renameTo(destDir);
            }
        } else {
            moveDirectoryContents(tempDir, destDir);
            success = true;
        }
        if (!success) {
            throw new ZipException("Apply " + tempDir.getAbsolutePath() + "'s content to " + destDir.getAbsolutePath() + " failed");
        }
    }

    /**
     * The name appends the current milliseconds to the destination path, so destination ".../res"
     * at 12345 ms gives ".../res12345", a sibling of the destination; a leftover directory with
     * that name is deleted first.
     */
    private static File createTempDir(File destDir) throws ZipException {
        File tempDir = new File(destDir.getAbsolutePath() + System.currentTimeMillis());
        Logger.log("Create temp unzip dir " + tempDir.getAbsolutePath());
        if (tempDir.exists() && !cleanDir(tempDir)) {
            throw new ZipException("Clean exist temp dir failed: " + tempDir.getAbsolutePath());
        } else if (tempDir.mkdirs()) {
            return tempDir;
        } else {
            throw new ZipException("Create temp dir failed: " + tempDir.getAbsolutePath());
        }
    }

    private static ZipFile openZip(File zipFile) throws IOException {
        return new ZipFile(zipFile);
    }

    /**
     * Copies the entry in 1 KB chunks; an IOException is printed and turned into false, and any
     * other Throwable is rethrown after closing. Success also requires both streams to close
     * without error.
     */
    private static boolean extractEntry(File fileEntry, ZipEntry entry, ZipFile zipFile) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(zipFile.getInputStream(entry), 1024);
            outputStream = new BufferedOutputStream(new FileOutputStream(fileEntry), 1024);
            byte[] buffer = new byte[1024];
            while (true) {
                int count = inputStream.read(buffer);
                // read returns -1 at end of stream; any count of zero or less ends the copy.
                if (count <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (closeQuietly(inputStream)) {
                closeQuietly(outputStream);
            }
            return false;
        } catch (Throwable error) {
            if (closeQuietly(inputStream)) {
                closeQuietly(outputStream);
            }
            throw error;
        }
        return closeQuietly(inputStream) && closeQuietly(outputStream);
    }

    /**
     * A null argument counts as closed; false is returned only when close throws an IOException.
     */
    private static boolean closeQuietly(Closeable closeable) {
        boolean closed = true;
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
                closed = false;
            }
        }
        return closed;
    }

    /**
     * Merges recursively: an existing destination directory receives the source's children, an
     * existing file is deleted and replaced by the moved source, and a new name is simply moved.
     * Source directories that were merged stay behind in sourceDir for the caller to delete.
     */
    private static void moveDirectoryContents(File sourceDir, File destDir) throws IOException {
        Logger.log("Start move directory " + sourceDir.getAbsolutePath() + "'s content to directory " + destDir.getAbsolutePath());
        File[] contents = sourceDir.listFiles();
        if (contents != null) {
            for (File sourceContent : contents) {
                File destContent = new File(destDir, sourceContent.getName());
                if (destContent.exists()) {
                    if (destContent.isDirectory()) {
                        moveDirectoryContents(sourceContent, destContent);
                    } else {
                        ErrorReporter.deleteFile(destContent);
                        ErrorReporter.moveToDirectory(sourceContent, destDir, true);
                    }
                } else {
                    ErrorReporter.moveToDirectory(sourceContent, destDir, true);
                }
            }
        }
    }

    /**
     * Returns whether deleteRecursively reported success.
     */
    private static boolean cleanDir(File dir) {
        Logger.log("Clean dir " + dir.getAbsolutePath());
        return ErrorReporter.deleteRecursively(dir);
    }

    /**
     * A single file lands at the archive root; for a directory its children go at the root without
     * the directory's own name, so a directory holding "b/c.txt" and "d.txt" gives entries
     * "b/c.txt" and "d.txt". Errors are printed rather than thrown, and the stream is still
     * closed, so a partial zip can remain.
     */
    public static void zipDirectory(String sourceDirPath, String zipFilePath) {
        ZipOutputStream zipOut = null;
        try {
            File zipFile = new File(zipFilePath);
            File sourceDir = new File(sourceDirPath);
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            if (sourceDir.isFile()) {
                addToZip(zipOut, sourceDir, "");
            } else {
                File[] items = sourceDir.listFiles();
                if (items == null) {
                    throw new IOException("List files failed: " + sourceDir.getAbsolutePath());
                }
                for (int i = 0; i < items.length; i++) {
                    addToZip(zipOut, items[i], "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    /**
     * Directories add no entry of their own, so empty directories do not appear in the archive;
     * their children get the directory name plus "/" as prefix. An IOException on one file is
     * printed and swallowed, so its siblings are still added.
     */
    private static void addToZip(ZipOutputStream zipOut, File sourceFile, String zipRelativePath) throws IOException {
        FileInputStream in = null;
        try {
            if (sourceFile.isDirectory()) {
                File[] files = sourceFile.listFiles();
                if (files == null) {
                    throw new IOException("List files failed: " + sourceFile.getAbsolutePath());
                }
                for (int i = 0; i < files.length; i++) {
                    addToZip(zipOut, files[i], zipRelativePath + sourceFile.getName() + "/");
                }
            } else {
                byte[] buf = new byte[4096];
                in = new FileInputStream(sourceFile);
                zipOut.putNextEntry(new ZipEntry(zipRelativePath + sourceFile.getName()));
                while (true) {
                    int len = in.read(buf);
                    if (len == -1) {
                        break;
                    }
                    zipOut.write(buf, 0, len);
                }
                zipOut.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }
}
