// Stand-in for FirebaseUI Auth (com.firebase.ui.auth), which no registry serves.
// The sign-in intent opens KickoffActivity, which finishes at once as cancelled: no one can sign in.
// The member names are the obfuscated ones the app calls.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    /** Starts a sign-in intent builder. */
    public SignInIntentBuilder l() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();

        /** Sets the identity providers offered. */
        public SignInIntentBuilder S(List<IdpConfig> configs) {
            providers.clear();
            providers.addAll(configs);
            return this;
        }

        /** Builds the sign-in intent. */
        public Intent S() {
            Intent intent = new Intent();
            intent.setClassName("com.belbera.zodiac.launcher", KickoffActivity.class.getName());
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig config : providers) {
                ids.add(config.providerId);
            }
            intent.putStringArrayListExtra("extra_providers", ids);
            return intent;
        }
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        /** Builder of the Google provider. */
        public static class yU {
            public IdpConfig Y() {
                return new IdpConfig("google.com");
            }
        }
    }
}
