/*
 * Picking and sending are split across three steps: onActivityResult keeps the chosen Uri and
 * turns the send button on, upload() checks the configured address and hands a copy of the Uri to
 * a background thread, and send() streams the picture and returns only a boolean. That result is
 * logged and shown back on the main thread. The send button stays off until a picture is chosen
 * and while an upload runs. Success closes the screen, and failure turns the button on again.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BackgroundExecutor;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shares one of the user's pictures as a wallpaper (after the CC0 terms were accepted): Choose
 * picks a picture, Upload sends it to the wallpaper upload address of the config (Application >
 * Wallpaper > UploadUrl) as the body of a POST.
 */
public class UploadWallpaperActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to tell the picker's result apart from others.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Null until the picker returns a picture, and replaced by each later pick.
     */
    private Uri picture;
    private ImageView preview;
    private Button uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_wallpaper);
        preview = findViewById(R.id.upload_wallpaper_preview);
        uploadButton = findViewById(R.id.upload_wallpaper_send);
        // Off until a picture has been chosen, so upload() is normally reached with a picture set.
        uploadButton.setEnabled(false);
        findViewById(R.id.upload_wallpaper_choose).setOnClickListener(v -> {
            // Any content provider offering an image can answer. The null chooser title leaves the
            // system's default.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        });
        uploadButton.setOnClickListener(v -> upload());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri keeps the previous picture and button state.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            picture = data.getData();
            preview.setImageURI(picture);
            uploadButton.setEnabled(true);
        }
    }

    private void upload() {
        // An address missing from the config comes back as the given default "", which fails the
        // empty check below.
        final String address = AssetConfig.getString("", "Application", "Wallpaper", "UploadUrl");
        if (picture == null || TextUtils.isEmpty(address)) {
            ToastUtils.show(R.string.upload_wallpaper_failed);
            return;
        }
        // Stays off for the whole upload so a second tap cannot start another. It is turned on
        // again only on failure.
        uploadButton.setEnabled(false);
        // The background task sends the picture chosen at tap time.
        final Uri uploaded = picture;
        BackgroundExecutor.execute(() -> {
            boolean sent = send(address, uploaded);
            // Toasts, analytics and finish() run on the main thread once the network work has
            // ended.
            MainThreadHandler.post(() -> {
                Analytics.logEvent("Wallpaper_Upload", "result", sent ? "Success" : "Failed");
                if (sent) {
                    ToastUtils.show(R.string.upload_wallpaper_done);
                    finish();
                } else {
                    ToastUtils.show(R.string.upload_wallpaper_failed);
                    uploadButton.setEnabled(true);
                }
            });
        });
    }

    private boolean send(String address, Uri uri) {
        HttpURLConnection connection = null;
        // A null stream from the resolver counts as a failed upload. The stream is closed by
        // try-with-resources on every path.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            String type = getContentResolver().getType(uri);
            // Falls back to image/jpeg when the resolver cannot name the picture's type.
            connection.setRequestProperty("Content-Type", type != null ? type : "image/jpeg");
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8192-byte chunks until read reports the end. A 20000-byte picture goes
                // out as 8192, 8192 and 3616 bytes.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Only 2xx answers count as sent. For example, 201 is success and 302 or 500 are
            // failures.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException | RuntimeException e) {
            Logger.w("UploadWallpaper", "Upload failed: " + e);
            return false;
        } finally {
            // Null when the failure came before the connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
