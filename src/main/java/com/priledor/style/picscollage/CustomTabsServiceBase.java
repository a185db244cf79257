package com.priledor.style.picscollage;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSessionToken;
import android.support.customtabs.ICustomTabsCallback;
import android.support.v4.app.BundleCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Custom Tabs service. Its binder stub, CustomTabsServiceStub, forwards each call here and
 * records death recipients in connections.
 */
public abstract class CustomTabsServiceBase extends Service {

    public abstract int postMessage(CustomTabsSessionToken sessionToken, String message, Bundle extras);

    public abstract Bundle extraCommand(String commandName, Bundle extras);

    public abstract boolean warmup(long flags);

    public abstract boolean validateRelationship(CustomTabsSessionToken sessionToken, int relation,
                                                        Uri originAsUri, Bundle extras);
    public abstract boolean mayLaunchUrl(CustomTabsSessionToken sessionToken, Uri url);

    public abstract boolean mayLaunchUrls(CustomTabsSessionToken sessionToken, Uri url,
                                                 Bundle extras, List<Bundle> otherLikelyBundles);

    public abstract boolean updateVisuals(CustomTabsSessionToken sessionToken, Bundle bundle);

    public abstract boolean newSession(CustomTabsSessionToken sessionToken);

    public abstract boolean requestPostMessageChannel(CustomTabsSessionToken sessionToken, Uri postMessageOrigin);

    // Death recipients of the session callbacks, keyed by callback binder
    private Map<IBinder, IBinder.DeathRecipient> connections = new HashMap<>();

    /**
     * Static accessor for the stub. Callers must synchronize on the returned map, as newSession
     * and cleanupSession do.
     */
    public static Map<IBinder, IBinder.DeathRecipient> getConnections(CustomTabsServiceBase service) {
        return service.connections;
    }

    /** The binder that clients bind to: the stub forwarding each call to this service. */
    @Override
    public IBinder onBind(Intent intent) {
        CustomTabsServiceStub binder = new CustomTabsServiceStub();
        binder.service = this;
        return binder;
    }

    /** The session token of a client's callback (the token's constructor is not public). */
    static CustomTabsSessionToken tokenFor(ICustomTabsCallback callback) {
        Bundle extras = new Bundle();
        BundleCompat.putBinder(extras, CustomTabsIntent.EXTRA_SESSION, callback.asBinder());
        return CustomTabsSessionToken.getSessionTokenFromIntent(new Intent().putExtras(extras));
    }

    /**
     * Only NoSuchElementException from unlinkToDeath is caught; it yields false and leaves the map
     * entry in place.
     */
    public boolean cleanupSession(CustomTabsSessionToken sessionToken) {
        try {
            synchronized (connections) {
                IBinder sessionBinder = null;
                // The token hides its binder: the session's binder is the connection whose token equals it.
                for (IBinder binder : connections.keySet()) {
                    if (tokenFor(ICustomTabsCallback.Stub.asInterface(binder)).equals(sessionToken)) {
                        sessionBinder = binder;
                    }
                }
                if (sessionBinder == null) {
                    return false;
                }

                sessionBinder.unlinkToDeath(connections.get(sessionBinder), 0);
                connections.remove(sessionBinder);
                return true;
            }
        } catch (NoSuchElementException e) {
            return false;
        }
    }

}
