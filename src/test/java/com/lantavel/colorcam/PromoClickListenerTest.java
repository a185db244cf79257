/*
 * Opens the save page with a blank photo and checks that each promo card's click listener starts a
 * view intent for its promo link.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.priledor.style.picscollage.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-34: the save page's cross-promotion cards (BlueLight, Clean) open their promo page.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoClickListenerTest {

    @Test
    public void cardsOpenTheirPromoPage() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The static source bitmap is set before the page is built, so the page has a photo to
        // show.
        SavePhotoActivity.sourceBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        SavePhotoActivity page = Robolectric.buildActivity(SavePhotoActivity.class).setup().get();

        // A null view is passed, since the test only checks the intent that the listener starts.
        new BlueLightPromoClickListener(page).onClick(null);
        Intent blueLight = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blueLight.getAction());
        // The link goes out as the data of an ACTION_VIEW intent.
        assertEquals("https://links.example/promo/bluelight", blueLight.getDataString());

        new CleanPromoClickListener(page).onClick(null);
        assertEquals("https://links.example/promo/clean", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
