package com.priledor.style.picscollage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files bundled in the app's assets to the file system.
 */
public final class AssetFileUtils {

    private AssetFileUtils() {
    }

    /**
     * Copies the asset to the path (parent folders are made); false when the asset is missing or
     * cannot be written, in which case no partial file is left.
     */
    public static boolean copyAssetFile(String assetPath, String filePath) {
        File target = new File(filePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = BaseApplication.getContext().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
