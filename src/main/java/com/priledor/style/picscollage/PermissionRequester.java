package com.priledor.style.picscollage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Asks for runtime permissions from an activity or a fragment and hands one PermissionResult per
 * permission to the request's callback. Permissions already held are reported granted at once;
 * the others are asked in one system dialog, through a small headless fragment that receives the
 * answer. The static request/handleResult pair asks for the camera on behalf of a fragment that
 * handles the answer itself in its onRequestPermissionsResult.
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "PermissionRequester";
    private static final int REQUEST_CODE = 42;
    private static final int CAMERA_REQUEST_CODE = 43;
    private static final Set<Fragment> cameraRequestsPending =
            Collections.newSetFromMap(new WeakHashMap<Fragment, Boolean>());

    private final FragmentManager fragmentManager;
    private final Activity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public PermissionRequester(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public Request request(String... permissions) {
        return new Request(permissions);
    }

    /** Asks for the camera for the fragment, unless it is already waiting for that answer. */
    public static void request(Fragment fragment) {
        if (cameraRequestsPending.add(fragment)) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    /** Called by the fragment with every permission answer it receives. */
    public static void handleResult(Fragment fragment, int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            cameraRequestsPending.remove(fragment);
        }
    }

    /** One request: its results go to the callback set with subscribe or setResultCallback. */
    public class Request {
        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public void subscribe(PermissionResultCallback<PermissionResult> callback) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity != null && ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    deliver(callback, new PermissionResult(permission, true, false));
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty() || activity == null) {
                return;
            }
            ResultFragment fragment = new ResultFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.callback = callback;
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }

        public void setResultCallback(PermissionResultCallback<PermissionResult> callback) {
            subscribe(callback);
        }
    }

    private static void deliver(PermissionResultCallback<PermissionResult> callback, PermissionResult result) {
        try {
            callback.accept(result);
        } catch (Exception e) {
            Logger.log("PermissionRequester callback failed: " + e);
        }
    }

    /** Headless fragment that asks the system and passes the answers on, then removes itself. */
    public static class ResultFragment extends Fragment {
        String[] permissions;
        PermissionResultCallback<PermissionResult> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without a request: nothing to ask.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            for (int i = 0; i < names.length && i < grantResults.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted && getActivity() != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), names[i]);
                deliver(callback, new PermissionResult(names[i], granted, rationale));
            }
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
