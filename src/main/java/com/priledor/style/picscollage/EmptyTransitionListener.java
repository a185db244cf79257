package com.priledor.style.picscollage;

/**
 * Every callback is a no-op, so an anonymous subclass overrides only the one it needs.
 */
public class EmptyTransitionListener implements Transition.TransitionListener {
    @Override
    public void l(Transition transition) {

    }

    @Override
    public void S(Transition transition) {

    }

    @Override
    public void Y(Transition transition) {

    }

    @Override
    public void yU(Transition transition) {

    }
}
