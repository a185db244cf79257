package com.lantavel.colorcam.album.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.priledor.style.picscollage.EventLogger3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** album-19: the system's pinned-shortcut callback reaches the manifest receiver, which logs it. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutReceiverTest {

    @After
    public void tearDown() {
        EventLogger3.setTracker(null);
    }

    @Test
    public void pinnedShortcutCallbackIsLogged() {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        EventLogger3.setTracker(new EventLogger3.Tracker() {
            public void sendEvent(String event, String... params) {
                events.add(event);
            }

            public boolean isEnabled(String event) {
                return true;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ShortcutReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("created_shortcut_permission_allow_clicked"), events);
    }
}
