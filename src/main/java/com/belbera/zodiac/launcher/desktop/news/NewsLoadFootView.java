/*
 * Footer view that, while visible, always measures to a fixed 60 dp height whatever height the
 * parent offers, and takes no space otherwise; once inflated it caches three child views by id.
 */
package com.belbera.zodiac.launcher.desktop.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ViewUtils;

public class NewsLoadFootView extends LoadFootView {

    /**
     * Converted from dp once per instance, then passed as an EXACTLY spec, so the parent's
     * heightMeasureSpec is ignored.
     */
    private int measuredHeight = DisplayUtils.dp(60.0F);

    private View loadingView;
    private TextView titleView;
    private TextView hintView;

    public NewsLoadFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == VISIBLE) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        } else {
            // Both INVISIBLE and GONE land here, so the footer collapses to zero size instead of
            // keeping its slot in the layout.
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Lookups happen after inflation because the children exist only once the layout XML has
        // been attached.
        loadingView = ViewUtils.findView(this, R.id.a02);
        titleView = (TextView) ViewUtils.findView(this, R.id.b1s);
        hintView = (TextView) ViewUtils.findView(this, R.id.b1t);
    }
}
