/*
 * Stand-in for the maker's com.superapps.view.DebuggableTextView (library not served by any registry): a plain
 * TextView with the library's constructors; the text keeps the theme's typeface.
 */
package com.superapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DebuggableTextView extends TextView {

    public DebuggableTextView(Context context) {
        super(context);
    }

    public DebuggableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DebuggableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
