package com.priledor.style.picscollage;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * The launcher's helpers about this app and the other installed packages (default-launcher state,
 * install time, new user, launching), plus the small file, view-geometry and icon helpers the
 * launcher code calls on the same class.
 */
public final class PackageUtils {

    private static final String TAG = "PackageUtils";

    /** Answer of an asynchronous yes/no check. */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    private PackageUtils() {
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    // ---------------------------------------------------------------------------------------
    // Default launcher

    /** Whether this app is the launcher that the HOME intent resolves to by default. */
    public static boolean isDefaultLauncher() {
        Context context = context();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Checks the default launcher on the main thread's next pass (after a chooser closed) and answers there. */
    public static void checkDefaultLauncher(final ResultCallback callback) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(isDefaultLauncher());
            }
        });
    }

    public static void checkIsDefaultLauncher(ResultCallback callback) {
        checkDefaultLauncher(callback);
    }

    public static void queryState(ResultCallback callback) {
        checkDefaultLauncher(callback);
    }

    // ---------------------------------------------------------------------------------------
    // Install and user state

    /** When this app was first installed (ms); 0 when the package manager does not know it. */
    public static long getInstallTime() {
        Context context = context();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static long getFirstInstallTime() {
        return getInstallTime();
    }

    /** Installed fresh at this version (not an upgrade from an older one). */
    public static boolean isNewInstall() {
        return BaseApplication.getFirstVersionInfo().versionCode == BaseApplication.getCurrentVersionInfo().versionCode;
    }

    public static boolean isNewUser() {
        return isNewInstall();
    }

    /** The newest version code the config announces; 0 when none. */
    public static int getLatestVersionCode() {
        return AssetConfig.getInt(0, "Application", "Update", "LatestVersionCode");
    }

    /** A newer version than this one is out. */
    public static boolean isUpdateEnabled() {
        return BaseApplication.getCurrentVersionInfo().versionCode < getLatestVersionCode();
    }

    public static boolean isInstalled(String packageName) {
        return OverlayPermission.isPackageInstalled(packageName);
    }

    public static boolean isPackageInstalled(String packageName) {
        return isInstalled(packageName);
    }

    public static Drawable getAppIcon(String packageName) {
        try {
            return context().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Brands the config lists under "Application/SetAsHome/ExcludedBrands" get no set-as-home prompts. */
    public static boolean isExcluded() {
        List<String> brands = AssetConfig.getStringList("Application", "SetAsHome", "ExcludedBrands");
        for (String brand : brands) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Welcome

    public static boolean isWelcomeEnabled() {
        return AssetConfig.getBoolean(true, "Application", "Welcome", "Enabled");
    }

    public static boolean isSupported() {
        return isWelcomeEnabled();
    }

    /** The welcome is done once its loading step was seen. */
    public static boolean isWelcomeCompleted() {
        return PrefsStore.getInstance(AppContext.context).getBoolean("seen_loading", false);
    }

    /** The welcome asks for the access permission on systems with runtime permissions. */
    public static boolean requiresPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The floating permission guide needs the right to draw over other apps. */
    public static boolean canShowFloatGuide() {
        return OverlayPermission.canDrawOverlays(context());
    }

    // ---------------------------------------------------------------------------------------
    // Launcher transitions

    /** A panel opens over the desktop: the dock hides. */
    public static void beginTransition(Launcher launcher) {
        launcher.hideBars();
    }

    public static void endTransition(Launcher launcher) {
        launcher.showBars();
    }

    /** A floating window came up over the launcher: the desktop stops taking touches. */
    public static void onLauncherShown(Launcher launcher) {
        launcher.prepare();
    }

    public static void onLauncherHidden(Launcher launcher) {
        launcher.prepareHide();
    }

    /** Asks the system to uninstall the component's app; the result comes back to the launcher under requestCode. */
    public static boolean launchComponent(Launcher launcher, ComponentName component, int requestCode, IconPackInfo user) {
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.fromParts("package", component.getPackageName(), component.getClassName()));
        if (user != null) {
            intent.putExtra(Intent.EXTRA_USER, user.getUser());
        }
        try {
            launcher.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.w(TAG, "Cannot uninstall " + component + ": " + e);
            return false;
        }
    }

    /** Opens the first of the packages that is installed and can be launched. */
    public static boolean launchFirstAvailable(List<String> packageNames, Context context, View source) {
        PackageManager pm = context.getPackageManager();
        for (String packageName : packageNames) {
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                continue;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                Logger.w(TAG, "Cannot launch " + packageName + ": " + e);
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // System settings

    public static boolean isMobileDataEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return tm.isDataEnabled();
            } catch (SecurityException ignored) {
                // falls back to the network state
            }
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /**
     * Apps may not switch mobile data themselves: this opens the system's data settings instead and
     * answers false when even that is not possible.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static void setRingerMode(int mode) {
        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        try {
            am.setRingerMode(mode);
        } catch (SecurityException e) {
            // Do-not-disturb access is needed to leave silent mode on some systems.
            Logger.w(TAG, "Ringer mode not changed: " + e);
        }
    }

    public static void logException(Throwable e) {
        Logger.e(TAG, "Exception: " + android.util.Log.getStackTraceString(e));
    }

    // ---------------------------------------------------------------------------------------
    // Numbers and names

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return Math.round(dp * metrics.density);
    }

    public static float toFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /** A percentage shown as a whole number, e.g. 42.6 gives 43. */
    public static int formatNumber(double value) {
        return (int) Math.round(value);
    }

    /** A label without surrounding spaces (and no-break spaces); "" for null. */
    public static String normalize(CharSequence label) {
        if (label == null) {
            return "";
        }
        return label.toString().replace('\u00A0', ' ').trim();
    }

    /** A name fit for a file: every character other than letters, digits, '.', '-' and '_' becomes '_'. */
    public static String toFileName(String name) {
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The MD5 of the text as 32 hex digits, a stable file name for a URL. */
    public static String hashFileName(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** The last path segment of a URL or path without its extension ("a/b/pic.png?x=1" gives "pic"). */
    public static String getBaseName(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The extension of the last path segment ("a/b/pic.png?x=1" gives "png"), "" when none. */
    public static String getExtension(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static String lastSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** In a right-to-left layout pages run backwards: position p of count is shown at count - 1 - p. */
    public static int mapPosition(boolean isRtl, int count, int position) {
        return isRtl ? count - 1 - position : position;
    }

    public static boolean isRtl() {
        return DisplayUtils.isRtl();
    }

    // ---------------------------------------------------------------------------------------
    // Files

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Deletes everything inside the directory, keeping the directory itself. */
    public static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child);
            }
            if (!child.delete()) {
                Logger.w(TAG, "Cannot delete " + child);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Views and screen

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(size);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size.set(dm.widthPixels, dm.heightPixels);
        }
        return size;
    }

    /** Whether the point (in the view's coordinates) lies inside the view grown by slop on every side. */
    public static boolean pointInView(View view, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < view.getWidth() + slop && y < view.getHeight() + slop;
    }

    /**
     * Moves coord (a point in the descendant's coordinates) into the ancestor's coordinates,
     * through each parent's position, scroll, translation and scale; returns the total scale.
     * The ancestor's own scroll is counted only when includeRootScroll.
     */
    public static float getDescendantCoordinates(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        float[] pt = {coord[0], coord[1]};
        float scale = 1f;
        View v = descendant;
        while (v != ancestor && v != null) {
            if (v != descendant || includeRootScroll) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(pt);
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            scale *= v.getScaleX();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v != null && includeRootScroll) {
            pt[0] -= v.getScrollX();
            pt[1] -= v.getScrollY();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    public static float getRelativeLocation(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        return getDescendantCoordinates(descendant, ancestor, coord, includeRootScroll);
    }

    public static float getLocationInAncestor(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        return getDescendantCoordinates(descendant, ancestor, coord, includeRootScroll);
    }

    // ---------------------------------------------------------------------------------------
    // Icons

    /**
     * The most common hue among about samples x samples pixels of the bitmap (nearly transparent,
     * nearly grey, white and black pixels skipped), as the most frequent colour of that hue;
     * Color.BLACK when nothing counts.
     */
    public static int getDominantColor(Bitmap bitmap, int samples) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int step = (int) Math.sqrt((height * width) / (double) (samples * samples));
        if (step < 1) {
            step = 1;
        }
        float[] hueScores = new float[360];
        float[] hsv = new float[3];
        int bestHue = -1;
        float bestHueScore = -1;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int argb = bitmap.getPixel(x, y);
                if (((argb >> 24) & 0xFF) < 0x80) {
                    continue;
                }
                Color.colorToHSV(argb | 0xFF000000, hsv);
                int hue = (int) hsv[0] % 360;
                float score = hsv[1] * hsv[2];
                if (score <= 0) {
                    continue;
                }
                hueScores[hue] += score;
                if (hueScores[hue] > bestHueScore) {
                    bestHueScore = hueScores[hue];
                    bestHue = hue;
                }
            }
        }
        if (bestHue < 0) {
            return Color.BLACK;
        }
        SparseArray<Float> colorScores = new SparseArray<>();
        int bestColor = Color.BLACK;
        float bestColorScore = -1;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (((pixel >> 24) & 0xFF) < 0x80) {
                    continue;
                }
                int rgb = pixel | 0xFF000000;
                Color.colorToHSV(rgb, hsv);
                if ((int) hsv[0] % 360 != bestHue) {
                    continue;
                }
                float score = colorScores.get(rgb, 0f) + hsv[1] * hsv[2];
                colorScores.put(rgb, score);
                if (score > bestColorScore) {
                    bestColorScore = score;
                    bestColor = rgb;
                }
            }
        }
        return bestColor;
    }

    public static int findDominantColor(Bitmap bitmap, int samples) {
        return getDominantColor(bitmap, samples);
    }

    /** A launcher icon from a bitmap: scaled to the launcher's icon size; null stays null. */
    public static Bitmap wrapBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        int size = iconSize(context);
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** A launcher icon drawn from a drawable at the launcher's icon size. */
    public static Bitmap wrapDrawable(Drawable drawable, Context context) {
        int size = iconSize(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    private static int iconSize(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int dpi = am != null ? am.getLauncherLargeIconDensity() : DisplayMetrics.DENSITY_DEFAULT;
        int sizeDp = 48;
        return Math.round(sizeDp * dpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
