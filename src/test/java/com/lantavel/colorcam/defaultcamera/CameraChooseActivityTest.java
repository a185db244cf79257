package com.lantavel.colorcam.defaultcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.MainActivity;
import com.priledor.style.picscollage.ResolverWizardView;
import com.priledor.style.picscollage.SetDefaultCameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** camera-17: "set as default camera" opens the secure-camera chooser with the fake camera as a target, plus a tip. */
@RunWith(RobolectricTestRunner.class)
public class CameraChooseActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The Application of this test (statics outlive a test).
        AppContext2.context = app;
    }

    @Test
    public void chooserOpensWithTheFakeCameraThatStaysWhenChosen() {
        // Two cameras answer the camera button (this app's and its fake one): the system asks.
        shadowOf(app.getPackageManager()).setShouldShowActivityChooser(true);
        SetDefaultCameraUtils.openCameraChooser();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraChooseActivity.class.getName(), opened.getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        CameraChooseActivity activity = Robolectric.buildActivity(CameraChooseActivity.class, opened).create().get();

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE, chooser.getAction());
        assertTrue(chooser.getBooleanExtra("intent_extra_choose_default_camera", false));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("showPromptSetCameraDefaultCount", 0));
        // The tip is up over the chooser.
        assertFalse(activity.isFinishing());
        assertEquals(ResolverWizardView.WizardStyle.TAP_ALWAYS, ResolverWizardView.getLastResolvedType());

        // "Always" on the fake camera: it stays the camera button's target and hands on to the camera.
        IntentFilter cameraButton = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        cameraButton.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName fakeCamera = new ComponentName(app, FakeCameraActivity.class);
        app.getPackageManager().addPreferredActivity(cameraButton, IntentFilter.MATCH_CATEGORY_EMPTY,
                new ComponentName[]{fakeCamera, new ComponentName(app, MainActivity.class)}, fakeCamera);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(SetDefaultCameraUtils.isDefaultCamera());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(fakeCamera));
        FakeCameraActivity fake = Robolectric.buildActivity(FakeCameraActivity.class,
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE)).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(fake).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionTheTipIsSkippedAndTheScreenCloses() {
        ShadowSettings.setCanDrawOverlays(false);
        CameraChooseActivity activity = Robolectric.buildActivity(CameraChooseActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
