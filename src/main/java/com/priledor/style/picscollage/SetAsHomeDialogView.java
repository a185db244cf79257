package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Prompt built for types 1 (back to the desktop) and 2 (quitting) by SetAsHomeController: asks to keep
 * this launcher as home. Accepting stores the back-to-desktop entry point and starts the
 * set-as-default flow; either button closes the host activity. SetAsHomeGuideView is the same
 * prompt under its own event names and entry point.
 */
public class SetAsHomeDialogView extends ConstraintLayout {

    private final int type;
    private final Activity activity;

    public SetAsHomeDialogView(Activity activity, int type) {
        this(activity, type, "SetAsHome_Dialog", DefaultLauncherManager.EntryPoint.BACK_TO_DESKTOP);
    }

    SetAsHomeDialogView(Activity activity, int type, String event, DefaultLauncherManager.EntryPoint source) {
        super(activity);
        this.type = type;
        this.activity = activity;
        Analytics.logEvent(event + "_Show", true, new String[]{"type", String.valueOf(type)});
        initViews(event, source);
    }

    private void initViews(String event, DefaultLauncherManager.EntryPoint source) {
        LayoutInflater.from(getContext()).inflate(R.layout.dq, this, true);
        TextView title = findViewById(R.id.a1r);
        TextView desc = findViewById(R.id.a1s);
        TextView positive = findViewById(R.id.a1t);
        ImageView header = findViewById(R.id.a1q);
        title.setText(activity.getString(R.string.aij, getResources().getString(R.string.d56)));
        desc.setText(activity.getString(R.string.aii));
        header.setImageResource(R.drawable.amb);
        findViewById(R.id.a1u).setOnClickListener(v -> {
            Analytics.logEvent(event + "_Close", true, new String[]{"type", String.valueOf(type)});
            activity.finish();
        });
        positive.setBackground(RoundDrawables.createRoundedBackground(getResources().getColor(R.color.sg), (int) getResources().getDimension(R.dimen.m_), true));
        positive.setText(activity.getString(R.string.tq));
        positive.setOnClickListener(v -> {
            Analytics.logEvent(event + "_Set_Click", true, new String[]{"type", String.valueOf(type)});
            AppConfig.putInt(activity, "show.set.default.source", source.ordinal());
            activity.finish();
            DefaultLauncherCallbacks.onAlertClicked(type);
        });
    }
}
