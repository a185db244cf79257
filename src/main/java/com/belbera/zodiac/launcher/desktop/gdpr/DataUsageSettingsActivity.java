/*
 * Shows a settings screen with a switch reflecting whether GDPR consent is accepted. Consent is
 * turned on through the switch's change listener, either by tapping the switch or by tapping the
 * row, which clicks the switch. Consent is turned off only through a confirm dialog. Confirming
 * records rejection, unchecks the switch, shows a progress fragment and ends the process three
 * seconds later. The dialog and fragment are created lazily, held in fields and released in
 * onDestroy.
 */
package com.belbera.zodiac.launcher.desktop.gdpr;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseSettingsActivity;
import com.priledor.style.picscollage.GdprConsent;
import com.priledor.style.picscollage.GdprManager;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.ProgressFragment;
import com.priledor.style.picscollage.RevokeDialog;

public class DataUsageSettingsActivity extends BaseSettingsActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private SwitchCompat acceptSwitch;
  private View agreeRow;

  private RevokeDialog revokeDialog;
  private ProgressFragment progressFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    acceptSwitch = findViewById(R.id.s_);
    acceptSwitch.setOnCheckedChangeListener(this);
    // The listener is attached before this call, so when consent is already accepted the initial
    // check fires onCheckedChanged and records acceptance again.
    acceptSwitch.setChecked(GdprManager.getConsentState() == GdprManager.ConsentState.ACCEPTED);
    agreeRow = findViewById(R.id.s9);
    agreeRow.setOnClickListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (revokeDialog != null) {
      revokeDialog.dismiss();
    }

    dismissProgressFragment();
  }

  @Override public void onClick(View v) {
    if (v == agreeRow) {
      // The row never unchecks a checked switch itself; revoking requires the confirm dialog.
      if (acceptSwitch.isChecked()) {
        showRevokeDialog();
      } else {
        // performClick toggles the unchecked switch on, and onCheckedChanged then stores
        // acceptance.
        acceptSwitch.performClick();
      }
    }
  }

  @StringRes @Override public int getTitleResId() {
    return R.string.zi;
  }

  @LayoutRes @Override public int getLayoutResId() {
    return R.layout.c3;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Unchecked events are ignored, so the setChecked(false) in the confirm handler records
    // nothing here.
    if (buttonView == acceptSwitch && isChecked) {
      GdprConsent.setAccepted(true);
    }
  }

  private void showRevokeDialog() {
    if (revokeDialog == null) {
      revokeDialog = new RevokeDialog(this);
      revokeDialog.setOnCancel(() -> {
        if (revokeDialog != null) {
          revokeDialog.dismiss();
          revokeDialog = null;
        }
      });
      revokeDialog.setOnConfirm(() -> {
        if (revokeDialog != null) {
          revokeDialog.dismiss();
          revokeDialog = null;
          Analytics.track("GDPR_Access_Closed_Settings");
          // Rejection is stored before the process exit scheduled below, and the switch is
          // unchecked to match.
          GdprConsent.setAccepted(false);
          acceptSwitch.setChecked(false);
          showProgressFragment();
          // System.exit ends the whole process, not just this activity; the 3000 ms delay keeps
          // the progress fragment on screen meanwhile.
          MainThreadHandler.postDelayed(() -> System.exit(0), 3000L);
        }
      });
    }

    revokeDialog.show();
  }

  private void showProgressFragment() {
    if (progressFragment == null) {
      progressFragment = ProgressFragment.show(getSupportFragmentManager());
    }
  }

  private void dismissProgressFragment() {
    // The fragment is dismissed only while the activity is not finishing; dismissAllowingStateLoss
    // avoids the exception a normal dismiss raises after state has been saved.
    if (progressFragment != null && !isFinishing()) {
      progressFragment.dismissAllowingStateLoss();
      progressFragment = null;
    }
  }
}
