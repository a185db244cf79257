/*
 * Meets the WelcomeBase contract with no behaviour. It returns false from onActivityResult,
 * isFinished and isReady, so it never handles a result, never reports that it is finished and
 * never reports that it is ready.
 */
package com.belbera.zodiac.launcher.welcome;

import android.content.Intent;

import com.priledor.style.picscollage.WelcomeBase;

/**
 * Welcome flow that shows nothing; every callback is a no-op.
 **/

public class TrivialWelcome extends WelcomeBase
{
    @Override
    public void onStart() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }
}
