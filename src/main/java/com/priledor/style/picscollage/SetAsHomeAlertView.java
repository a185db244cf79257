/*
 * Full-screen alert asking the user to set this app as home, built on a given Activity and an int
 * type. The constructor logs the show together with the stored push-guide count, then inflates the
 * layout. The close control only finishes the activity. The positive button logs the click, stores
 * the entry point, finishes with an exit animation and hands the type to DefaultLauncherCallbacks.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class SetAsHomeAlertView extends ConstraintLayout {

    /**
     * Passed unchanged to DefaultLauncherCallbacks.onAlertClicked; the view itself never branches
     * on it.
     */
    private int type;
    private Activity activity;

    public SetAsHomeAlertView(Activity activity, int type) {
        super(activity);
        this.type = type;
        this.activity = activity;
        String times = String.valueOf(PrefsStore.getInstance(AppContext.PREFS_CONTEXT).get("set_as_default_push_guide_show_times", 1));
        Analytics.logEvent("SetAsHome_Alert_Set_Show", true, new String[]{"times", times});
        EventLogger.log("Set", "SetAsHome_Alert_Set_Show");
        Analytics.logEvent("SetAsHome_Alert_Show_SingleMode", true);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dq, this, true);
        TextView title = findViewById(R.id.a1r);
        TextView desc = findViewById(R.id.a1s);
        TextView positive = findViewById(R.id.a1t);
        ImageView header = findViewById(R.id.a1q);
        // The title is a format string filled with another string resource.
        title.setText(activity.getString(R.string.aij, getResources().getString(R.string.d56)));
        desc.setText(activity.getString(R.string.aii));
        header.setImageResource(R.drawable.amb);
        findViewById(R.id.a1u).setOnClickListener(v -> activity.finish());
        positive.setBackground(RoundDrawables.createRoundedBackground(getResources().getColor(R.color.sg), (int) getResources().getDimension(R.dimen.m_), true));
        positive.setText(activity.getString(R.string.tq));
        positive.setOnClickListener(v -> {
            DefaultLauncherManager.EntryPoint source = DefaultLauncherManager.EntryPoint.DIALOG_CLEAR_DEFAULT;
            String times = String.valueOf(PrefsStore.getInstance(AppContext.PREFS_CONTEXT).get("set_as_default_push_guide_show_times", 1));
            Analytics.logEvent("SetAsHome_Alert_Set_Click", true, new String[]{"times", times});
            EventLogger.log("Set", "SetAsHome_Alert_Set_Click");
            Analytics.logEvent("SetAsHome_Alert_Click_SingleMode", true);
            // The entry point is saved as its ordinal before the activity finishes and before the
            // callback runs, so it is already stored when onAlertClicked is reached.
            AppConfig.putInt(activity, "show.set.default.source", source.ordinal());
            activity.finish();
            activity.overridePendingTransition(0, R.anim.s);
            DefaultLauncherCallbacks.onAlertClicked(type);
        });
    }
}
