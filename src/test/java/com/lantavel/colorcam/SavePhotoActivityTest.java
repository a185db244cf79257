/*
 * Robolectric tests of the save page. Each test sets the application context and the static source
 * bitmap before it builds the activity, because the page reads both while it is created. One test
 * checks that the recommendation button starts the store and finishes the page. The other rebuilds
 * the activity the way a rotation does and checks that the image view still holds a bitmap.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.colorcam.store.activity.StoreActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * edit-16: the older save page, without an ad placement, recommends more effects; its button opens
 * the store and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePhotoActivityTest {

    @Test
    public void effectRecommendationOpensTheStore() {
        // Set in every test, because a static field keeps the previous test's Application if
        // nothing replaces it.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // Must be assigned before buildActivity, since setup() creates the page and it reads this
        // static then; the checks below need only some bitmap, not a particular size.
        SavePhotoActivity.sourceBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        SavePhotoActivity page = Robolectric.buildActivity(SavePhotoActivity.class).setup().get();
        // Runs the tasks the page posted during setup, so its views are in their final state
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.display_content_layout).getVisibility());
        TextView action = page.findViewById(R.id.info_action);
        assertEquals(page.getString(R.string.enable), action.getText().toString());
        action.performClick();
        // Pops the intent that the click recorded; it would be null if the click had started
        // nothing.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    // job edit-16: turning the phone on the save page keeps the photo.
    @Test
    public void keepsThePhotoWhenTurned() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        SavePhotoActivity.sourceBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // recreate() destroys the activity and builds a new instance, as a configuration change
        // does, so get() returns the rebuilt page.
        SavePhotoActivity page = Robolectric.buildActivity(SavePhotoActivity.class).setup().recreate().get();
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }
}
