/*
 * Launch screen that may show a native_app_open ad and a consent alert before opening the main
 * activity. onCreate picks the path. A consent-region user with pending consent gets the alert,
 * and the listener waits for a decision. If an ad view exists, the screen waits for the ad to
 * load. Otherwise home opens after 100 ms. gdprShown, nativeAdView and handler are shared by the
 * listener, the resume timer and the lifecycle methods.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;
import com.lantavel.colorcam.SplashBaseActivity;

public class SplashActivity extends SplashBaseActivity {
    private static boolean firstLaunch = true;
    public static boolean splashEnabled = false;
    private KCNativeAdView nativeAdView;
    private Handler handler = new Handler();
    private boolean gdprShown = false;
    private GdprManager.ConsentListener consentListener = new GdprManager.ConsentListener() {
        @Override
        public void onStateChanged(GdprManager.ConsentState oldState, GdprManager.ConsentState newState) {
            // Any state other than TO_BE_CONFIRMED clears gdprShown, so the resume timer can act
            // again.
            if (newState == GdprManager.ConsentState.TO_BE_CONFIRMED) {
                showPrivacyPolicy();
            } else {
                gdprShown = false;
                // If nativeAdView.isAdShown() is true the ad screen is shown; otherwise home opens
                // after 2000 ms.
                if (nativeAdView != null && nativeAdView.isAdShown()) {
                    showAdSplash();
                } else {
                    handler.postDelayed(() -> {
                        launchHome();
                        finish();
                    }, 2000);
                }
            }
        }
    };

    private void launchHome() {
        Intent intent = new Intent(this, ActivityClasses.getMainActivityClass());
        // The show-home extra is added only when HomePagePolicy asks for it.
        if (HomePagePolicy.shouldOpenHome()) {
            intent.putExtra("intent_extra_show_home", true);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (firstLaunch) {
            loadSplashAd();
        } else {
            firstLaunch = true;
        }

        GdprManager.ConsentState consentState = GdprManager.getConsentState();
        // This branch sets no ad-loaded listener; once consent is settled, the consent listener
        // decides between the ad and home.
        if (GdprManager.isGdprUser() && consentState == GdprManager.ConsentState.TO_BE_CONFIRMED) {
            showPrivacyPolicy();
            GdprManager.addListener(consentListener);
        } else if (nativeAdView != null) {
            nativeAdView.setOnAdLoadedListener(adView -> showAdSplash());
        } else {
            handler.postDelayed(() -> {
                launchHome();
                finish();
            }, 100);
        }
    }

    private void loadSplashAd() {
        // Logs the ad opportunity before the load starts.
        AdEventLogger.logAdChance("native_app_open");

        View adLayoutView = View.inflate(this, R.layout.splash_advertisement, null);

        nativeAdView = new KCNativeAdView(this);
        nativeAdView.setAdLayoutView(adLayoutView);
        adLayoutView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nativeAdView.loadAd("native_app_open");
    }

    private void showAdSplash() {
        // Guarded because the resume timer may already have released the ad view and set it to
        // null.
        if (nativeAdView != null) {
            setContentView(R.layout.style_ad_splash_background);
            FrameLayout nativeContainer = (FrameLayout) findViewById(R.id.ad_container);
            Button skipButton = (Button) findViewById(R.id.skip_button);
            skipButton.setOnClickListener(view -> {
                launchHome();
                finish();
            });

            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            nativeContainer.addView(nativeAdView, params);
            skipButton.bringToFront();
        }
    }

    private void showPrivacyPolicy() {
        // Reads the policy URL from the config path Application/Policy/GdprPrivacyPolicy and shows
        // the agree-style consent alert with it.
        String policyUrl = AssetConfig.getString("", new String[]{"Application", "Policy", "GdprPrivacyPolicy"});
        GdprManager.showConsentAlert(this, GdprManager.AlertStyle.AGREE_STYLE, policyUrl, null);
        // While this is true, the resume timer does nothing, so the alert is not skipped.
        gdprShown = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted on every resume. After 4000 ms, if no consent alert is up and
        // nativeAdView.isAdShown() is false, the ad is released and home opens.
        handler.postDelayed(() -> {
            // When nativeAdView is null this timer does nothing, and opening home is left to the
            // other paths.
            if (!gdprShown && (nativeAdView != null && !nativeAdView.isAdShown())) {
                if (nativeAdView != null) {
                    nativeAdView.release();
                    nativeAdView = null;
                }
                launchHome();
                finish();
            }
        }, 4000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending callback, including the 100 ms and 2000 ms launch timers and the
        // resume timer, so nothing fires while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (nativeAdView != null) {
            nativeAdView.release();
            nativeAdView = null;
        }

        // Unregistered here on every destroy, whether or not onCreate added the listener.
        GdprManager.removeListener(consentListener);
    }

    @Override
    public void onBackPressed() {
        launchHome();
        finish();
    }
}
