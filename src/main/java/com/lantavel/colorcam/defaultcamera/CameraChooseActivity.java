/*
 * Launches the secure still-image camera intent with extras that mark a default-camera choice,
 * while FakeCameraActivity's component is briefly enabled, and records each successful launch in
 * default shared preferences. It can also show a floating tip over the chooser. When the chooser
 * returns or the activity stops, checkDefaultCameraResult hides that tip and then either restarts
 * the activity or logs success. shouldShowWizard is set at the end of onCreate and read by that
 * check.
 */
package com.lantavel.colorcam.defaultcamera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.priledor.style.picscollage.AppLockConfig;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.FloatTipManager;
import com.priledor.style.picscollage.OverlayPermission;
import com.priledor.style.picscollage.ResolverWizardView;
import com.priledor.style.picscollage.SetDefaultCameraUtils;

public class CameraChooseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FakeCameraActivity is enabled only while the camera intent is being launched
        PackageManager pm = getPackageManager();
        ComponentName fakeCameraComponentName = new ComponentName( this, FakeCameraActivity.class );
        pm.setComponentEnabledSetting(fakeCameraComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        if(OverlayPermission.NEEDS_CLEAR_TOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("intent_extra_choose_default_camera", true);
        intent.putExtra("intent_extra_camera_activity_from_internal", true);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored count goes up, and the current session id is saved, only if the launch below
        // does not throw.
        int prevTimes = prefs.getInt("showPromptSetCameraDefaultCount", 0);
        try {
            startActivityForResult(intent, 0);
            TrackerEventLogger.log("set_default_tip_showed");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("showPromptSetCameraDefaultCount", prevTimes + 1 );
            editor.putLong("lastShowPromptSetCameraDefaultSession", AppLockConfig.getSessionId());
            editor.apply();
        } catch ( SecurityException e ) {
            finish();
            return;
        } finally {
            // Runs on both the success path and the early return, so the component goes back to
            // its manifest default state either way.
            pm.setComponentEnabledSetting( fakeCameraComponentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }

        // Defaults to true when the extra is absent, as it is for the instance restarted from
        // checkDefaultCameraResult.
        shouldShowWizard = getIntent().getBooleanExtra("intent_key_should_show_wizard", true);
        if ( shouldShowWizard ) {
            FloatTipManager.getInstance().close();
            // On success the activity stays open, so the later result and stop callbacks can hide
            // the tip.
            if (!FloatTipManager.getInstance().showTip(this)) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        checkDefaultCameraResult();
    }

    @Override
    protected void onStop() {
        super.onStop();
        checkDefaultCameraResult();
    }

    /**
     * Called from both onActivityResult and onStop, so it can run more than once per launch.
     */
    private void checkDefaultCameraResult() {
        if ( shouldShowWizard ) {
            FloatTipManager.getInstance().hideTip();
        }
        if ( ResolverWizardView.getLastResolvedType() == ResolverWizardView.WizardStyle.SELECT_LAUNCHER ) {
            // A change from SELECT_LAUNCHER to TAP_ALWAYS restarts the flow: the new instance has
            // no extras, so it launches the chooser again, shows the wizard and bumps the prompt
            // count.
            if (ResolverWizardView.detectType(this ) == ResolverWizardView.WizardStyle.TAP_ALWAYS ) {
                finish();
                startActivity(new Intent( this, CameraChooseActivity.class ) );
            }
        } else if ( SetDefaultCameraUtils.isDefaultCamera() ) {
            TrackerEventLogger.log("set_default_success");
        }
    }

    private boolean shouldShowWizard;

}
