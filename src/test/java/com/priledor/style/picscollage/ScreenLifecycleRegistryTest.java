package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** desktop-28: lifecycle events of the app's screens reach the lifecycle-aware fragments in them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLifecycleRegistryTest {

    public static class AwareFragment extends Fragment implements LifecycleRegistryOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public LifecycleRegistry getLifecycle() {
            return registry;
        }
    }

    public static class HostActivity extends BaseActivity2 {
        final AwareFragment fragment = new AwareFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(fragment, "aware").commitNow();
        }
    }

    @Test
    public void fragmentFollowsItsScreen() {
        ScreenLifecycleRegistry.register(RuntimeEnvironment.getApplication());
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        LifecycleRegistry registry = controller.get().fragment.registry;
        assertEquals(Lifecycle.State.RESUMED, registry.getCurrentState());

        controller.pause().stop();
        assertEquals(Lifecycle.State.CREATED, registry.getCurrentState());
        controller.destroy();
        assertEquals(Lifecycle.State.DESTROYED, registry.getCurrentState());
    }
}
