/*
 * Supplies the shared tile for each quick-settings toggle. It inflates an icon and a title into
 * itself and registers itself as its own click and long-click listener. Subclasses set the title
 * and icon through the setters and must provide onClick and onLongClick.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ViewUtils;

public abstract class BaseSettingsItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private ImageView iconView;
    private TextView titleView;

    public BaseSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The layout is inflated before the views are looked up, and subclass constructors call
        // the setters only after this constructor returns, so both views exist by then.
        inflate(getContext(), R.layout.ne, this);
        this.iconView = (ImageView) ViewUtils.findView(this, R.id.atw);
        this.titleView = (TextView) ViewUtils.findView(this, R.id.atx);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setIcon(int resId) {
        this.iconView.setImageResource(resId);
    }
}
