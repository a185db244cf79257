package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/**
 * start-34: the save page's cross-promotion card offers BlueLight at night and Clean in the
 * morning; its button opens that promo page.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoClickListenerTest {
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** Sets the default time zone so that the local hour is now the one given. */
    static void localHour(int hour) {
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ZONE);
    }

    private static Intent tapPromo() {
        SavePhotoActivity page = Robolectric.buildActivity(SavePhotoActivity.class).setup().get();
        page.findViewById(R.id.info_action).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void cardsOpenTheirPromoPage() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        SavePhotoActivity.sourceBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        localHour(23);
        Intent blueLight = tapPromo();
        assertEquals(Intent.ACTION_VIEW, blueLight.getAction());
        assertEquals("https://links.example/promo/bluelight", blueLight.getDataString());

        localHour(8);
        assertEquals("https://links.example/promo/clean", tapPromo().getDataString());
    }
}
