/*
 * Exercises the app's Custom Tabs service as a client would. The test first checks that the bind
 * intent resolves to CustomTabsConnectionService. It then wraps the binder from onBind as
 * ICustomTabsService, and every call goes through that interface. A callback registered with
 * newSession may hint a URL, while a fresh callback that was never registered is refused.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** core-03: another app binds the Custom Tabs service: a session opens, warms up and may launch its URL; another client's may not. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabsConnectionServiceTest {

    /**
     * A callback stub that ignores every event; each call builds a new binder, so two calls stand
     * for two different clients.
     */
    private static ICustomTabsCallback client() {
        return new ICustomTabsCallback.Stub() {
            @Override public void onNavigationEvent(int navigationEvent, Bundle extras) { }
            @Override public void extraCallback(String callbackName, Bundle args) { }
            @Override public void onMessageChannelReady(Bundle extras) { }
            @Override public void onPostMessage(String message, Bundle extras) { }
            @Override public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) { }
        };
    }

    @Test
    public void boundServiceOpensSessionsAndTakesHints() throws Exception {
        // The action together with this app's package limits resolution to the service declared in
        // this app.
        Intent bind = new Intent("android.support.customtabs.action.CustomTabsService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CustomTabsConnectionService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // asInterface turns the IBinder from onBind into the AIDL interface; in the same process
        // it returns the local object, so the calls run directly.
        ICustomTabsService service = ICustomTabsService.Stub.asInterface(
                Robolectric.buildService(CustomTabsConnectionService.class, bind).create().get().onBind(bind));

        ICustomTabsCallback session = client();
        Uri url = Uri.parse("https://example.com/");
        assertTrue(service.warmup(0));
        assertTrue(service.newSession(session));
        assertTrue(service.mayLaunchUrl(session, url, null, null));
        // A new stub was never passed to newSession, so its hint is rejected even for the same
        // URL.
        assertFalse(service.mayLaunchUrl(client(), url, null, null));
        // Messages are not offered: a session's request for a message channel is refused.
        assertFalse(service.requestPostMessageChannel(session, url));
    }
}
