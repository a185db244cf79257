package com.priledor.style.picscollage;

import android.support.transition.Scene;
import android.view.View;

/**
 * The scene a root view shows now, kept where the support library keeps it (the root's
 * transition_current_scene tag), so scenes entered through the library are seen here too.
 */
public class ViewTransitionStore {

    private final Scene scene;

    private ViewTransitionStore(Scene scene) {
        this.scene = scene;
    }

    /** The root's current scene, or null when none was entered. */
    public static ViewTransitionStore get(View sceneRoot) {
        Scene scene = (Scene) sceneRoot.getTag(android.support.transition.R.id.transition_current_scene);
        return scene == null ? null : new ViewTransitionStore(scene);
    }

    /** Makes store the root's current scene; null forgets it. */
    public static void set(View sceneRoot, ViewTransitionStore store) {
        sceneRoot.setTag(android.support.transition.R.id.transition_current_scene, store == null ? null : store.scene);
    }

    /** Leaves the scene: runs its exit action if it is still the root's current scene. */
    public void restore() {
        scene.exit();
    }
}
