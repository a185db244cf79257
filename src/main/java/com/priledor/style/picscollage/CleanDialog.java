/*
 * Floating card that offers to clean junk. The constructor inflates the layout and fills the
 * title, formatted size and icon from the config. onClick starts the clean animation only for the
 * Clean button, and for either button removes the card from GuideManager and clears the showing
 * flag. show sets that flag, onRelease or onWindowRemoved clears it, and isWindowShowing reports
 * it. Subclasses choose the animation type sent as INTENT_KEY_FROM.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.FloatWindowDialog;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

/**
 * Floating junk-clean offer over the desktop (after an install or an uninstall): the junk's icon,
 * title and size; Clean (R.id.abo) hands the junk path to the clean animation, close dismisses.
 */
@SuppressLint("ViewConstructor")
public abstract class CleanDialog extends FloatWindowDialog implements View.OnClickListener {

    /** The junk offered for cleaning. */
    public static class CleanDialogConfig {
        public CharSequence title;
        public Bitmap bitmap;
        public Drawable drawable;
        public String path;
        public long junkSize;
    }

    protected final CleanDialogConfig config;
    private boolean showing;

    public CleanDialog(Context context, CleanDialogConfig config) {
        super(context);
        this.config = config;
        LayoutInflater.from(context).inflate(R.layout.clean_dialog, this);
        TextView title = findViewById(R.id.a1v);
        title.setText(config.title);
        TextView size = findViewById(R.id.aka);
        // Converts the byte count into a short size string with a unit for the current locale.
        size.setText(android.text.format.Formatter.formatShortFileSize(context, config.junkSize));
        ImageView icon = findViewById(R.id.ajt);
        // The bitmap takes precedence over the drawable. With neither set, the icon keeps whatever
        // the layout gives it.
        if (config.bitmap != null) {
            icon.setImageBitmap(config.bitmap);
        } else if (config.drawable != null) {
            icon.setImageDrawable(config.drawable);
        }
        findViewById(R.id.abo).setOnClickListener(this);
        findViewById(R.id.u_).setOnClickListener(this);
    }

    /** 1: obsolete APK, 2: residual files. */
    protected abstract int getCleanAnimationType();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.abo) {
            // The path is passed through a static setter rather than the intent, so it has to be
            // set before the activity starts.
            JunkCleanAnimationActivity.setCleanPath(config.path);
            Intent intent = new Intent(getContext(), JunkCleanAnimationActivity.class)
                    .putExtra("INTENT_KEY_FROM", getCleanAnimationType())
                    .putExtra("INTENT_KEY_JUNK_SIZE", config.junkSize)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivity(getContext(), intent);
        }
        // Both buttons close the offer: it leaves the float window, and the next tip may show.
        GuideManager.getInstance().remove(this);
        onWindowRemoved();
    }

    public void onRelease() {
        showing = false;
    }

    @Override
    public void show(DialogWindow window) {
        // Only the flag is recorded; the window argument is not used here.
        showing = true;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = getDefaultWindowLayoutParams();
        // The view keeps the same params object it hands back for the window.
        setLayoutParams(params);
        return params;
    }

    @Override
    public void onWindowRemoved() {
        onRelease();
    }

    @Override
    public boolean isWindowShowing() {
        return showing;
    }
}
