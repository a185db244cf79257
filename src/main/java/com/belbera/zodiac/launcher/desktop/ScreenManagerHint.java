/*
 * Shows an icon and message strip that fades in over 500, stays until its alarm fires after being
 * scheduled with 3000, then fades out over 500 and goes GONE. showWithFrequency stores the
 * frequency and either starts the fade-in, scheduling the alarm when it ends, or reschedules the
 * alarm if the hint is already showing. hide resets the frequency to NONE only after the fade-out.
 * setMessageAndIcon needs the child views found in onFinishInflate.
 */
package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.content.res.Resources;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Alarm;
import com.priledor.style.picscollage.AlarmListener;
import com.priledor.style.picscollage.ViewUtils;
import com.superapps.view.TypefacedTextView;

/**
 * @desc 屏幕编辑提示
 */
public class ScreenManagerHint extends LinearLayout {
    public enum ShowFrequency {
        NONE,
        EVERY_PAGE,
        WHOLE_SCREEN,
    }

    private AppCompatImageView iconView;
    private TypefacedTextView messageView;

    private ShowFrequency showFrequency;

    /**
     * Flips at once when show or hide begins, not when the fade ends, so calls made during a fade
     * act on the target state.
     */
    private boolean visible;
    private Alarm hideTimer = new Alarm();

    public ScreenManagerHint(Context context) {
        this(context, null);
    }

    public ScreenManagerHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenManagerHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When the alarm fires the hint fades itself out.
        hideTimer.setListener(new AlarmListener() {
            @Override
            public void onAlarm(Alarm alarm) {
                hide();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageView = (TypefacedTextView) ViewUtils.findView(this, R.id.bg2);
        iconView = (AppCompatImageView) ViewUtils.findView(this, R.id.bg1);
    }

    public void showWithFrequency(ShowFrequency frequency) {
        showFrequency = frequency;

        // While already showing, only the alarm is scheduled again, which keeps the hint up
        // longer.
        if (visible) {
            hideTimer.schedule(3000);
        } else {
            // show
            visible = true;

            setVisibility(View.VISIBLE);
            // Starts fully transparent so the fade-in begins from nothing.
            setAlpha(0);

            animate().alpha(1).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    hideTimer.schedule(3000);
                }
            }).start();
        }
    }

    public ShowFrequency getShowFrequency() {
        return showFrequency;
    }

    public void hide() {
        // A call while already hidden or fading out does nothing.
        if (visible) {
            visible = false;

            animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    // The frequency reports NONE only once the fade-out has finished.
                    showFrequency = ShowFrequency.NONE;
                }
            }).start();
        }
    }

    public void setMessageAndIcon(String message, int icon) {
        // update message
        if (! TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        else {
            messageView.setVisibility(View.GONE);
        }
        // update icon
        VectorDrawableCompat drawable = null;
        // A resource that cannot be found is caught and leaves the drawable null, so the icon view
        // is hidden.
        try {
            drawable = VectorDrawableCompat.create(getResources(), icon, null);
        }
        catch (Resources.NotFoundException ignored) {
        }
        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        }
        else {
            iconView.setVisibility(View.GONE);
        }
    }
}
