package com.belbera.zodiac.launcher.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.WelcomeHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The first start's permission step: says why access is needed while the system asks for the
 * missing permissions (request code 20, answered through the welcome's onRequestPermissionsResult).
 * The listener hears the step begin and, once the answer is in (or nothing was missing), end.
 */
public class CommonRequestPermissionLayout extends FrameLayout {

    private static final int REQUEST_CODE = 20;
    /** Phone state for call flash, storage for wallpapers and photos. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private WelcomeHost host;
    private DismissListener listener;
    private boolean finished;

    public CommonRequestPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every permission the step asks for is granted. */
    public static boolean hasAccessPermission(Context context) {
        return missingPermissions(context).isEmpty();
    }

    public static boolean hasAllPermissions(Context context) {
        return hasAccessPermission(context);
    }

    private static List<String> missingPermissions(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void setHost(WelcomeHost host) {
        this.host = host;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public void start() {
        startRequest();
    }

    /** Asks the system for the missing permissions; with none missing the step ends at once. */
    public void startRequest() {
        if (listener != null) {
            listener.onDismissStart();
        }
        Context context = host != null ? host.getContext() : getContext();
        List<String> missing = missingPermissions(context);
        if (missing.isEmpty() || !(context instanceof Activity)) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Analytics.logEvent("Opening_AccessPage_Result", true, "Result", allGranted ? "AllGranted" : "NotAll");
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onDismissEnd();
        }
    }
}
