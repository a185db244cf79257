/*
 * Activity that reads the result type and flags from its intent and builds one of two result
 * controllers in card-view form. The battery card gets the message flag, the stopped-app count and
 * the minutes; the clean-done card gets neither count. Both static starters write the same extra
 * keys, but the battery starter always sets finish-on-close to true. The public destroyed and
 * closed flags are set on destroy and on back press, and onResultReady logs which type was shown.
 */
package com.belbera.zodiac.launcher.resultpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.BatteryResultCard;
import com.priledor.style.picscollage.ResultCleanDoneCard;
import com.priledor.style.picscollage.ResultController;

/**
 * Result page after a clean or a battery save: the result card of the flow (battery: apps stopped
 * and minutes gained, or the battery is already optimal; clean: the amount cleaned) and then the
 * recommendations of other tools.
 */
public class ResultPageActivity extends BaseCompatActivity {

    static final String EXTRA_RESULT_TYPE = "result_type";
    static final String EXTRA_SHOW_MESSAGE = "show_message";
    static final String EXTRA_APPS = "apps";
    static final String EXTRA_MINUTES = "minutes";
    static final String EXTRA_FINISH_ON_CLOSE = "finish_on_close";

    static final int RESULT_TYPE_CLEAN = 0;
    static final int RESULT_TYPE_BATTERY = 1;

    /**
     * Public flags read by other code; this class sets them to true and never clears them.
     */
    public boolean destroyed;
    public boolean closed;

    private ResultController controller;

    /** Clean result. */
    public static void start(Context context, int resultType, boolean showMessage, boolean finishOnClose) {
        Intent intent = new Intent(context, ResultPageActivity.class)
                .putExtra(EXTRA_RESULT_TYPE, resultType)
                .putExtra(EXTRA_SHOW_MESSAGE, showMessage)
                .putExtra(EXTRA_FINISH_ON_CLOSE, finishOnClose);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Battery result: the message alone (already optimal), or the apps stopped and minutes gained. */
    public static void start(Activity activity, boolean showMessage, int apps, int minutes) {
        activity.startActivity(new Intent(activity, ResultPageActivity.class)
                .putExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_BATTERY)
                .putExtra(EXTRA_SHOW_MESSAGE, showMessage)
                .putExtra(EXTRA_APPS, apps)
                .putExtra(EXTRA_MINUTES, minutes)
                .putExtra(EXTRA_FINISH_ON_CLOSE, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_page_activity);
        Intent intent = getIntent();
        // A missing extra defaults to true, the same value the battery starter always writes.
        boolean finishOnClose = intent.getBooleanExtra(EXTRA_FINISH_ON_CLOSE, true);
        // Any type other than RESULT_TYPE_BATTERY, including a missing extra, builds the clean
        // card.
        if (intent.getIntExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_CLEAN) == RESULT_TYPE_BATTERY) {
            // Missing apps or minutes read as 0, and a missing show_message flag reads as false.
            controller = new BatteryResultCard(this, intent.getBooleanExtra(EXTRA_SHOW_MESSAGE, false),
                    intent.getIntExtra(EXTRA_APPS, 0), intent.getIntExtra(EXTRA_MINUTES, 0),
                    ResultController.PageType.CARD_VIEW, finishOnClose, null, null, null, null);
        } else {
            controller = new ResultCleanDoneCard(this, ResultController.PageType.CARD_VIEW, finishOnClose,
                    null, null, null, null);
        }
    }

    /** Called by the result card once its animation is over. */
    public void onResultReady() {
        // Logs the raw type number: 0 for clean, 1 for battery, and 0 when the extra is absent.
        Analytics.logEvent("ResultPage_Result_Shown", "type", String.valueOf(getIntent().getIntExtra(EXTRA_RESULT_TYPE, RESULT_TYPE_CLEAN)));
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass call, which may finish the activity.
        closed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
