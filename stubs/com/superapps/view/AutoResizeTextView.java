/*
 * Stand-in for the maker's com.superapps.view.AutoResizeTextView (library not served by any
 * registry): a TextView; only the size-change listener interface is used by the app.
 */
package com.superapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    /** Told the largest text size the view settled on. */
    public interface OnTextSizeChangedListener {
        void onTextSizeChanged(int maxTextSize);
    }

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
