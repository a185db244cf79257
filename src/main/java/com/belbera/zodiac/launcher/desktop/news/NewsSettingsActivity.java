/*
 * Settings screen with two switches backed by NewsSettings: one for showing news on the home
 * screen, one for the save-data option. Tapping either row clicks its switch, and every user
 * change goes through onCheckedChanged, which logs an analytics event, stores the new value and,
 * for the headline switch only, posts an event bus message. While onCreate fills in the stored
 * values, a flag stops those programmatic changes from being treated as user input.
 */
package com.belbera.zodiac.launcher.desktop.news;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseTitleActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.NewsSettings;
import com.priledor.style.picscollage.ViewUtils;

public class NewsSettingsActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {

    private SwitchCompat headlineSwitch;
    private SwitchCompat pictureSwitch;

    /**
     * True only during onCreate setup, so the setChecked calls in syncSwitchStates do not log
     * events, write settings back or post messages.
     */
    private boolean suppressListener;

    @Override
    public int getLayoutId() {
        return R.layout.d6;
    }

    @Override
    public int getTitleResId() {
        return R.string.a8d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View headlineItem = ViewUtils.findView(this, R.id.xl);
        View pictureItem = ViewUtils.findView(this, R.id.xo);
        headlineSwitch = (SwitchCompat) ViewUtils.findView(headlineItem, R.id.xn);
        pictureSwitch = (SwitchCompat) ViewUtils.findView(pictureItem, R.id.xq);

        // Listeners are attached before syncing, so this flag is the only thing keeping the
        // initial setChecked calls out of onCheckedChanged.
        suppressListener = true;
        {
            headlineSwitch.setOnCheckedChangeListener(this);
            pictureSwitch.setOnCheckedChangeListener(this);
            headlineItem.setOnClickListener(this);
            pictureItem.setOnClickListener(this);
            syncSwitchStates();
        }
        suppressListener = false;
    }

    private void syncSwitchStates() {
        headlineSwitch.setChecked(NewsSettings.isShowOnHome());
        pictureSwitch.setChecked(NewsSettings.isSaveData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xl:
                // performClick toggles the switch, which then reaches onCheckedChanged just like a
                // direct tap on the switch.
                headlineSwitch.performClick();
                break;
            case R.id.xo:
                pictureSwitch.performClick();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressListener) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.xn:
                // Parameters form a key/value pair: type is "Open" when switched on and "Close"
                // when switched off.
                Analytics.logEvent("News_Setting_Headline_Clicked", new String[]{"type", isChecked ? "Open" : "Close"});
                NewsSettings.setShowOnHome(isChecked);
                // Only the headline setting is broadcast; the picture setting is just stored.
                EventBus.post("news.show.on.home.setting.changed");
                break;
            case R.id.xq:
                Analytics.logEvent("News_Setting_Picture_Clicked", new String[]{"type", isChecked ? "Open" : "Close"});
                NewsSettings.setSaveData(isChecked);
                break;
        }
    }
}
