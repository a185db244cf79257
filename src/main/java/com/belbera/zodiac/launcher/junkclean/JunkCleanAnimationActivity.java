package com.belbera.zodiac.launcher.junkclean;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.CleanReporter;
import com.priledor.style.picscollage.JunkCleanManager;

import java.io.File;

/**
 * Junk clean: deletes the junk path handed over by the tip that started it (a leftover folder of
 * an uninstalled app or an obsolete APK), or without a path the junk of JunkCleanManager's last
 * scan, on a worker thread, counts the bytes really freed, shows them counting up and then opens
 * the result page.
 */
public class JunkCleanAnimationActivity extends BaseCompatActivity {

    private static String pendingPath;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView sizeText;
    private String cleanPath;

    /** Junk path to delete in the next clean. */
    public static synchronized void setCleanPath(String path) {
        pendingPath = path;
    }

    public static void setPendingJunkPath(String path) {
        setCleanPath(path);
    }

    private static synchronized String takePendingPath() {
        String path = pendingPath;
        pendingPath = null;
        return path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sizeText = new TextView(this);
        sizeText.setGravity(Gravity.CENTER);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        sizeText.setText("Cleaning…");
        setContentView(sizeText);

        // A screen made again (e.g. turned) keeps the path the one before it took.
        cleanPath = savedInstanceState == null ? takePendingPath() : savedInstanceState.getString("clean_path");
        final String path = cleanPath;
        new Thread(() -> {
            long freed = path == null ? JunkCleanManager.getInstance().clean() : delete(new File(path));
            handler.post(() -> onCleaned(freed));
        }, "junk-clean").start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("clean_path", cleanPath);
    }

    /** Deletes the file or folder with everything in it; returns the bytes freed. */
    public static long delete(File file) {
        long freed = 0;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                freed += delete(child);
            }
        }
        long size = file.isFile() ? file.length() : 0;
        if (file.delete()) {
            freed += size;
        }
        return freed;
    }

    private void onCleaned(long freed) {
        CleanReporter.setCleanedSize(freed);
        CleanReporter.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
        ValueAnimator counter = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        counter.addUpdateListener(animation -> sizeText.setText(
                Formatter.formatShortFileSize(this, (long) (freed * animation.getAnimatedFraction()))));
        counter.start();
        handler.postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) {
                ResultPageActivity.start(this, 0, false, true);
                finish();
            }
        }, 1200);
    }
}
