package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Guide built for type 3 by SetAsHomeController, shown when another home app is the default: asks
 * to clear that default and pick this launcher. Accepting stores the clear-default entry point and
 * starts the set-as-default flow; either button closes the host activity.
 */
public class SetAsHomeGuideView extends ConstraintLayout {

    private final int type;
    private final Activity activity;

    public SetAsHomeGuideView(Activity activity, int type) {
        super(activity);
        this.type = type;
        this.activity = activity;
        Analytics.logEvent("SetAsHome_Guide_Show", true, new String[]{"type", String.valueOf(type)});
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dq, this, true);
        TextView title = findViewById(R.id.a1r);
        TextView desc = findViewById(R.id.a1s);
        TextView positive = findViewById(R.id.a1t);
        ImageView header = findViewById(R.id.a1q);
        title.setText(activity.getString(R.string.aij, getResources().getString(R.string.d56)));
        desc.setText(activity.getString(R.string.aii));
        header.setImageResource(R.drawable.amb);
        findViewById(R.id.a1u).setOnClickListener(v -> {
            Analytics.logEvent("SetAsHome_Guide_Close", true, new String[]{"type", String.valueOf(type)});
            activity.finish();
        });
        positive.setBackground(RoundDrawables.createRoundedBackground(getResources().getColor(R.color.sg), (int) getResources().getDimension(R.dimen.m_), true));
        positive.setText(activity.getString(R.string.tq));
        positive.setOnClickListener(v -> {
            Analytics.logEvent("SetAsHome_Guide_Set_Click", true, new String[]{"type", String.valueOf(type)});
            AppConfig.putInt(activity, "show.set.default.source", DefaultLauncherManager.EntryPoint.DIALOG_CLEAR_DEFAULT.ordinal());
            activity.finish();
            DefaultLauncherCallbacks.onAlertClicked(type);
        });
    }
}
