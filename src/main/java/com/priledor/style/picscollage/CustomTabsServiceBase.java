package com.priledor.style.picscollage;

import android.app.Service;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.CustomTabsSessionToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Custom Tabs service. Its binder stub, CustomTabsServiceBase$1, forwards each call here and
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

    // Death recipients of the session callbacks, keyed by callback binder
    private Map<IBinder, IBinder.DeathRecipient> connections = new HashMap<>();

    /**
     * Static accessor for the stub. Callers must synchronize on the returned map, as newSession
     * and cleanupSession do.
     */
    public static Map<IBinder, IBinder.DeathRecipient> getConnections(CustomTabsServiceBase service) {
        return service.connections;
    }

    /**
     * Only NoSuchElementException from unlinkToDeath is caught; it yields false and leaves the map
     * entry in place.
     */
    public boolean cleanupSession(CustomTabsSessionToken sessionToken) {
        try {
            synchronized (connections) {
                IBinder sessionBinder = sessionToken.S();

                sessionBinder.unlinkToDeath(connections.get(sessionBinder), 0);
                connections.remove(sessionBinder);
                return true;
            }
        } catch (NoSuchElementException e) {
            return false;
        }
    }

}
