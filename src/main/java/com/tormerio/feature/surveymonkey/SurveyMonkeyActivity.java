/*
 * Builds its layout in code: a message and two buttons, centred in a padded vertical layout.
 * Neither button opens anything when the URL is missing; both end in finish().
 */
package com.tormerio.feature.surveymonkey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.SurveyMonkeyAlert;

/**
 * Asks the user to vote in a survey. "Vote" opens the survey page (extra "VOTE_URL") in the
 * browser; either button closes the screen, which lets SurveyMonkeyAlert offer surveys again.
 */
public class SurveyMonkeyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, and the Vote button then only closes the screen; the value
        // is final so the click lambda can capture it.
        final String voteUrl = getIntent().getStringExtra("VOTE_URL");
        // 24dp in pixels, cut to an int: at density 1.5 the padding is 36px on each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText("Help us improve: answer a short survey.");
        message.setTextSize(18);
        root.addView(message);

        Button vote = new Button(this);
        vote.setText("Vote");
        vote.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(voteUrl)) {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(voteUrl));
                // NEW_TASK starts the browser in a task of its own rather than on top of this
                // screen.
                browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(browser);
                } catch (ActivityNotFoundException ignored) {
                    // No browser installed: the screen just closes.
                }
            }
            // Runs whether or not the browser opened, so Vote always closes the screen.
            finish();
        });
        root.addView(vote);

        Button close = new Button(this);
        close.setText("Not now");
        close.setOnClickListener(v -> finish());
        root.addView(close);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs however the screen closes, by either button or by back, so the showing
        // flag is cleared in every case.
        SurveyMonkeyAlert.setShowing(false);
        super.onDestroy();
    }
}
