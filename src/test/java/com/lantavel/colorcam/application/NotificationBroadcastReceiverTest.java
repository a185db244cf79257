package com.lantavel.colorcam.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.priledor.style.picscollage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-28: tapping a local push opens the main screen; a "TakePhoto" push opens it on the camera
 * (the camera action), a push without a type only the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    private Intent tap(Application app, String type, String name) {
        Intent push = new Intent(app, NotificationBroadcastReceiver.class);
        if (type != null) {
            push.putExtra("actionType", type).putExtra("name", name);
        }
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushTapsOpenTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent camera = tap(app, "TakePhoto", "camera");
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("com.action.keyboard.colorcam.open.camera", camera.getAction());

        Intent main = tap(app, null, null);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
