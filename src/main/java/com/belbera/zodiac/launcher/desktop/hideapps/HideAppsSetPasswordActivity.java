/*
 * Lets the user draw an unlock pattern to set, confirm or remove the hidden-apps password. Intent
 * extras pick the mode: request_verify asks for the stored pattern first, and request_password
 * (default true) decides whether a new pattern follows. The nested PasswordListener receives the
 * pattern view's results and moves between entering, confirming and verifying by changing
 * savedPassword and the pattern the view checks against. onStart and onStop post 100 and -100 on
 * the event bus while the screen is visible.
 */
package com.belbera.zodiac.launcher.desktop.hideapps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ActivityStateChecker;
import com.priledor.style.picscollage.AppSettings;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.HiddenAppsStore;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PermissionCompat;
import com.priledor.style.picscollage.ToolbarUtils;
import com.priledor.style.picscollage.ViewFinder;

public class HideAppsSetPasswordActivity extends AttachRedrawView {

  private UnlockPatternView patternView;
  private TextView statusView;
  private TextView resetButton;
  private View topBar;
  /**
   * The pattern the view checks against: the stored one in verify mode, the first drawing while
   * confirming, or null while a new pattern is entered.
   */
  private String savedPassword;

  private boolean isVerifyRequest;
  private boolean passwordRequested;
  private boolean fromResetItem;
  private String fromSource;

  protected int getLayoutId() {
    return R.layout.cl;
  }

  protected int getToolbarTitleResId() {
    // Verify-then-set gives a0j, verify-to-remove gives a0i and plain set gives a0l. This must run
    // after the extras are read, or both flags still hold false.
    return isVerifyRequest ? (passwordRequested ? R.string.a0j : R.string.a0i) : R.string.a0l;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(getLayoutId());

    topBar = findViewById(R.id.jx);
    // The top bar is padded by the status bar height because the content is laid out under it with
    // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
    topBar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

    patternView = (UnlockPatternView) findViewById(R.id.ue);
    patternView.setResultListener(new PasswordListener());
    statusView = (TextView) findViewById(R.id.ud);
    resetButton = (TextView) findViewById(R.id.uf);
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Reset discards the first drawing, so the next drawing starts over as a new entry.
        savedPassword = null;
        patternView.setPasswordToVerify(savedPassword);
        statusView.setText(R.string.aja);
        resetButton.setVisibility(View.INVISIBLE);
      }
    });

    Intent intent = getIntent();
    isVerifyRequest = intent.getBooleanExtra("request_verify", false);
    passwordRequested = intent.getBooleanExtra("request_password", true);
    fromResetItem = intent.getBooleanExtra("from_reset_item", false);
    fromSource = intent.getStringExtra("from");

    savedPassword = HiddenAppsStore.getPassword();
    Logger.debug("HideAppsSetPasswordActivity", "isVerify: " + isVerifyRequest + ", from: " + fromSource);
    // Verification happens only when a password is stored; with verify requested but nothing
    // stored, the screen starts in entry mode and isVerifyRequest stays true.
    if (isVerifyRequest && !TextUtils.isEmpty(savedPassword)) {
      statusView.setText(R.string.op);
      patternView.setPasswordToVerify(savedPassword);
    } else {
      statusView.setText(R.string.aja);
    }

    // Called after the extras are read, so the title reflects the mode.
    ToolbarUtils.setup(this, getToolbarTitleResId())
        .setBackgroundColor(PermissionCompat.getColor(this, R.color.k5));

    ActivityStateChecker.setStatusBarColor(this, PermissionCompat.getColor(this, R.color.k5));
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();

    AppSettings.applyWindowFlags(this);
    ViewFinder.find(this, android.R.id.content)
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    statusView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            View target = findViewById(R.id.ih);
            // With a 1920 px screen and an 800 px target, the bottom margin is (1920 - 800) * 0.25
            // = 280 px.
            int bottom = (int) ((getResources().getDisplayMetrics().heightPixels - target.getHeight())
                * 0.25);

            RelativeLayout.LayoutParams pat = (RelativeLayout.LayoutParams) target.getLayoutParams();
            pat.bottomMargin = bottom;
            target.setLayoutParams(pat);

            // The listener removes itself after the first pass, so the margin is applied once
            // despite the relayout setLayoutParams causes; removeOnGlobalLayoutListener exists
            // from API 16, with the older spelling before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              statusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
              statusView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
          }
        });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  class PasswordListener implements UnlockPatternView.ResultListener {

    private PasswordListener() {
    }

    @Override public void onPasswordEntered(String passWord) {
      Logger.info("onSetPasswordFinished");

      // An empty drawing is rejected and the pattern cleared.
      if (TextUtils.isEmpty(passWord)) {
        statusView.setText(R.string.aj_);
        patternView.resetPattern(statusView);
      } else {
        // The first drawing becomes the pattern to confirm, and the reset button appears so the
        // user can start over.
        savedPassword = passWord;
        patternView.setPasswordToVerify(savedPassword);

        statusView.setText(R.string.ajc);
        resetButton.setVisibility(View.VISIBLE);
      }
    }

    @Override public void onPatternVerified(boolean success, int retryCount) {
      if (success) {
        // After a successful verification the screen leaves verify mode. It then either asks for a
        // new pattern or, when none is wanted, removes the stored one.
        if (isVerifyRequest) {
          isVerifyRequest = false;
          savedPassword = null;
          patternView.setPasswordToVerify(savedPassword);
          if (passwordRequested) {
            statusView.setText(R.string.aja);
          } else {
            HiddenAppsStore.clearPassword();
            finish();
          }
        } else {
          if (passwordRequested) {
            // A matching confirmation is saved only when a password was requested; the screen
            // finishes in either case.
            HiddenAppsStore.savePassword(savedPassword);
            statusView.setText(R.string.ajb);
          }

          finish();
        }
      } else {
        // On a mismatch savedPassword is unchanged, so the next attempt is checked against the
        // same pattern.
        statusView.setText(R.string.aj9);
        patternView.resetPattern(statusView);
      }
    }
  }

  @Override public void onStart() {
    super.onStart();

    EventData params = new EventData();
    // 100 marks the screen as started; onStop posts -100 under the same key.
    params.put("notify_hide_apps_settings_status", 100);
    EventBus.post("notify_hide_apps_settings_status", params);
  }

  @Override public void onStop() {
    super.onStop();

    EventData params = new EventData();
    params.put("notify_hide_apps_settings_status", -100);
    EventBus.post("notify_hide_apps_settings_status", params);
  }
}
