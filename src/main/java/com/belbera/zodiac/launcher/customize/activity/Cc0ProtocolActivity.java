/*
 * Shows an agreement text that scrolls inside its own view, with a toggle image and a button that
 * continues to the upload screen. Each tap on the image flips the agreed flag, swaps the image and
 * sets the button's enabled state to match. Pressing the button saves a boolean preference, opens
 * UploadWallpaperActivity with a custom transition and closes this screen. The toolbar's up arrow
 * acts like the back key.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseThemeActivity;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PrefsStore;

public class Cc0ProtocolActivity extends BaseThemeActivity {

    private TextView protocolText;
    private AppCompatImageView agreeToggleImage;
    private Button agreeButton;
    /**
     * Starts as false, the Java default, and is changed only by the toggle image's click listener.
     */
    private boolean agreed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c1);

        initToolbar();

        agreeToggleImage = (AppCompatImageView) findViewById(R.id.il);
        agreeButton = (Button) findViewById(R.id.s5);

        agreeToggleImage.setOnClickListener(v -> {
            agreed = !agreed;
            agreeToggleImage.setImageResource(agreed ? R.drawable.hk : R.drawable.hl);
            // After every tap the button is enabled exactly when agreed is true; before the first
            // tap its state comes from the layout.
            agreeButton.setEnabled(agreed);
        });
        // The 30 dp value is converted to pixels before it is passed to the drawable factory.
        agreeToggleImage.setBackground(RoundDrawables.create(-1, DisplayUtils.dpToPx(30.0F), true));

        agreeButton.setOnClickListener(v -> {
            // Only ever writes true; nothing in this class reads or clears the key.
            PrefsStore.getInstance(AppContext.context).putBoolean("PREFS_KEY_CC0_USER_AGREED", true);
            startActivity(new Intent(this, UploadWallpaperActivity.class));
            overridePendingTransition(R.anim.w, R.anim.y);
            // Finishing here means pressing back on the upload screen does not return to the
            // agreement.
            finish();
        });

        protocolText = (TextView) findViewById(R.id.ih);
        // Without a movement method, a plain TextView would not scroll long text.
        protocolText.setMovementMethod(new ScrollingMovementMethod());

        String permaLink = getString(R.string.d56);
        // The same link string fills all four format arguments. String.format ignores extra
        // arguments, but a template with more than four specifiers would throw.
        String protocol = String.format(getString(R.string.d8b), permaLink, permaLink, permaLink, permaLink);
        protocolText.setText(protocol);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.is);
        // The title is blanked, so the bar shows only the up arrow.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(0xFF4D4D4D);
        toolbar.setBackgroundColor(0xFFFFFFFF);
        setActionBarToolbar(toolbar);
        // Elevation is changed only when the config flag allows it.
        if (AppConfig.SUPPORTS_ELEVATION) {
            getActionBarCompat().setElevation(0.0F);
        }
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setHomeButtonEnabled(true);
    }

}
