package com.priledor.style.picscollage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Decides whether phone calls are followed for the minus-one contacts card: only while the app
 * may read the phone state, and only once the card has been granted its permissions (the card
 * stores that moment under "minus.one.page.contacts.get.permission").
 */
public class CallFilter {

    private final Context context;

    public CallFilter(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean allowsCall() {
        return PrefsStore.getInstance(AppContext.context).getLong("minus.one.page.contacts.get.permission", 0L) > 0;
    }
}
