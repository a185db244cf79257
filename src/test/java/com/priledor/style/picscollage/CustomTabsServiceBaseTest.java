/*
 * Tests CustomTabsServiceBase through a minimal subclass that logs what the base forwards to it.
 * The binder from onBind is wrapped as ICustomTabsService. A client callback is then passed
 * through newSession, warmup and mayLaunchUrl, and the base turns that callback into the session
 * token it hands the subclass. The log shows the order of calls and whether the URL hint carried
 * the same session's token. getConnections counts the live sessions, and cleanupSession removes a
 * session only once.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsSessionToken;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** core-03: a client binds the Custom Tabs service, opens a session, warms up, hints a URL; dead sessions are cleaned up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CustomTabsServiceBaseTest {

    /** The concrete service an app would register; it records what the base hands it. */
    public static class TabsService extends CustomTabsServiceBase {
        /**
         * The order in which the base called the subclass, compared as a whole list, so extra or
         * reordered calls fail the test.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The token from newSession, compared against later calls and handed to cleanupSession.
         */
        CustomTabsSessionToken session;

        @Override public int postMessage(CustomTabsSessionToken t, String m, Bundle e) { return 0; }
        @Override public Bundle extraCommand(String name, Bundle extras) { return null; }
        @Override public boolean warmup(long flags) { calls.add("warmup " + flags); return true; }
        @Override public boolean validateRelationship(CustomTabsSessionToken t, int r, Uri o, Bundle e) { return false; }
        /**
         * This overload returns false, yet the binder's mayLaunchUrl below returns true and logs
         * "mayLaunch", showing that the base routes the hint to mayLaunchUrls.
         */
        @Override public boolean mayLaunchUrl(CustomTabsSessionToken t, Uri url) { return false; }
        @Override public boolean mayLaunchUrls(CustomTabsSessionToken t, Uri url, Bundle e, List<Bundle> others) {
            // The tokens are compared with equals, so a token built for the same client counts as
            // the same session even if it is a different object.
            calls.add("mayLaunch " + url + (t.equals(session) ? " same session" : " other session"));
            return true;
        }
        @Override public boolean updateVisuals(CustomTabsSessionToken t, Bundle b) { return false; }
        @Override public boolean requestPostMessageChannel(CustomTabsSessionToken t, Uri origin) { return false; }
        @Override public boolean newSession(CustomTabsSessionToken t) { session = t; calls.add("newSession"); return true; }
    }

    @Test
    public void sessionWarmupAndUrlHintReachTheServiceAndCleanupForgetsTheClient() throws Exception {
        // create() runs the service's onCreate before the binder is requested.
        TabsService service = Robolectric.buildService(TabsService.class).create().get();
        ICustomTabsService binder = ICustomTabsService.Stub.asInterface(service.onBind(new Intent()));
        ICustomTabsCallback client = new ICustomTabsCallback.Stub() {
            @Override public void onNavigationEvent(int e, Bundle b) { }
            @Override public void extraCallback(String n, Bundle b) { }
            @Override public void onMessageChannelReady(Bundle b) { }
            @Override public void onPostMessage(String m, Bundle b) { }
            @Override public void onRelationshipValidationResult(int r, Uri u, boolean ok, Bundle b) { }
        };

        assertTrue(binder.newSession(client));
        // The flags value 7 must reach the subclass unchanged, which the log records as "warmup
        // 7".
        assertTrue(binder.warmup(7));
        assertTrue(binder.mayLaunchUrl(client, Uri.parse("https://example.com/a"), null, null));
        assertEquals(List.of("newSession", "warmup 7", "mayLaunch https://example.com/a same session"), service.calls);
        // After newSession the base holds exactly one connection for this client.
        assertEquals(1, CustomTabsServiceBase.getConnections(service).size());

        // The client died: its session is cleaned up once.
        assertTrue(service.cleanupSession(service.session));
        assertEquals(0, CustomTabsServiceBase.getConnections(service).size());
        // The second cleanup finds nothing to remove and reports false.
        assertFalse(service.cleanupSession(service.session));
    }
}
