/*
 * Stand-in for the Google Mobile Ads SDK's native ad loader (play-services-ads 17.2.0, which no
 * registry serves): only the members the app calls. Every load is filled with a plain content ad:
 * the headline "Ad", a line of body, the action "Open", a one-colour logo and, as its picture, the
 * one-colour MediaView.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

public final class AdLoader {
    private final NativeContentAd.OnContentAdLoadedListener contentListener;

    private AdLoader(Builder builder) {
        contentListener = builder.contentListener;
    }

    /** The content ad listener hears the loaded ad, on the main thread. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (contentListener != null) {
                    contentListener.onContentAdLoaded(new PlainContentAd());
                }
            }
        });
    }

    public static final class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        /** Told of failures, which this stand-in has none of. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class PlainContentAd extends NativeContentAd {
        @Override
        public CharSequence getHeadline() {
            return "Ad";
        }

        @Override
        public CharSequence getBody() {
            return "A plain ad";
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getLogo() {
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.rgb(0x1E, 0x88, 0xE5));
                }

                @Override
                public Uri getUri() {
                    return null;
                }
            };
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public VideoController getVideoController() {
            return new VideoController();
        }

        @Override
        public void destroy() {
        }
    }
}
