package com.tormerio.keyboardutils.adbuffer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.OtherResources;
import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ads-iap-07: the dialog holds a native ad view; tapping close (or the ad) dismisses the dialog and
 * lets the ad go, so the released ad view loads nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdDialogViewTest {

    private static KCNativeAdView adViewOf(NativeAdDialogView dialog) {
        return (KCNativeAdView) ((ViewGroup) dialog.findViewById(OtherResources.id.fl_ad_container)).getChildAt(0);
    }

    @Test
    public void closeOrAdTapDismissesAndReleasesTheAd() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NativeAdDialogView dialog = new NativeAdDialogView(activity, null);
        KCNativeAdView ad = adViewOf(dialog);
        dialog.findViewById(OtherResources.id.iv_close).performClick();
        ad.loadAd("native_dialog");
        assertFalse(ad.isAdLoading());

        NativeAdDialogView second = new NativeAdDialogView(activity, null);
        KCNativeAdView secondAd = adViewOf(second);
        second.onAdClicked(secondAd);
        secondAd.loadAd("native_dialog");
        assertFalse(secondAd.isAdLoading());

        // An ad view that was not dismissed does load.
        KCNativeAdView open = adViewOf(new NativeAdDialogView(activity, null));
        open.loadAd("native_dialog");
        assertTrue(open.isAdLoading());
    }
}
