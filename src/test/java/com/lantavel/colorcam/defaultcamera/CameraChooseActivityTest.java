package com.lantavel.colorcam.defaultcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.MainActivity;
import com.priledor.style.picscollage.ResolverWizardView;
import com.priledor.style.picscollage.SetDefaultCameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/**
 * camera-17: "set as default camera" opens the secure-camera chooser; the fake camera is on only while it is launched, so
 * the chooser lists this app once; the tip shows over it where overlays are allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraChooseActivityTest {

    @Test
    public void chooserOpensWithThisAppOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application of this test (statics outlive a test).
        BaseApplication.context = app;
        PackageManager pm = app.getPackageManager();
        // The phone's own camera and this app's answer the camera button: the system asks.
        ComponentName other = new ComponentName("com.other.camera", "com.other.camera.Main");
        shadowOf(pm).addActivityIfNotPresent(other);
        IntentFilter cameraButton = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        cameraButton.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(other, cameraButton);
        shadowOf(pm).setShouldShowActivityChooser(true);
        for (boolean overlays : new boolean[]{false, true}) {
            ShadowSettings.setCanDrawOverlays(overlays);
            SetDefaultCameraUtils.openCameraChooser(); // the camera settings' switch
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(CameraChooseActivity.class.getName(), opened.getComponent().getClassName());
            CameraChooseActivity activity = Robolectric.buildActivity(CameraChooseActivity.class, opened).create().get();

            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE, chooser.getAction());
            assertTrue(chooser.getBooleanExtra("intent_extra_choose_default_camera", false));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    pm.getComponentEnabledSetting(new ComponentName(app, FakeCameraActivity.class)));
            List<ResolveInfo> cameras = pm.queryIntentActivities(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE), 0);
            assertEquals(2, cameras.size());
            assertEquals(MainActivity.class.getName(), cameras.get(cameras.get(0).activityInfo.packageName
                    .equals(app.getPackageName()) ? 0 : 1).activityInfo.name);
            // Without the overlay permission (the usual case) no tip shows and the screen closes.
            assertEquals(!overlays, activity.isFinishing());
        }
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("showPromptSetCameraDefaultCount", 0));
        assertEquals(ResolverWizardView.WizardStyle.TAP_ALWAYS, ResolverWizardView.getLastResolvedType());
    }
}
