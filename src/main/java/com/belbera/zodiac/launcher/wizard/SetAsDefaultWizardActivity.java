package com.belbera.zodiac.launcher.wizard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.BaseDialogActivity;
import com.priledor.style.picscollage.InlineView;

/**
 * The set-as-home wizard as a screen of its own, for devices where no guide can float over the
 * Home chooser (ClearDefaultActivity opens it just after the chooser): the hint at the top of a
 * see-through screen. Any touch closes it.
 */
public class SetAsDefaultWizardActivity extends BaseDialogActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new InlineView(this, null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
