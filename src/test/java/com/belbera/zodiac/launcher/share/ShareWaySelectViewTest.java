package com.belbera.zodiac.launcher.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.AlbumActivityTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** fun-30: a file is shared with an app chosen from the paged grid of share targets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class ShareWaySelectViewTest {

    @Before
    public void forgetFileProviderPaths() {
        AlbumActivityTest.forgetFileProviderPaths();
    }

    private static void installShareTarget(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), LauncherTestSupport.resolveInfo(pkg, pkg + ".ShareActivity", null, 0));
    }

    @Test
    public void tappedAppReceivesTheFile() throws Exception {
        installShareTarget("com.example.chat");
        installShareTarget("com.example.photos");
        Activity activity = Robolectric.setupActivity(Activity.class);
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Not attached to a window: PagedView sets no page indicator, which the pager shows on attach.
        ShareWaySelectView view = (ShareWaySelectView) LayoutInflater.from(activity).inflate(R.layout.share_way_select, null);
        view.share(photo.getAbsolutePath(), "test");

        ShareWaySelectPagedView pager = view.findViewById(R.id.bhy);
        ViewGroup page = (ViewGroup) pager.getPageAt(0);
        assertEquals(2, page.getChildCount());
        ViewGroup second = (ViewGroup) page.getChildAt(1);
        assertEquals("???", ((TextView) second.findViewById(R.id.bhv)).getText().toString());
        second.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.photos", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belbera.zodiac.launcher.fileprovider", stream.getAuthority());
        assertTrue(activity.isFinishing());
    }
}
