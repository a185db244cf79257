package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.PageTransitionController;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.TransitionEffects;

/**
 * The Effects content of the menu panel: the page effects by name. A tap makes one the effect of
 * the desktop pages (kept in preferences, read by TransitionEffects), plays it once as a preview
 * flip of the pages, and marks it as chosen.
 */
public class MenuContentEffects extends MenuContent {

    /** The effects TransitionEffects can build, in menu order. */
    static final String[] EFFECTS = {"Classic", "Cube", "Roll", "Rotation", "Stack", "Windmill", "Flip",
            "Page", "Wave", "Bounce", "Extrusion", "Shrink"};

    private LinearLayout list;

    public MenuContentEffects(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = findViewById(R.id.menu_effects_list);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (String name : EFFECTS) {
            TextView item = new TextView(getContext());
            item.setText(name);
            item.setTag(name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(this);
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        contentView = list;
        checkSelection();
    }

    @Override
    public void onClick(View v) {
        String name = (String) v.getTag();
        PrefsStore.getInstance(AppContext.context).putString("transition.effect", name);
        PageTransitionController controller = launcher.getPageTransitionController();
        controller.setTransition(TransitionEffects.create(launcher));
        controller.togglePageFlip();
        Analytics.logEvent("Menu_Effects_Clicked", "type", name);
        checkSelection();
    }

    /** The chosen effect is shown selected (highlighted), the others plain. */
    @Override
    void checkSelection() {
        if (list == null) {
            return;
        }
        String selected = TransitionEffects.getSelectedName();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            boolean chosen = selected.equals(item.getTag());
            item.setSelected(chosen);
            item.setTextColor(chosen ? 0xFFFFC107 : Color.WHITE);
        }
    }
}
