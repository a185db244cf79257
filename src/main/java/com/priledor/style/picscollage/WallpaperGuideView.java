package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager.PermissionGuideType;

/**
 * Guide floated over the system live-wallpaper preview (WALLPAPER_LIVE or WALLPAPER_3D): tap Set
 * wallpaper. The manager asks its type back to show the same guide again.
 */
public class WallpaperGuideView extends BaseFloatView {

    private final PermissionGuideType type;

    public WallpaperGuideView(Context context, PermissionGuideType type) {
        super(context);
        this.type = type;
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(type == PermissionGuideType.WALLPAPER_3D
                ? R.string.guide_wallpaper_3d : R.string.guide_wallpaper_live);
    }

    public PermissionGuideType getType() {
        return type;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
