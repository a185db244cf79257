/*
 * Presents a data-usage consent screen. The accept button records GDPR acceptance and closes it.
 * The second button opens the privacy policy page and closes it. The close icon and the back key
 * both go through a confirmation dialog. That dialog is built lazily, kept in a field and cleared
 * by either of its buttons, so a later back press builds a fresh one; onDestroy dismisses any
 * dialog still held.
 */
package com.belbera.zodiac.launcher.desktop.gdpr;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.WebViewActivity;
import com.priledor.style.picscollage.ActivityStateChecker;
import com.priledor.style.picscollage.ChoiceAlertDialog;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.GdprConsent;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.ToastUtils;

public class DataUsageAcquireActivity extends BaseActivity {
  private Dialog dialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.c2);
    ActivityStateChecker.setup(this);
    TextView desTextView = findViewById(R.id.ih);
    desTextView.setMovementMethod(new ScrollingMovementMethod());
    TextView acceptTextView = findViewById(R.id.s8);
    acceptTextView.setBackground(RoundDrawables.create(R.color.jm, DisplayUtils.dp(2.0F), false));
    acceptTextView.setOnClickListener(v -> {
      GdprConsent.setAccepted(true);
      ToastUtils.show("success-test");
      finish();
    });

    findViewById(R.id.s7).setOnClickListener(v -> {
      // The URL is looked up by the Application / PrivacyPolicyURL key path, with an empty string
      // passed as the first argument.
      String link = AssetConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"});
      startActivity(WebViewActivity.createIntent(link, false, false));
      // Finishing here removes this screen from the stack, so leaving the policy page does not
      // return to it and no consent is recorded.
      finish();
    });

    ImageView deleteImage = findViewById(R.id.j9);
    deleteImage.setImageDrawable(RoundDrawables.create(Color.DKGRAY, 0.0F, true));
    // Routing the close icon through onBackPressed gives both exits the same confirmation dialog.
    deleteImage.setOnClickListener(v -> onBackPressed());
  }

  @Override public void onBackPressed() {
    // Back never finishes directly; only the dialog's positive button does.
    showExitDialog();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private void showExitDialog() {
    if (dialog == null) {
      dialog = new ChoiceAlertDialog.AlertBuilder(this, R.style.mm).setTitle(R.string.zg)
          .setMessage(R.string.ze)
          .setPositiveButton(getString(R.string.zf), (dialog, which) -> {
            // The lambda parameter named dialog shadows the field, so this.dialog is used to reach
            // the stored instance before dismissing, clearing and finishing.
            if (this.dialog != null) {
              this.dialog.dismiss();
              this.dialog = null;
              finish();
            }
          })
          .setNegativeButton(getString(R.string.zh), (dialog, which) -> {
            // The negative button only dismisses and drops the reference; the screen stays open.
            if (this.dialog != null) {
              this.dialog.dismiss();
              this.dialog = null;
            }
          })
          .create();
    }

    // Shows the dialog whether it was just built or reused from an earlier call.
    dialog.show();
  }
}
