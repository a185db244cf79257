/*
 * Binder stub that receives Custom Tabs calls from clients and forwards each one to the
 * CustomTabsServiceBase held in service. Each call that carries a client callback first converts
 * that callback into a session token through tokenFor, so the base class deals only in tokens.
 * newSession also links a death recipient to the callback's binder and stores it in the base's
 * connections map, so the session is cleaned up if the client dies. Map updates are synchronized
 * on the map itself, the same lock cleanupSession takes.
 */
package com.priledor.style.picscollage;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.CustomTabsSessionToken;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

public class CustomTabsServiceStub extends ICustomTabsService.Stub {
    /**
     * Must be set before the binder is handed out, as onBind does.
     */
    CustomTabsServiceBase service;

    @Override
    public boolean warmup(long flags) {
        // Forwarded unchanged because warmup carries no session callback.
        return service.warmup(flags);
    }

    @Override
    public boolean newSession(final ICustomTabsCallback callback) {
        // Built once and captured by the death recipient, so cleanup later matches this same
        // session.
        final CustomTabsSessionToken session = CustomTabsServiceBase.tokenFor(callback);
        try {
            IBinder.DeathRecipient dr = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    CustomTabsServiceStub.this.service.cleanupSession(session);
                }
            };
            synchronized (CustomTabsServiceBase.getConnections(service)) {
                // linkToDeath throws RemoteException if the client is already dead; then nothing
                // is stored and false is returned without calling service.newSession.
                callback.asBinder().linkToDeath(dr, 0);
                CustomTabsServiceBase.getConnections(service).put(callback.asBinder(), dr);
            }
            // The subclass's answer becomes the result, and the death link stays registered even
            // if it returns false.
            return service.newSession(session);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean mayLaunchUrl(ICustomTabsCallback sessionToken, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        // Forwards to mayLaunchUrls so the extras and other likely bundles reach the service.
        return service.mayLaunchUrls(CustomTabsServiceBase.tokenFor(sessionToken), url, extras, otherLikelyBundles);
    }

    @Override
    public Bundle extraCommand(String commandName, Bundle args) {
        return service.extraCommand(commandName, args);
    }

    @Override
    public boolean updateVisuals(ICustomTabsCallback sessionToken, Bundle bundle) {
        return service.updateVisuals(CustomTabsServiceBase.tokenFor(sessionToken), bundle);
    }

    @Override
    public boolean requestPostMessageChannel(ICustomTabsCallback sessionToken, Uri url) {
        return service.requestPostMessageChannel(CustomTabsServiceBase.tokenFor(sessionToken), url);
    }

    @Override
    public int postMessage(ICustomTabsCallback sessionToken, String message, Bundle extras) {
        return service.postMessage(CustomTabsServiceBase.tokenFor(sessionToken), message, extras);
    }

    @Override
    public boolean validateRelationship(ICustomTabsCallback sessionToken, int relation, Uri originAsUri, Bundle extras) {
        return service.validateRelationship(CustomTabsServiceBase.tokenFor(sessionToken), relation, originAsUri, extras);
    }
}
