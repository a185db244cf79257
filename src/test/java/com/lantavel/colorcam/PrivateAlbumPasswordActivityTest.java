package com.lantavel.colorcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.MediaDbHelper;
import com.priledor.style.picscollage.PhotoLockUtils;
import com.priledor.style.picscollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** album-10: the private-album passcode is set and confirmed, stored, and asked for; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumPasswordActivityTest {

    @Before
    public void setUp() {
        // The Application of this test (statics outlive a test).
        AppContext2.context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh private folder and database for this test's storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "ColorCam/.data");
        dir.mkdirs();
        PhotoLockUtils.privateDir = dir.getAbsolutePath();
        ReflectionHelpers.setStaticField(MediaDbHelper.class, "instance", null);
    }

    private PrivateAlbumPasswordActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateAlbumPasswordActivity.class);
        intent.putExtra("EXTRA_INIT_MODE", mode);
        return Robolectric.buildActivity(PrivateAlbumPasswordActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String digits) {
        int[] keys = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4,
                R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void newPasscodeIsConfirmedThenStored() {
        PrivateAlbumPasswordActivity activity = start(1);
        TextView tip = activity.findViewById(R.id.pwd_tip_info);
        type(activity, "1234");
        assertEquals(activity.getString(R.string.album_confirm_new_pwd), tip.getText().toString());
        type(activity, "9999");
        assertEquals(activity.getString(R.string.album_not_confirm_new_pwd), tip.getText().toString());
        assertFalse(activity.isFinishing());

        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(PhotoLockUtils.md5("1234"), MediaDbHelper.getInstance().loadMessage());
    }

    @Test
    public void storedPasscodeIsAskedAndAWrongOneRefused() {
        MediaDbHelper.getInstance().saveMessage("2580");
        // A later session: the album is locked again.
        EventBus.post("hs.app.session.SESSION_END");
        ShadowLooper.idleMainLooper();
        assertFalse(MediaDbHelper.getInstance().isDataReady());
        PrivateAlbumPasswordActivity activity = start(4);
        View forgot = activity.findViewById(R.id.forget_pwd_tip);
        assertEquals(View.INVISIBLE, forgot.getVisibility());

        type(activity, "1111");
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, forgot.getVisibility());
        assertFalse(MediaDbHelper.getInstance().isDataReady());

        type(activity, "2580");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(MediaDbHelper.getInstance().isDataReady());
    }
}
