/*
 * Runs delayed transitions on a view group. beginDelayedTransition captures start values now and
 * registers a one-shot listener; that listener captures end values and plays the transition just
 * before the next draw. pendingSceneRoots holds roots waiting for that draw, so a second call
 * before the draw is ignored. Transitions already running on a root sit in a per-thread map; they
 * are paused while the new transition captures and are resumed afterwards.
 */
package com.priledor.style.picscollage;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SceneTransitionManager {

    /**
     * Used when no transition is passed; beginDelayedTransition plays a copy of it, never this
     * shared instance.
     */
    private static Transition defaultTransition = new AutoTransition();

    /**
     * A root is added once per pending transition and removed by the pre-draw or the detach
     * callback.
     */
    static ArrayList<ViewGroup> pendingSceneRoots = new ArrayList<>();

    /**
     * One map per thread, held weakly, so it can be collected and is rebuilt empty by
     * getRunningTransitions.
     */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions =
            new ThreadLocal<>();

    /**
     * Creates and stores a new map when the thread has none or the old one was collected; the
     * caller's strong reference keeps it alive while in use.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitionsWeakReference =
                runningTransitions.get();
        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                runningTransitionsWeakReference != null ? runningTransitionsWeakReference.get() : null;
        if (runningTransitions == null) {
            runningTransitions = new ArrayMap<ViewGroup, ArrayList<Transition>>();
            runningTransitionsWeakReference = new WeakReference<>(runningTransitions);
            SceneTransitionManager.runningTransitions.set(runningTransitionsWeakReference);
        }
        return runningTransitions;
    }

    private static void attachTransitionListener(ViewGroup sceneRoot, Transition transition) {
        if (transition == null || sceneRoot == null) {
            return;
        }
        SceneAttachListener listener = new SceneAttachListener(transition, sceneRoot);
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    private static void playTransition(ViewGroup sceneRoot, Transition transition) {
        // Transitions running on the root are paused before this copy records start values;
        // captureValues takes true here and false in onPreDraw. Any state saved in the root's
        // ViewTransitionStore is then restored.
        ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                runningTransition.pause(sceneRoot);
            }
        }
        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }
        ViewTransitionStore transitionStore = ViewTransitionStore.get(sceneRoot);
        if (transitionStore != null) {
            transitionStore.restore();
        }
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // Skips a root that is already pending or that ViewClipUtil.canAnimate rejects. The root's
        // store is cleared only after playTransition has restored it.
        if (!pendingSceneRoots.contains(sceneRoot) && ViewClipUtil.canAnimate(sceneRoot)) {
            pendingSceneRoots.add(sceneRoot);
            Transition cloneTransition = (transition == null ? defaultTransition : transition).copy();
            playTransition(sceneRoot, cloneTransition);
            ViewTransitionStore.set(sceneRoot, null);
            attachTransitionListener(sceneRoot, cloneTransition);
        }
    }

    /**
     * Registered as both attach-state and pre-draw listener. Whichever callback fires first
     * removes both registrations, so the transition either plays on the next draw or is dropped on
     * detach.
     */
    static class SceneAttachListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

        Transition transition;

        ViewGroup sceneRoot;

        SceneAttachListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        private void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // On detach the transition is abandoned: the root leaves the pending list, transitions
            // paused earlier are resumed, and the captured start values are cleared.
            removeListeners();
            pendingSceneRoots.remove(sceneRoot);
            ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }
            transition.clearValues(true);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // remove returns false when detach already took the root out, and nothing is played.
            if (pendingSceneRoots.remove(sceneRoot)) {
                // Add this transition to the list of ongoing transitions
                final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
                ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                ArrayList<Transition> previousRunningTransitions = null;
                // Earlier transitions are snapshotted before this one is added, so only those
                // paused in playTransition are resumed below, not the new one.
                if (currentTransitions == null) {
                    currentTransitions = new ArrayList<>();
                    runningTransitions.put(sceneRoot, currentTransitions);
                } else if (currentTransitions.size() > 0) {
                    previousRunningTransitions = new ArrayList<>(currentTransitions);
                }
                currentTransitions.add(transition);
                // The end callback removes the transition from the map captured here, so it leaves
                // that list even if the thread's weak map has since been replaced.
                transition.addListener(new EmptyTransitionListener() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);
                        currentTransitions.remove(transition);
                    }
                });
                // End values are captured from the changed layout; the paused transitions resume
                // before this one starts playing.
                transition.captureValues(sceneRoot, false);
                if (previousRunningTransitions != null) {
                    for (Transition runningTransition : previousRunningTransitions) {
                        runningTransition.resume(sceneRoot);
                    }
                }
                transition.playTransition(sceneRoot);
            }
            // Returning true lets this frame draw.
            return true;
        }
    }
}
