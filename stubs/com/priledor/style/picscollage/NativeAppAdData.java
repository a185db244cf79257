/*
 * Stand-in for the ad network's native ad data that MopubNativeAdWrapper was written against (the
 * source names it NativeAdData, but the project's NativeAdData is myTarget's display model, which
 * has none of these members; the network's SDK is not served by any registry). It renders its own
 * view and reports the promoted app's download state. The stand-in loads no ad: nothing creates
 * one with content, so its view is empty and its state stays uninitialized.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAppAdData {

    /** Download state of the promoted app. */
    public enum State {
        UNINITIALIZED(-2), INITIALIZING(-1), DOWNLOADING(0), DOWNLOADED(1), ERROR(2);

        private final int code;

        State(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private String title;
    private String iconImageUrl;
    private String adChoiceText;
    private State state = State.UNINITIALIZED;

    /** The ad's own view, laid out for the given width, to be put into container. */
    public View createView(Context context, ViewGroup parent, ViewGroup container, int width) {
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** The SDK opens the ad's target; the stand-in has none. */
    public void performClick() {
    }

    public String getTitle() {
        return title;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getAdChoiceText() {
        return adChoiceText;
    }

    public State getState() {
        return state;
    }

    public void release() {
        state = State.UNINITIALIZED;
    }
}
