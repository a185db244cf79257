/*
 * Wraps a MyTargetView as a banner ad: it returns the view itself and forwards only the view's
 * click callback to the base class's onAdClicked. Release runs the base release, then on the main
 * handler calls Y() on the view, clears its listener and drops the reference.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.my.target.ads.MyTargetView;

public class MyTargetBannerWrapper extends BannerAdBase{

    private MyTargetView bannerView;
    
    public MyTargetBannerWrapper(AdContext config, MyTargetView bannerView) {
        super(config);
        this.bannerView = bannerView;
        this.bannerView.setListener(new MyTargetView.S() {
            @Override
            public void S(MyTargetView view) {
                
            }

            @Override
            public void S(String reason, MyTargetView view) {

            }

            @Override
            public void onClick(MyTargetView view) {
                onAdClicked();
            }
        });
    }

    @Override
    public View getView(Context context) {
        // The context is ignored, and the same view is returned on every call.
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Nulling the field after cleanup makes a second posted cleanup do nothing.
                if (bannerView != null) {
                    bannerView.Y();
                    bannerView.setListener(null);
                    bannerView = null;
                }
            }
        });
    }

    @Override
    protected void onAdClicked() {
        super.onAdClicked();
    }
}
