/*
 * No-op versions of every Transition.TransitionListener callback, so a subclass overrides only
 * what it needs, as SceneTransitionManager does for transition end.
 */
package com.priledor.style.picscollage;

public class EmptyTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {

    }

    @Override
    public void onTransitionCancel(Transition transition) {

    }

    @Override
    public void onTransitionPause(Transition transition) {

    }
}
