/*
 * A full-screen loading overlay that swallows all touches and changes its image every 400 ms
 * through a Handler while it is attached. The frame images are looked up by name with
 * getIdentifier. A dismiss request is held back until at least four frames have been shown. It
 * then reaches the DismissListener as onDismissStart and onDismissEnd back to back, with no exit
 * animation.
 */
package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.RingAnimator;
import com.priledor.style.picscollage.Logger;

public class CommonLoadingOverlay extends RelativeLayout {

    private static final String TAG = CommonLoadingOverlay.class.getSimpleName();
    private int[] loadingFrames;
    /**
     * The no-argument Handler posts to the Looper of the thread that built this view, and the
     * ticker changes views on that same thread.
     */
    private Handler handler = new Handler();
    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            frameIndex++;
            // frameIndex grows before the check, so the first tick shows frame 1. The initial
            // frame 0 is set in onFinishInflate. Once four ticks have passed and a dismiss is
            // pending, the ticker notifies the listener and stops posting itself, which freezes
            // the image.
            if (frameIndex >= 4 && dismissRequested) {
                dismissRequested = false;
                // 不再切图，通知 dismiss
                notifyDismissed();
            } else if (loadingFrames != null && loadingFrames.length > 0) {
                // The index wraps around the frame list. With four frames the ticks show 1, 2, 3,
                // 0, 1 and so on. With two frames they show 1, 0, 1, 0 and so on.
                int loadingPictureRes = loadingFrames[frameIndex % loadingFrames.length];
                loadingImage.setImageResource(loadingPictureRes);
                handler.postDelayed(this, 400);
            }
        }
    };
    /**
     * The number of ticks since the overlay was attached. It is never reset.
     */
    private int frameIndex;
    /**
     * Set by requestDismiss while fewer than four ticks have passed. The ticker consumes it.
     */
    private boolean dismissRequested;
    private DismissListener dismissListener;

    private ImageView loadingImage;
    private TextView messageView;


    public CommonLoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFrameResources();
    }

    /**
     * The frames are found by name in this package's drawables. getIdentifier returns 0 when no
     * resource has that name.
     */
    private void loadFrameResources() {
        Resources res = getResources();
        final String packageName = getContext().getPackageName();
        switch ("launcherJelly") {
            case "launcherEmoji":
                loadingFrames = new int[] {
                        res.getIdentifier("ic_loading_1_emoji", "drawable", packageName),
                        res.getIdentifier("ic_loading_2_emoji", "drawable", packageName),
                        res.getIdentifier("ic_loading_3_emoji", "drawable", packageName),
                        res.getIdentifier("ic_loading_4_emoji", "drawable", packageName)
                };
                break;
            case "launcherChocolate":
                loadingFrames = new int[] {
                        res.getIdentifier("ic_loading_1_coco", "drawable", packageName),
                        res.getIdentifier("ic_loading_2_coco", "drawable", packageName),
                        res.getIdentifier("ic_loading_3_coco", "drawable", packageName),
                        res.getIdentifier("ic_loading_4_coco", "drawable", packageName)
                };
                break;
            case "launcherSP":
                loadingFrames = new int[] {
                        res.getIdentifier("ic_loading_1_pop", "drawable", packageName),
                        res.getIdentifier("ic_loading_2_pop", "drawable", packageName),
                        res.getIdentifier("ic_loading_3_pop", "drawable", packageName),
                        res.getIdentifier("ic_loading_4_pop", "drawable", packageName),
                        res.getIdentifier("ic_loading_5_pop", "drawable", packageName)
                };
                break;
            case "launcher":
                loadingFrames = new int[] {
                        res.getIdentifier("ic_loading_1", "drawable", packageName),
                        res.getIdentifier("ic_loading_2", "drawable", packageName),
                        res.getIdentifier("ic_loading_3", "drawable", packageName),
                        res.getIdentifier("ic_loading_4", "drawable", packageName)
                };
                break;
            case "launcherCookie":
                loadingFrames = new int[] {
                        res.getIdentifier("ic_loading_1_cookie", "drawable", packageName),
                        res.getIdentifier("ic_loading_2_cookie", "drawable", packageName),
                        res.getIdentifier("ic_loading_3_cookie", "drawable", packageName),
                        res.getIdentifier("ic_loading_4_cookie", "drawable", packageName)
                };

                break;
            case "launcherJelly":
                loadingFrames = new int[] {
                        res.getIdentifier("ic_loading_1", "drawable", packageName),
                        res.getIdentifier("ic_loading_2", "drawable", packageName)
                };

                break;
            default:
                loadingFrames = new int[] {
                        R.drawable.a78,
                        R.drawable.a79,
                        R.drawable.a7_,
                        R.drawable.a7a
                };

        }
    }

    /**
     * This must name the same first image that loadFrameResources uses, because the ticker's first
     * tick moves on to index 1.
     */
    private int getFirstLoadingPictureRes() {
        Resources res = getResources();
        final String packageName = getContext().getPackageName();
        switch ("launcherJelly") {
            case "launcherEmoji":
                return res.getIdentifier("ic_loading_1_emoji", "drawable", packageName);
            case "launcherChocolate":
                return res.getIdentifier("ic_loading_1_coco", "drawable", packageName);
            case "launcherSP":
                return res.getIdentifier("ic_loading_1_pop", "drawable", packageName);
            case "launcherCookie":
                return res.getIdentifier("ic_loading_1_cookie", "drawable", packageName);
            case "launcher":
                return res.getIdentifier("ic_loading_1", "drawable", packageName);
            case "launcherJelly":
                return res.getIdentifier("ic_loading_1", "drawable", packageName);
            default:
                return R.drawable.a78;

        }
    }

    public void setContent(String title) {
        messageView.setText(title);
    }

    /**
     * Consumes every touch so that views underneath the overlay get none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 捕获所有触摸事件
        return true;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void requestDismiss() {
        Logger.d("Welcome.test", "requestDismiss");

        // 至少已切换 4 帧
        if (frameIndex >= 4) {
            // After four ticks, which is about 1600 ms from attach, the listener is called right
            // away. Otherwise the call is deferred to the first tick where frameIndex reaches 4.
            notifyDismissed();
        } else {
            dismissRequested = true;
        }
    }

    /**
     * Both callbacks fire together because this overlay has no exit animation of its own.
     */
    private void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismissStart();
            dismissListener.onDismissEnd();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingImage = (ImageView) findViewById(R.id.ag7);
        messageView = (TextView) findViewById(R.id.ih);
        // The first frame is shown at once, so nothing is blank before the first 400 ms tick.
        loadingImage.setImageResource(getFirstLoadingPictureRes());


        // For these flavors, RingAnimator handles the views with ids ag5 and ag6. Otherwise ag5 is
        // hidden, but it keeps its layout space.
        if (LauncherApplication.isEmojiFlavor() || LauncherApplication.isChocolateFlavor() ||
                LauncherApplication.isSpFlavor() || LauncherApplication.isCookieFlavor() ||
                LauncherApplication.isLauncherFlavor() || LauncherApplication.isLollipopFlavor()
                || LauncherApplication.isLiveFlavor() || LauncherApplication.isHoroscopeFlavor() ||
                LauncherApplication.isJellyFlavor()) {
            new RingAnimator(this, R.id.ag5, R.id.ag6).applyInitialFade();
        } else {
            findViewById(R.id.ag5).setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick runs 400 ms after attach. The event is logged on every attach.
        handler.postDelayed(frameTicker, 400);

        Analytics.logEvent("Opening_Loading_Showed");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick, so no frame change or deferred dismiss runs after detach.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean canDismiss() {
        return true;
    }

}
