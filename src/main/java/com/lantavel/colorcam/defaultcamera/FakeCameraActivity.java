package com.lantavel.colorcam.defaultcamera;

import android.app.Activity;

/**
 * Placeholder camera target (disabled in the manifest) that CameraChooseActivity enables only while
 * it launches the camera chooser, as ClearDefaultActivity does with FakeHomeActivity: the changed
 * set of cameras clears the camera button's default, so the system asks. It adds no behaviour.
 */
public class FakeCameraActivity extends Activity {
}
