package com.priledor.style.picscollage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * One step of the zmoji avatar guide dialog: its picture (imageView inside contentView, which is
 * shown only while the step is current), the dialog's shared title and message, and what its two
 * buttons do.
 */
public abstract class GuideStepBase {

    protected ImageView imageView;
    protected View contentView;
    protected TextView titleView;
    protected TextView messageView;

    /** Finds the dialog's shared title and message; subclasses find their own picture. */
    public void bindViews(View rootView) {
        titleView = rootView.findViewById(R.id.zmoji_guide_title);
        messageView = rootView.findViewById(R.id.zmoji_guide_message);
    }

    public abstract void onPositiveClick();

    public abstract void onNegativeClick();

    /** The step becomes the current one. */
    void onShow() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /** The step stops being the current one. */
    void onHide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * The step's wizard picture with the user's avatar (the image file at avatarPath) drawn on it
     * as a square whose side is sizeRatio of the picture's width, centred at (centerXRatio,
     * centerYRatio) of the picture. Without a wizard picture the avatar alone is returned.
     */
    protected static Bitmap loadWizardBitmap(Resources resources, int wizardResId, String avatarPath,
                                             float sizeRatio, float centerXRatio, float centerYRatio) {
        Bitmap avatar = avatarPath == null ? null : BitmapFactory.decodeFile(avatarPath);
        Bitmap wizard = wizardResId == 0 ? null : BitmapFactory.decodeResource(resources, wizardResId);
        if (wizard == null) {
            return avatar;
        }
        Bitmap result = wizard.copy(Bitmap.Config.ARGB_8888, true);
        if (avatar != null) {
            float side = sizeRatio * result.getWidth();
            float cx = centerXRatio * result.getWidth();
            float cy = centerYRatio * result.getHeight();
            new Canvas(result).drawBitmap(avatar, null,
                    new RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2),
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
