package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.belbera.zodiac.launcher.feedback.FeedbackActivity;
import com.priledor.style.picscollage.Analytics;

/**
 * The first start's closing card after the user disliked the smart folder: tell us what to do
 * better. It shows and ends as FiveStarsOverlay does; Feedback opens the feedback form.
 */
public class FeedBackOverlay extends FiveStarsOverlay {

    public FeedBackOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onConfirm() {
        Analytics.logEvent("Opening_Feedback_Clicked", true);
        getContext().startActivity(new Intent(getContext(), FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
