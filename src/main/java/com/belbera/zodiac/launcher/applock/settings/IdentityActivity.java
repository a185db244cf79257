/*
 * Shows an IdentityFloatWindow inflated from a layout inside a full-screen activity instead of as
 * an overlay. A successful check sends identity_success_from_activity through EventNotifier and
 * finishes; the a_c view and the back key report AppConfig.onIdentityCancelled. onDestroy sends
 * identity_done_from_activity, so listeners get it after either outcome.
 */
package com.belbera.zodiac.launcher.applock.settings;

import android.content.Context;
import android.os.Bundle;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.EventNotifier;

/**
 * Full screen activity hosting an {@link IdentityFloatWindow}.
 */
public class IdentityActivity extends ConditionalAttachRedrawView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fr);

        IdentityFloatWindow identityFloatWindow = (IdentityFloatWindow) findViewById(R.id.a_a);
        identityFloatWindow.refresh();
        // Registering a listener means the window no longer detaches itself on success; this
        // activity ends the check instead.
        identityFloatWindow.setOnIdentitySuccessListener(() -> {
            EventNotifier.send("identity_success_from_activity");
            finish();
        });

        findViewById(R.id.a_c).setOnClickListener(v -> {
            finish();
            AppConfig.onIdentityCancelled((Context) this);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppConfig.onIdentityCancelled((Context) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.send("identity_done_from_activity");
    }
}
