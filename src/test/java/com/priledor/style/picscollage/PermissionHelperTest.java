/*
 * Exercises both forms of PermissionHelper.checkPermission and requestCamera against a Robolectric
 * activity. Each callback appends a token to one shared buffer, so the order and count of calls
 * can be compared as a single string. Before the grant, the status check reports a rationale and
 * the int form returns -1. After granting through the application shadow, the request and the
 * status check both report granted and the int form returns 0. The buffer is cleared between the
 * two phases, so only the second phase's calls are compared.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-33: a granted permission is reported at once; a missing one is told apart from a refused one. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private Application app;
    /**
     * Shared by both callback objects. Each token ends in ';', so two grants read
     * "granted;granted;".
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
    }

    private final PermissionHelper.PermissionRequestCallback request = new PermissionHelper.PermissionRequestCallback() {
        @Override public void onGranted() { calls.append("granted;"); }
        @Override public void onCanceled() { calls.append("canceled;"); }
        @Override public void onFinished() { calls.append("finished;"); }
    };

    private final PermissionHelper.PermissionStatusCallback status = new PermissionHelper.PermissionStatusCallback() {
        @Override public void onGranted() { calls.append("granted;"); }
        @Override public void onDenied() { calls.append("denied;"); }
        @Override public void onRationaleNeeded() { calls.append("rationale;"); }
    };

    @Test
    public void grantedCameraIsReportedAtOnceAndStatusFollowsTheGrant() {
        BaseActivity2 activity = Robolectric.buildActivity(BaseActivity2.class).setup().get();

        PermissionHelper.checkPermission(activity, Manifest.permission.CAMERA, status);
        // Without the grant, this activity gets onRationaleNeeded rather than onDenied.
        assertEquals("rationale;", calls.toString());
        // -1 and 0 are the values of PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED.
        assertEquals(-1, PermissionHelper.checkPermission(app, Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        calls.setLength(0);
        // requests closer than 800 ms to the previous one are dropped; the clock starts near 0
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PermissionHelper.requestCamera(activity, request, "test");
        PermissionHelper.checkPermission(activity, Manifest.permission.CAMERA, status);
        // One token comes from the request callback and one from the status callback. The
        // permission is already held, so the request reports onGranted at once.
        assertEquals("granted;granted;", calls.toString());
        assertEquals(0, PermissionHelper.checkPermission(app, Manifest.permission.CAMERA));
    }
}
