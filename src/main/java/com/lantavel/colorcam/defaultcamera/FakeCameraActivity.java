package com.lantavel.colorcam.defaultcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

/**
 * The stand-in camera target that CameraChooseActivity enables when it opens the system's
 * camera chooser (disabled in the manifest otherwise). Picked there, it hands the camera request on
 * to this app's own camera screen and closes.
 */
public class FakeCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (request != null && request.getAction() != null) {
            Intent forward = new Intent(request.getAction());
            forward.setPackage(getPackageName());
            if (request.getExtras() != null) {
                forward.putExtras(request.getExtras());
            }
            for (ResolveInfo info : getPackageManager().queryIntentActivities(forward, 0)) {
                if (!getClass().getName().equals(info.activityInfo.name)) {
                    forward.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    forward.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(forward);
                    break;
                }
            }
        }
        finish();
    }
}
