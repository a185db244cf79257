package com.belbera.zodiac.launcher.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BackgroundExecutor;
import com.priledor.style.picscollage.FeedbackSender;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.ToastUtils;

/**
 * The user writes feedback and sends it. The text is queued in the "pending_feedback" preferences
 * (key: time, value: text) and FeedbackSender posts what is queued; what cannot be sent now stays
 * for a later try. Extra "launch_from": 0 settings or uninstall popup, 1 rating card.
 */
public class FeedbackActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final int launchFrom = getIntent().getIntExtra("launch_from", 0);
        final EditText input = findViewById(R.id.feedback_input);
        // The form scrolls, but leaves touches on the input (which scrolls its own text) to it.
        final InsideScrollableScrollView form = (InsideScrollableScrollView) input.getParent();
        form.getViewTreeObserver().addOnGlobalLayoutListener(() -> form.setScrollableDescendant(input));
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                input.requestFocus();
                return;
            }
            SharedPreferences pending = getSharedPreferences("pending_feedback", Context.MODE_PRIVATE);
            pending.edit().putString(String.valueOf(System.currentTimeMillis()), text).apply();
            Analytics.logEvent("Feedback_Sent", "from", String.valueOf(launchFrom));
            BackgroundExecutor.execute(FeedbackSender::sendPending);
            ToastUtils.show("Thanks for your feedback");
            finish();
        });
    }
}
