/*
 * register installs the activity callbacks only on its first call. On each activity creation,
 * fragment callbacks are attached to a BaseActivity2's manager, and every activity is tracked.
 * Fragment create, start and resume become lifecycle events. A child report fragment relays pause,
 * stop and destroy to its parent. When a BaseActivity2 stops or saves state, the activity and its
 * fragment tree are marked CREATED.
 */
package com.priledor.style.picscollage;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers app-wide activity callbacks that push lifecycle states and events into LifecycleRegistryOwner
 * activities and fragments.
 */
public class ScreenLifecycleRegistry {
    private static AtomicBoolean registered = new AtomicBoolean(false);

    public static void register(Context context) {
        // getAndSet lets only the first caller, on any thread, register; later calls do nothing.
        if(!ScreenLifecycleRegistry.registered.getAndSet(true)) {
            ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
        }

    }

    private static void dispatchToFragments(FragmentManager fragmentManager, Lifecycle.State lifecycleState) {
        Collection fragments = fragmentManager.getFragments();
        if(fragments != null) {
            Iterator iterator = fragments.iterator();

            // The nested loops end when the iterator runs out. They skip null entries and mark
            // every other fragment, but recurse into a child manager only for fragments that are
            // added.
            while(true) {
                Fragment fragment;
                do {
                    do {
                        if(!iterator.hasNext()) {
                            return;
                        }

                        fragment = (Fragment)iterator.next();
                    } while(fragment == null);

                    dispatchToFragment(fragment, lifecycleState);
                } while(!fragment.isAdded());

                dispatchToFragments(fragment.getChildFragmentManager(), lifecycleState);
            }
        }
    }

    /**
     * Takes Object so that the activity can be marked through the same check as a fragment.
     */
    private static void dispatchToFragment(Object fragment, Lifecycle.State lifecycleState) {
        if(fragment instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner)fragment).getLifecycle().markState(lifecycleState);
        }

    }

    /**
     * The activity is marked before its fragment tree is walked.
     */
    private static void dispatchToActivity(BaseActivity2 activity, Lifecycle.State lifecycleState) {
        dispatchToFragment(activity, lifecycleState);
        dispatchToFragments(activity.getSupportFragmentManager(), lifecycleState);
    }

    /**
     * Unlike markState, this moves the lifecycle by an event. Fragments that are not
     * LifecycleRegistryOwner are ignored.
     */
    private static void dispatchLifecycleEvent(Fragment fragment, Lifecycle.Event event) {
        if(fragment instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner)fragment).getLifecycle().handleLifecycleEvent(event);
        }
    }

    static class FragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
        FragmentLifecycleCallbacks() {
        }

        @Override
        public void onFragmentCreated(FragmentManager fragmentManager, Fragment fragment, Bundle savedInstanceState) {
            ScreenLifecycleRegistry.dispatchLifecycleEvent(fragment, Lifecycle.Event.ON_CREATE);
            // The tag lookup stops a second report fragment from being added to the same fragment.
            // Commit only schedules the add.
            if(fragment instanceof LifecycleRegistryOwner && fragment.getChildFragmentManager().findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                fragment.getChildFragmentManager().beginTransaction().add(new ScreenLifecycleRegistry.LifecycleReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            }

        }

        @Override
        public void onFragmentStarted(FragmentManager fragmentManager, Fragment fragment) {
            ScreenLifecycleRegistry.dispatchLifecycleEvent(fragment, Lifecycle.Event.ON_START);
        }

        @Override
        public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
            ScreenLifecycleRegistry.dispatchLifecycleEvent(fragment, Lifecycle.Event.ON_RESUME);
        }
    }

    /**
     * Added as a child, it turns its own pause, stop and destroy into events on the parent
     * fragment. Each super call runs first.
     */
    public static class LifecycleReportFragment extends Fragment {
        public LifecycleReportFragment() {
        }

        public void onPause() {
            super.onPause();
            this.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }

        public void onStop() {
            super.onStop();
            this.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

        public void onDestroy() {
            super.onDestroy();
            this.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }

        protected void handleLifecycleEvent(Lifecycle.Event event) {
            // A parent that is not a LifecycleRegistryOwner is ignored.
            ScreenLifecycleRegistry.dispatchLifecycleEvent(this.getParentFragment(), event);
        }
    }

    static class ActivityLifecycleCallbacks extends ActivityCallbacksAdapter {
        /**
         * One fragment-callbacks instance is shared by every activity these callbacks see.
         */
        private final FragmentLifecycleCallbacks fragmentCallbacks = new FragmentLifecycleCallbacks();

        ActivityLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Registering with recursive true also reports fragments nested in child managers.
            if(activity instanceof BaseActivity2) {
                ((BaseActivity2)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this.fragmentCallbacks, true);
            }

            ActivityTracker.track(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if(activity instanceof BaseActivity2) {
                // Stopping and saving state both mark the tree CREATED.
                dispatchToActivity((BaseActivity2)activity, Lifecycle.State.CREATED);
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if(activity instanceof BaseActivity2) {
                dispatchToActivity((BaseActivity2)activity, Lifecycle.State.CREATED);
            }

        }
    }
}
