/*
 * Adapts an AdMob AdView to BannerAdBase. The constructor sets a listener that records an
 * impression on onAdImpression and treats onAdOpened as a click. getView returns the same AdView
 * each time. onDestroy tears the view down later on the main handler: it detaches the listener,
 * destroys the view and reports any exception to CrashReporter instead of throwing.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAd extends BannerAdBase {
    private AdView adView;

    public AdMobBannerAd(AdContext config, AdView adView) {
        super(config);
        this.adView = adView;
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdImpression() {
                recordImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                notifyClick();
            }
        });
    }

    @Override
    public View getView(Context context) {
        return adView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The teardown runs later on the main handler, not inside onDestroy. The null check sits
        // inside the runnable, so a second posted teardown finds adView already cleared and does
        // nothing.
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    try {
                        adView.setAdListener(null);
                        adView.destroy();
                    } catch (Exception ex) {
                        try {
                            CrashReporter.getInstance().report(ex);
                        } catch (Throwable error) {

                        }
                    }
                    // Cleared even when destroy threw, so the view reference is dropped either
                    // way.
                    adView = null;
                }
            }
        });
    }
}
