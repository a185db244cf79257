/*
 * Drives the FlashlightManager singleton against Robolectric's shadow CameraManager. Cameras are
 * registered with or without a flash unit, then the results of openDevice, turnOn and turnOff are
 * checked, together with isOn, the shadow's torch mode and the listener's events. The manager is
 * shared across tests, so tearDown removes the listener, turns the torch off and releases the
 * manager, giving the next test a closed device and no stale listener.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

/** camera-19: the torch goes on and off through the backend the manager picks for the device. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightManagerTest {

    private final List<Boolean> events = new ArrayList<>();
    /**
     * Appends each reported torch state, so events lists the callbacks in the order they came.
     */
    private final FlashlightListener listener = events::add;

    @Before
    public void setUp() {
        // The app's Application (an BaseApplication) records the context; without it, record it here.
        if (BaseApplication.getContext() == null) {
            // Only set when nothing has recorded a context yet, so a context set elsewhere is
            // kept.
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
    }

    @After
    public void tearDown() {
        FlashlightManager.getInstance().removeListener(listener);
        FlashlightManager.getInstance().turnOff();
        FlashlightManager.getInstance().release();
    }

    /**
     * Registers a camera id whose characteristics report FLASH_INFO_AVAILABLE as hasFlash, and
     * returns the shadow-backed manager so a test can read that camera's torch mode.
     */
    private CameraManager addCamera(String id, boolean hasFlash) {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, hasFlash);
        shadowOf(cameraManager).addCamera(id, characteristics);
        return cameraManager;
    }

    @Test
    public void torchTurnsOnAndOffAndTellsListeners() {
        // Camera "0" has no flash and "1" has one; the torch mode on "1" then shows that the
        // manager chose the camera with a flash rather than the first id.
        addCamera("0", false);
        CameraManager cameraManager = addCamera("1", true);
        FlashlightManager manager = FlashlightManager.getInstance();
        manager.addListener(listener);

        // In this test the device is opened before turnOn is called.
        assertTrue(manager.openDevice());
        assertTrue(manager.turnOn());
        assertTrue(manager.isOn());
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));

        assertTrue(manager.turnOff());
        assertFalse(manager.isOn());
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
        // One event per change: true on turnOn, then false on turnOff.
        assertEquals(List.of(true, false), events);
    }

    @Test
    public void noFlashUnitLeavesTorchOffAndListenersUntold() {
        addCamera("0", false);
        FlashlightManager manager = FlashlightManager.getInstance();
        manager.addListener(listener);

        // With no camera that has a flash, turnOn fails, the state stays off, and no event is
        // sent.
        assertFalse(manager.turnOn());
        assertFalse(manager.isOn());
        assertTrue(events.isEmpty());
    }
}
