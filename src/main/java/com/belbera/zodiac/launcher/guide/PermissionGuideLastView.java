/*
 * A frame layout that inflates its own content and can set a title and return itself and its
 * toggle child to their starting state.
 */
package com.belbera.zodiac.launcher.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ViewUtils;

public class PermissionGuideLastView extends FrameLayout {

    private ToggleView toggleView;
    private TextView titleView;

    public PermissionGuideLastView(Context context) {
        this(context, null);
    }

    public PermissionGuideLastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this frame and the
     * lookups below can find them.
     */
    public PermissionGuideLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.uh, this, true);

        toggleView = findViewById(R.id.bbj);
        titleView = (TextView) ViewUtils.find(this, R.id.bbi);
    }

    /**
     * Clears any vertical offset before resetting the toggle child.
     */
    public void reset() {
        setTranslationY(0.0F);
        toggleView.reset();
    }

    /**
     * Does nothing when the inflated layout has no title view.
     */
    public void setLastTitleText(String title){
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
