package com.priledor.style.picscollage;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * A page fragment that is told when it really comes into view and leaves it: onFragmentResume
 * when it is resumed while it is the visible page (user-visible hint), onFragmentPause when it
 * stops being so (paused, or paged away from). Its host hands it the key presses and the back press
 * while it is the shown page (onKeyDown true: consumed).
 */
public class BaseFragment extends Fragment {

    private boolean fragmentResumed;

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragmentState();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateFragmentState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateFragmentState();
    }

    private void updateFragmentState() {
        boolean shown = isResumed() && getUserVisibleHint();
        if (shown != fragmentResumed) {
            fragmentResumed = shown;
            if (shown) {
                onFragmentResume();
            } else {
                onFragmentPause();
            }
        }
    }
}
