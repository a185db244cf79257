/*
 * Launch screen for the album shortcut. It starts loading the native_app_open ad at creation, and
 * once the ad loads it switches to an ad layout. Otherwise it opens the album activity after a
 * timeout. The ad view is created in loadSplashAd and then shared by the load listener, the resume
 * timer and onDestroy, which releases it. The skip button, back press and timer all end in
 * launchAlbum.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

public class AlbumShortcutActivity extends Activity {

    private KCNativeAdView nativeAdView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the listener is set, because it is what creates nativeAdView; setting
        // the listener first would throw a NullPointerException.
        loadSplashAd();
        nativeAdView.setOnAdLoadedListener((adView) -> {
                    showAdSplash();
                }
        );
        TrackerEventLogger.log("album_shortcut_clicked");
        TrackerEventLogger.log("album_tab_selfies_viewed", "from", "shortcut");
        // Records how the camera was reached, plus whether the coin center's ad-free state is
        // active at this moment.
        TrackerEventLogger.log("camera_opened", "entry", "album_shortcut",
                "type", MainApplication.appReady ? "cold" : "warm", "ad_free", CoinCenterManager.getInstance().isAdFreeActive() ? "yes" : "no");
    }

    private void loadSplashAd() {
        View adLayoutView = View.inflate(this, R.layout.splash_advertisement, null);

        nativeAdView = new KCNativeAdView(this);
        nativeAdView.setAdLayoutView(adLayoutView);
        // The ad layout fills whatever parent the ad view gives it.
        adLayoutView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nativeAdView.loadAd("native_app_open");
    }

    private void showAdSplash() {
        // onCreate never sets a layout, so the screen has no content of its own until an ad has
        // loaded.
        setContentView(R.layout.style_ad_splash_background);
        FrameLayout nativeContainer = (FrameLayout) findViewById(R.id.ad_container);
        Button skipButton = (Button) findViewById(R.id.skip_button);
        skipButton.setOnClickListener((view) -> {
            launchAlbum();
            finish();
        });

        // A view that already has a parent makes addView throw IllegalStateException, so any
        // earlier parent is detached first.
        if (nativeAdView.getParent() != null) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        nativeContainer.addView(nativeAdView, params);
        // Raised above the ad view that was just added, so the skip button stays visible and
        // tappable.
        skipButton.bringToFront();
    }

    private void launchAlbum() {
        Intent albumIntent = new Intent(this, ActivityClasses.getAlbumActivityClass());
        albumIntent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_shortcut");
        startActivity(albumIntent);
        // Finishes the activity itself after starting the album, so callers do not need to do it
        // first.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After 4000 ms in front, the album opens unless nativeAdView.isAdShown() is true. onPause
        // cancels this.
        handler.postDelayed(() -> {
            if (!nativeAdView.isAdShown()) {
                launchAlbum();
                finish();
            }
        }, 4000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending callback, including the resume timer, so a backgrounded screen does
        // not open the album; each resume posts a fresh 4000 ms timer.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check keeps release from running twice and lets the field be cleared after
        // release.
        if (nativeAdView != null) {
            nativeAdView.release();
            nativeAdView = null;
        }
    }

    @Override
    public void onBackPressed() {
        launchAlbum();
        finish();
    }
}
