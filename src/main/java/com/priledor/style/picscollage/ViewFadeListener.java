/*
 * Keeps a view's visibility in step with its alpha while an animator fades it. Used as both
 * listener and update listener, it shows the view at start, then on each frame and at the end
 * hides it once alpha is nearly zero. A SearchBar is kept invisible whenever the search-bar
 * preference turns it off.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.search.SearchBar;

public class ViewFadeListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    private View view;

    public ViewFadeListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        updateVisibility(view);
    }

    public static void updateVisibility(View view) {
        if (view instanceof SearchBar && !SearchPrefs.isShowSearchBar()) {
            view.setVisibility(View.INVISIBLE);
        } else {
            // 0.01 is the cutoff: alpha 0.005 hides the view, 0.5 shows it, and exactly 0.01
            // changes nothing; the visibility checks skip calls that would not change it.
            if (view.getAlpha() < 0.01f && view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            } else if (view.getAlpha() > 0.01f && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        updateVisibility(view);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown at start so that a fade-in from alpha 0 can be seen; the first update hides it
        // again if alpha is still below the cutoff.
        view.setVisibility(View.VISIBLE);
    }
}
