package com.belbera.zodiac.launcher.desktop.gdpr;

import android.os.Bundle;

import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.GdprConsent;
import com.priledor.style.picscollage.GdprManager;
import com.priledor.style.picscollage.AssetConfig;

// Shows the GDPR consent dialog when consent has not been accepted yet.
public class GdprEmptyActivity extends BaseCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Nothing is shown when consent is already accepted. Rejection leaves the stored state
    // unchanged; either answer closes this empty host.
    if (GdprManager.getConsentState() != GdprManager.ConsentState.ACCEPTED) {
      GdprManager.showConsentDialog(this, GdprManager.DialogStyle.AGREE_STYLE,
          AssetConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"}),
          new GdprManager.ConsentCallback() {
            @Override
            public void onAccept() {
              GdprConsent.setAccepted(true);
              finish();
            }

            @Override
            public void onReject() {
              finish();
            }
          });
    } else {
      finish();
    }
  }
}
