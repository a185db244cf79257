/*
 * Unpacks a zip archive into a directory, one entry at a time, from a buffered stream. Each
 * entry's target path is resolved and checked against the destination's canonical path before
 * anything is written. Directory entries only make folders, and file entries create any missing
 * parent folders first, then stream their bytes through one shared 8 KB buffer.
 */
package com.priledor.style.picscollage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks downloaded zip archives (effect packages). */
public final class ArchiveUtils {

    private ArchiveUtils() {
    }

    /**
     * Unpacks the zip file into the directory (made when missing). An entry that would land
     * outside the directory ("../") fails the whole extraction with an IOException.
     */
    public static void extract(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // mkdirs returns false when the folder already exists, so the isDirectory test keeps an
        // existing destination from being reported as a failure.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("Cannot create " + destDir);
        }
        // The trailing separator makes the prefix test exact: for "/data/fx", a sibling such as
        // "/data/fx2/a" fails the check.
        String destPath = dest.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (InputStream file = new FileInputStream(zipPath);
             ZipInputStream zip = new ZipInputStream(new BufferedInputStream(file))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // Archives may list a file before, or without, its folder entry, so the parent is
                // made here as well.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // On a ZipInputStream, read returns -1 at the end of the current entry, not
                    // the whole archive, so each output file gets only its own entry's bytes.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
