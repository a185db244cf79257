/*
 * Card holding a thumbnail image, a full image and a looping video view; on inflation it starts
 * loading the wallpaper list through WallpaperLoader and keeps the result in the wallpapers field.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.WallpaperInfo;
import com.belbera.zodiac.launcher.view.TextureVideoView;
import com.priledor.style.picscollage.WallpaperLoader;

import java.util.List;

public class MinusOneWallpaperView extends FrameLayout {

    ImageView thumbView;
    ImageView imageView;
    TextureVideoView videoView;
    List<WallpaperInfo> wallpapers;

    public MinusOneWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        videoView = findViewById(R.id.va);
        imageView = findViewById(R.id.asw);
        thumbView = findViewById(R.id.aej);

        // Looping is set once here, so any video played in this view later repeats.
        videoView.setLooping(true);

        WallpaperLoader.load(new WallpaperLoader.Callback() {
            @Override
            public void onLoadFinished(List<WallpaperInfo> list) {
                Log.e("devlog", "onLoadFinished: " + list.size());
                // The list is stored only on success, so wallpapers stays null until this callback
                // arrives or after a failure.
                wallpapers = list;
            }

            @Override
            public void onLoadFailed() {
                Log.e("devlog", "onLoadFailed");
            }
        });
    }
}
