/*
 * Enters the spring-loaded state twice through the state manager. Each time, Back must clear the
 * current state, and after the second exit the workspace must be NORMAL again.
 */
package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbera.zodiac.launcher.desktop.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringLoadedStateTest {

    /** Back closes the spring-loaded state each time it shows, also after an animated hide. */
    @Test
    public void backClosesTheStateAgainAfterItWasHidden() {
        Launcher launcher = startLauncher();
        // The same state object is used for both entries, so the second entry tests reuse after an
        // animated hide.
        SpringLoadedState state = new SpringLoadedState(launcher);
        launcher.getStateManager().goToState(true, state);
        launcher.onBackPressed();
        assertNull(launcher.getStateManager().getCurrentState());

        // The workspace must be in SPRING_LOADED again, which shows the second entry was not
        // skipped.
        launcher.getStateManager().goToState(true, state);
        assertEquals(Workspace.State.SPRING_LOADED, launcher.getWorkspace().getState());
        launcher.onBackPressed();
        assertNull(launcher.getStateManager().getCurrentState());
        assertEquals(Workspace.State.NORMAL, launcher.getWorkspace().getState());
    }
}
