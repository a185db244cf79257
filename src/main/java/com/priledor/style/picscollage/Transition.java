package com.priledor.style.picscollage;

import android.support.transition.TransitionListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * A support-library transition with the members that SceneTransitionManager calls. The library
 * keeps captureValues, clearValues and playTransition package-private, so they are reached by
 * reflection.
 */
public class Transition {

    /** Callbacks of a running transition: its start, end, cancel and pause. */
    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);

        void onTransitionCancel(Transition transition);

        void onTransitionPause(Transition transition);
    }

    final android.support.transition.Transition transition;

    public Transition(android.support.transition.Transition transition) {
        this.transition = transition;
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = android.support.transition.Transition.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(transition, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** A copy of this transition, with its own state, to run once. */
    public Transition copy() {
        return new Transition(transition.clone());
    }

    /** Pauses this transition's animators running in the root. */
    public void pause(View sceneRoot) {
        transition.pause(sceneRoot);
    }

    /** Resumes this transition's animators paused in the root. */
    public void resume(View sceneRoot) {
        transition.resume(sceneRoot);
    }

    /** Captures the start (true) or end (false) values of the root's views. */
    public void captureValues(ViewGroup sceneRoot, boolean start) {
        call("captureValues", new Class<?>[]{ViewGroup.class, boolean.class}, sceneRoot, start);
    }

    /** Drops the captured start (true) or end (false) values. */
    public void clearValues(boolean start) {
        call("clearValues", new Class<?>[]{boolean.class}, start);
    }

    /** Creates the animators from the captured values and runs them. */
    public void playTransition(ViewGroup sceneRoot) {
        call("playTransition", new Class<?>[]{ViewGroup.class}, sceneRoot);
    }

    /** Reports this transition's start, end, cancel and pause to the listener. */
    public Transition addListener(final TransitionListener listener) {
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(android.support.transition.Transition t) {
                listener.onTransitionStart(Transition.this);
            }

            @Override
            public void onTransitionEnd(android.support.transition.Transition t) {
                listener.onTransitionEnd(Transition.this);
            }

            @Override
            public void onTransitionCancel(android.support.transition.Transition t) {
                listener.onTransitionCancel(Transition.this);
            }

            @Override
            public void onTransitionPause(android.support.transition.Transition t) {
                listener.onTransitionPause(Transition.this);
            }
        });
        return this;
    }
}
