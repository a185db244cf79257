package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.belbera.zodiac.launcher.junkclean.JunkCleanAfterUninstallActivity;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk known from the last scan, by category (JunkSizes); a size of zero means nothing is
 * known yet and a scan has to run first. Junk is what the clean tips name: the leftover folder of
 * a removed app (Android/data/PACKAGE on shared storage), APKs in Download whose app is installed
 * at that version or newer (obsolete), and this app's caches.
 */
public final class JunkCleanManager {

    private static final JunkCleanManager INSTANCE = new JunkCleanManager();

    private final JunkSizes sizes = new JunkSizes();
    private final List<File> junk = new ArrayList<>();

    private JunkCleanManager() {
    }

    public static JunkCleanManager getInstance() {
        return INSTANCE;
    }

    /** Bytes of junk found by the last scan, all categories together. */
    public long getJunkSize() {
        return sizes.getTotalSize();
    }

    /** Looks for junk again and returns its size. */
    public synchronized long scan(Context context) {
        sizes.reset();
        junk.clear();
        File[] appFolders = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        long residual = 0;
        for (File folder : appFolders == null ? new File[0] : appFolders) {
            if (!PackageUtils.isInstalled(folder.getName())) {
                junk.add(folder);
                residual += sizeOf(folder);
            }
        }
        sizes.setResidualSize(residual);
        long apks = 0;
        for (File apk : obsoleteApks(context, null)) {
            junk.add(apk);
            apks += apk.length();
        }
        // An obsolete APK is an installer file left behind: temporary junk.
        sizes.setTempSize(apks);
        long cache = 0;
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                junk.add(file);
                cache += sizeOf(file);
            }
        }
        sizes.setCacheSize(cache);
        return getJunkSize();
    }

    /** Deletes the junk of the last scan; returns the bytes freed. */
    public synchronized long clean() {
        long freed = 0;
        for (File file : junk) {
            freed += JunkCleanAnimationActivity.delete(file);
        }
        junk.clear();
        sizes.reset();
        return freed;
    }

    /** After pkg was removed: offers to clean its leftover folder when there is one. */
    public void offerResidualFiles(Context context, String pkg) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
        long size = sizeOf(folder);
        if (size > 0) {
            offer(context, GuideManager.GuideType.JUNK_CLEAN_UNINSTALL_TIP, pkg, folder, size);
        }
    }

    /** After pkg was installed: offers to delete its installer APK left in Download. */
    public void offerObsoleteApk(Context context, String pkg, CharSequence label) {
        for (File apk : obsoleteApks(context, pkg)) {
            offer(context, GuideManager.GuideType.JUNK_CLEAN_INSTALL_TIP, label, apk, apk.length());
        }
    }

    /**
     * The offer floats over the screen as the type's tip when overlays are allowed; otherwise it
     * opens as a screen of its own.
     */
    private static void offer(Context context, GuideManager.GuideType type, CharSequence title, File path, long size) {
        CleanDialog.CleanDialogConfig config = new CleanDialog.CleanDialogConfig();
        config.title = title;
        config.path = path.getPath();
        config.junkSize = size;
        if (Settings.canDrawOverlays(context)) {
            GuideManager.getInstance().show(context, type, config);
        } else {
            JunkCleanAfterUninstallActivity.launch(config, type);
        }
    }

    /** APKs in Download of pkg (any app when null) whose app is installed at that version or newer. */
    private static List<File> obsoleteApks(Context context, String pkg) {
        List<File> apks = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        PackageManager pm = context.getPackageManager();
        for (File file : files == null ? new File[0] : files) {
            PackageInfo archive = file.getName().endsWith(".apk") ? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
            if (archive == null || (pkg != null && !pkg.equals(archive.packageName))) {
                continue;
            }
            try {
                if (pm.getPackageInfo(archive.packageName, 0).getLongVersionCode() >= archive.getLongVersionCode()) {
                    apks.add(file);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: the APK is still needed
            }
        }
        return apks;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        long size = file.isFile() ? file.length() : 0;
        for (File child : children == null ? new File[0] : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
