/*
 * Full-screen welcome page that plays a bundled video and, once playback first starts, runs a
 * timed sequence of captions and slides in the content block and start button. Playback begins
 * only when GdprReceiver, added to the EventBus by registerGdprListener, calls startVideo. Every
 * timed step is posted on one shared Handler. resetVideo runs when the player reports a stop, when
 * the window becomes invisible or gone, and after a start-button dismissal, and it cancels
 * whatever part of that sequence is still pending. Tapping start notifies the DismissListener at
 * once and calls onDismissed 350 ms later.
 */
package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.TextureVideoView;
import com.belbera.zodiac.launcher.view.WebViewActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.WallpaperRefresher;
import com.priledor.style.picscollage.WallpaperHelper;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.BitmapHelper;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.InterpolatorFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class StartVideoLayout extends RelativeLayout implements View.OnClickListener
{
    private static final String TAG = StartVideoLayout.class.getSimpleName();
    private TextureVideoView videoView;
    private TextView titleView;
    private View startButton;
    private View contentView;
    private DismissListener dismissListener;
    private MuteButton muteButton;
    private Context context;
    /**
     * True from the first onPlayStarted until completion or reset. It keeps repeated start
     * callbacks from replaying the intro, and resetVideo stops playback only while it is set.
     */
    private boolean videoStarted = false;
    /**
     * Set from elapsedRealtime at the first playback start and used only to report how long the
     * video had been shown when start is tapped.
     */
    private long videoStartTime;
    private Interpolator interpolator = InterpolatorFactory.create(0.17f, 0.17f, 0.4f, 1);

    /**
     * Every step of the intro timeline goes through this handler, so resetVideo can drop all
     * pending steps at once with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    public StartVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        Analytics.logEvent("Opening_OpenStartPage_Showed", true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.bis);
        videoView = ((TextureVideoView)findViewById(R.id.bim));
        muteButton = (MuteButton)findViewById(R.id.bin);
        startButton = findViewById(R.id.bir);
        startButton.setBackground(RoundDrawables.createRoundRect(Color.WHITE, 0x195b5b5b, DisplayUtils.dpToPx(2), false, true));
        contentView = findViewById(R.id.bio);

        int navHeight = DisplayUtils.getNavigationBarHeight(context);
        // Raises the content block above the navigation bar by adding the bar height to its own
        // margin; for example, a 48 px bar and a 16 px margin give 64 px.
        if(navHeight != 0) {
            LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
            lp.bottomMargin = navHeight + lp.bottomMargin;
        }

        findViewById(R.id.bip).setOnClickListener(this);
        findViewById(R.id.biq).setOnClickListener(this);

        // Builds an android.resource URI for a resource in this package. Playback is requested
        // separately through startVideo.
        String uri = "android.resource://" + getContext().getPackageName()
                + "/2131361835";
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setLooping(false);
        videoView.setPlayListener(new TextureVideoView.PlayListener() {
            @Override
            public void onPlayStarted(int mpPlayer, int what) {
                if (!videoStarted) {
                    videoStarted = true;
                    videoStartTime = SystemClock.elapsedRealtime();
                    Analytics.logEvent("Opening_OpenMP4_Showed");
                    // The mute button fades in right away with no offset, while the first step of
                    // the intro timeline waits one second.
                    animateViewIn(muteButton, 0, 200, null);
                    muteButton.start2();

                    playIntroAnimation();
                }
            }

            @Override
            public void onPlayFailed(int mpPlayer, int what) {
                Analytics.logEvent("Opening_OpenMP4_PlayFailed");
            }

            @Override
            public void onPlayCompleted() {
                // Because videoStarted is cleared here, a later resetVideo skips stopPlayback and
                // the background swap and only clears pending steps and hides the mute button.
                videoStarted = false;
                muteButton.stop();
                fadeOutView(muteButton);
            }

            @Override
            public void onPlayStopped() {
                resetVideo();
            }
        });

        muteButton.setOnClickListener(this);

        cacheBackgroundImage();
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
        // Any window visibility other than VISIBLE stops the video and cancels the intro steps
        // that have not run yet.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            resetVideo();
        }
    }

    void setOnDismissListener(DismissListener l) {
        dismissListener = l;
    }

    /**
     * Schedules the caption timeline relative to playback start: content and start button at 1000
     * ms, a zoom-in caption at 1110 ms, then alternating showTitle and hideTitle steps in which
     * each hide leads the next show by 267 ms (6866 to 7133, 9566 to 9833, 11817 to 12084, 14068
     * to 14335), and finally a 567 ms fade at 15352 ms.
     */
    private void playIntroAnimation() {

        final int offset = DisplayUtils.dpToPx(27);

        handler.postDelayed(() -> {
            animateViewIn(contentView, offset, 470, null);
            // The start button gets its click listener only when its slide-in ends, so taps during
            // the first 1470 ms of playback (1000 + 470) do nothing.
            animateViewIn(startButton, offset, 470, () -> startButton.setOnClickListener(StartVideoLayout.this));
        }, 1000);

        handler.postDelayed(() -> {
            titleView.setText(R.string.alk);
            titleView.setAlpha(0f);
            // The first caption starts at 2.14 times its size and shrinks to normal while fading
            // to 0.8 alpha over 200 ms. Later captions use the smaller 1.1 start scale in
            // showTitle.
            titleView.setScaleX(2.14f);
            titleView.setScaleY(2.14f);
            titleView.setVisibility(VISIBLE);
            titleView.animate()
                    .alpha(0.8f)
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(200).start();
        }, 1110);

        handler.postDelayed(() -> titleView.animate().alpha(0f).setDuration(270).start(), 3780);

        handler.postDelayed(() -> showTitle(R.string.alm), 4433);

        // One Runnable instance serves every hide step. Each posting of it runs on its own.
        Runnable hideTitleTask = this::hideTitle;
        handler.postDelayed(hideTitleTask, 6866);

        handler.postDelayed(() -> showTitle(R.string.alo), 7133);

        handler.postDelayed(hideTitleTask, 9566);

        handler.postDelayed(() -> showTitle(R.string.all), 9833);

        handler.postDelayed(hideTitleTask, 11817);

        handler.postDelayed(() -> showTitle(R.string.alj), 12084);

        handler.postDelayed(hideTitleTask, 14068);

        handler.postDelayed(() -> showTitle(R.string.aln), 14335);

        handler.postDelayed(() -> titleView.animate().alpha(0f).setDuration(567).start(), 15352);
    }

    private void showTitle(int id) {
        titleView.setText(id);
        titleView.setScaleY(1.1f);
        titleView.setScaleX(1.1f);
        titleView.animate().alpha(0.85f).scaleY(1f).scaleX(1f).setDuration(217).start();
    }

    private void hideTitle() {
        titleView.animate().alpha(0f).setDuration(217).start();
    }


    /**
     * Makes the view visible but fully transparent and shifted down by offset pixels, then
     * animates it back to its laid-out position at full opacity with the shared interpolator.
     * endAction, if given, runs when the animation ends.
     */
    private void animateViewIn(View v, int offset, long duration, final Runnable endAction) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(offset);
        final ViewPropertyAnimator a = v.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(duration)
                .setInterpolator(interpolator);
        if (endAction != null) {
            a.withEndAction(endAction);
        }
        a.start();
    }

    /**
     * The view is set INVISIBLE only after the 200 ms fade, so it keeps its layout space.
     */
    private void fadeOutView(final View view) {
        view.animate().alpha(0).setDuration(200).withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bir:
                onStartClicked();
                break;
            case R.id.bip:
                Intent privacyIntent = WebViewActivity.createIntent(
                          AssetConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"})
                        , false, false);
                context.startActivity(privacyIntent);
                break;
            case R.id.biq: {
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");
                Intent termsIntent = WebViewActivity.createIntent(
                          AssetConfig.getString("", new String[]{"Application", "TermsOfServiceURL"})
                        , false, false);
                context.startActivity(termsIntent);
                break;
            }
            case R.id.bin: {
                // muteButton.paused holds the sound state. A tap while paused restores sound, any
                // other tap mutes, and each tap logs which way it went.
                if (muteButton.paused) {
                    Analytics.logEvent("Opening_MusicIcon_Clicked", new String[]{"Type", "Open"});
                    muteButton.resume();
                    videoView.unmute();
                } else {
                    Analytics.logEvent("Opening_MusicIcon_Clicked", new String[]{"Type", "Close"});
                    muteButton.pause();
                    videoView.mute();
                }
                break;
            }
        }
    }

    private void onStartClicked() {
        // The shown time is in whole seconds since first playback, truncated by integer division;
        // for example, 7450 ms is logged as 7s.
        Analytics.logEvent("Opening_Start_Clicked", new String[]{"Mp4ShowedTime", ((SystemClock.elapsedRealtime() - videoStartTime) / 1000) + "s"});
        // The default-launcher check only feeds analytics through its callback. It does not hold
        // back the dismissal below.
        PackageUtils.checkIsDefaultLauncher(success -> {
            if (success) {
                Analytics.logEvent("Opening_Start_SetAsHome_Default", true);
                if (DeviceInfo.isHuawei) {
                    Analytics.logEvent("Opening_Start_SetAsHome_Default_Huawei", true);
                }
            }
        });

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // This uses the View's own postDelayed rather than handler, so the
        // removeCallbacksAndMessages call in resetVideo does not cancel it. The null check covers
        // a listener that is cleared during the 350 ms wait.
        postDelayed(() -> {
            if (dismissListener != null) {
                resetVideo();
                dismissListener.onDismissed();
            }
        }, 350);
    }

    void registerGdprListener() {
        // Playback starts only through GdprReceiver, so this must be called for the video to play
        // at all.
        EventBus.addObserver("NOTIFICATION_GDPR_ALERT_COMPLETED", new GdprReceiver(this));
    }

    private void startVideo() {
        if (videoView != null) {
            videoView.play();
        }
    }

    void resetVideo() {
        // The stop work runs only while videoStarted is set. Pending steps are cancelled and the
        // mute button is hidden in either case.
        if (videoStarted) {
            videoView.stopPlayback();
            setBackground(getResources().getDrawable(R.drawable.arz));

            muteButton.stop();
            fadeOutView(muteButton);
            videoStarted = false;
        }
        handler.removeCallbacksAndMessages(null);
        // Hides the mute button at once, even if the fade started just above is still running.
        if (muteButton.getVisibility() == View.VISIBLE) {
            muteButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout, so the touch goes no further up to the
        // parent.
        return true;
    }

    /**
     * Posts work to the main thread that converts the first drawable in
     * WallpaperRefresher.wallpaperIds to a bitmap and passes it to WallpaperHelper with the
     * application context. An IOException is only printed.
     */
    private void cacheBackgroundImage() {
        MainThreadHandler.post(() -> {
            try {
                Context context = LauncherApplication.getAppContext();
                Bitmap bgBitmap = BitmapHelper.drawableToBitmap(context.getResources().getDrawable(WallpaperRefresher.wallpaperIds[0]));
                WallpaperHelper.getInstance().setWallpaper(context, bgBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    // Starts the video once the GDPR alert has been completed; holds the layout weakly.
    static class GdprReceiver implements EventReceiver {
        private WeakReference<StartVideoLayout> layoutRef;

        private GdprReceiver(StartVideoLayout startVideoLayout) {
            layoutRef = new WeakReference<>(startVideoLayout);
        }

        @Override
        public void onReceive(String topic, EventData data) {
            // The receiver removes itself on the first matching topic, so a later completion event
            // cannot start the video again. If the layout has already been collected, nothing
            // happens.
            if ("NOTIFICATION_GDPR_ALERT_COMPLETED".equals(topic)) {
                EventBus.removeObserver(this);
                StartVideoLayout layout = layoutRef.get();
                if (layout != null) {
                    layout.startVideo();
                }
            }
        }
    }
}
