// Stand-in for the call-flash SDK's InCallActionView (com.acb.call, not served): the answer and
// decline buttons of a call-flash preview, animated by the SDK while autoRun is on. Here it only
// keeps the theme and the flag; the SDK's animation is not drawn.
package com.acb.call.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.PhoneTheme;

public class InCallActionView extends FrameLayout {
    private boolean autoRun = true;
    private PhoneTheme theme;

    public InCallActionView(Context context) {
        super(context);
    }

    public InCallActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    public void setTheme(PhoneTheme theme) {
        this.theme = theme;
    }
}
