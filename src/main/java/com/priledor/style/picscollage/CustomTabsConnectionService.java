package com.priledor.style.picscollage;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsSessionToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's Custom Tabs service, bound by other apps through the Custom Tabs action:
 * it opens sessions, takes warm-up and may-launch hints for its sessions' URLs (nothing is
 * preloaded) and forgets a session when its client dies. Messages, relationships and visual
 * updates are not offered.
 */
public class CustomTabsConnectionService extends CustomTabsServiceBase {

    private final Set<CustomTabsSessionToken> sessions = new HashSet<>();

    @Override
    public boolean newSession(CustomTabsSessionToken sessionToken) {
        synchronized (sessions) {
            sessions.add(sessionToken);
        }
        return true;
    }

    @Override
    public boolean cleanupSession(CustomTabsSessionToken sessionToken) {
        synchronized (sessions) {
            sessions.remove(sessionToken);
        }
        return super.cleanupSession(sessionToken);
    }

    @Override
    public boolean warmup(long flags) {
        return true;
    }

    @Override
    public boolean mayLaunchUrl(CustomTabsSessionToken sessionToken, Uri url) {
        synchronized (sessions) {
            return url != null && sessions.contains(sessionToken);
        }
    }

    @Override
    public boolean mayLaunchUrls(CustomTabsSessionToken sessionToken, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return mayLaunchUrl(sessionToken, url);
    }

    @Override
    public boolean requestPostMessageChannel(CustomTabsSessionToken sessionToken, Uri postMessageOrigin) {
        return false;
    }

    @Override
    public int postMessage(CustomTabsSessionToken sessionToken, String message, Bundle extras) {
        return CustomTabsService.RESULT_FAILURE_DISALLOWED;
    }

    @Override
    public Bundle extraCommand(String commandName, Bundle extras) {
        return null;
    }

    @Override
    public boolean validateRelationship(CustomTabsSessionToken sessionToken, int relation, Uri originAsUri, Bundle extras) {
        return false;
    }

    @Override
    public boolean updateVisuals(CustomTabsSessionToken sessionToken, Bundle bundle) {
        return false;
    }
}
