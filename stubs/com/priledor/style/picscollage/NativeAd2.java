/*
 * Stand-in for the Unity native ad that UnityNativeAd wraps (the SDK's class is used unqualified
 * under this name; Unity's native ads are not served by any registry). The stand-in loads no ad:
 * nothing creates one, so it never reports an impression or a click.
 */
package com.priledor.style.picscollage;

import android.view.View;

import java.util.List;

public class NativeAd2 {

    /** The ad's content: id, title, description, body and icon (assets carry their value). */
    public static class AdData {

        /** One asset of the ad (a text, or an image URL). */
        public static class Asset {
            private final String value;

            public Asset(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }
        }

        private String id;
        private Asset title;
        private String description;
        private String body;
        private Asset icon;

        public String getId() {
            return id;
        }

        public Asset getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBody() {
            return body;
        }

        public Asset getIcon() {
            return icon;
        }
    }

    private final AdData adData = new AdData();
    private NativeAdListener2 listener;

    public AdData getAdData() {
        return adData;
    }

    public void setListener(NativeAdListener2 listener) {
        this.listener = listener;
    }

    /** The SDK tracks impressions and clicks on these views; the stand-in has no ad to track. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
    }

    public void release() {
        listener = null;
    }
}
