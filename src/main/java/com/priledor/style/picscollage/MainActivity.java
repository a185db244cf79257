package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The camera app's main screen: the home page (HomeFragment) and, one swipe away, the camera
 * page. Swiping between the pages stops while the camera shows a just-taken photo or has a
 * panel (filters, beauty, stickers) open.
 */
public class MainActivity extends HomeBaseActivity {

    @Override
    protected Fragment createFirstPageFragment() {
        return new HomeFragment();
    }

    @Override
    protected Fragment createSecondPageFragment() {
        return new CameraPageFragment();
    }

    /**
     * hide is true when the camera's frozen photo preview went away, false when it appeared.
     */
    @Override
    public void onFaceStateChanged(boolean hide) {
        setPagingAllowed(hide);
    }

    /**
     * The camera page. Its own controls are the base's; while they are hidden for a panel the
     * pager may not swipe to the home page.
     */
    public static class CameraPageFragment extends CameraFragment {

        @Override
        protected void setControlsHidden(boolean hidden) {
            Activity activity = getActivity();
            if (activity instanceof HomeListener) {
                ((HomeListener) activity).setPagingAllowed(!hidden);
            }
        }
    }
}
