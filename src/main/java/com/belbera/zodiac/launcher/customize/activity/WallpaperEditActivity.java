package com.belbera.zodiac.launcher.customize.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.WallpaperInfo;
import com.belbera.zodiac.launcher.share.ShareWaySelectView;
import com.priledor.style.picscollage.AbstractWallpaperActivity;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ToastUtils;
import com.priledor.style.picscollage.WallpaperUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture full screen as it will look as the wallpaper; Apply sets it (through
 * AbstractWallpaperActivity) and then returns to the desktop; Share sends it to a chosen app. The
 * picture is the data URI of the intent passed as the "wallpaperData" extra (or of the starting
 * intent itself).
 */
public class WallpaperEditActivity extends AbstractWallpaperActivity {
    private static final String TAG = "WallpaperEditActivity";

    private Uri pictureUri;
    private Bitmap picture;
    private ImageView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_edit);
        previewView = findViewById(R.id.wallpaper_edit_preview);
        findViewById(R.id.wallpaper_edit_back).setOnClickListener(v -> finish());
        findViewById(R.id.wallpaper_edit_apply).setOnClickListener(v -> {
            if (!isSettingWallpaper()) {
                setWallpaper(true);
            }
        });
        // Share lays the app picker over the picture; the chosen app gets the file.
        findViewById(R.id.wallpaper_edit_share).setOnClickListener(v -> {
            ShareWaySelectView shareView = (ShareWaySelectView) getLayoutInflater().inflate(R.layout.share_way_select, null);
            addContentView(shareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shareView.share(pictureUri.getPath(), "Wallpaper");
        });

        Intent data = getIntent().getParcelableExtra("wallpaperData");
        pictureUri = data != null ? data.getData() : getIntent().getData();
        picture = decode(pictureUri);
        if (picture == null) {
            ToastUtils.show(R.string.ao5);
            finish();
            return;
        }
        refresh();
    }

    @Override
    protected void refresh() {
        if (previewView != null && picture != null) {
            previewView.setImageBitmap(picture);
        }
    }

    @Override
    protected WallpaperInfo getWallpaperInfo() {
        WallpaperInfo info = new WallpaperInfo();
        if (pictureUri != null) {
            info.url = pictureUri.toString();
            info.thumbnailUrl = info.url;
        }
        return info;
    }

    @Override
    protected Bitmap getWallpaperBitmap() {
        return picture;
    }

    /** The picture at uri, sampled down to about twice the screen size; null when unreadable. */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            Point screen = WallpaperUtils.getScreenDimensions(this);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= screen.x * 2 && bounds.outHeight / (sample * 2) >= screen.y) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Logger.w(TAG, "Cannot read " + uri + ": " + e);
            return null;
        }
    }
}
