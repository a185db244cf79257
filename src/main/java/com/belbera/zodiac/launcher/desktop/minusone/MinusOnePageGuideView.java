/*
 * Holds a guide panel layout. After inflation it finds its title, footer and three images, and it
 * consumes every touch so that nothing behind it reacts. It also keeps the Launcher instance
 * fetched when it is constructed.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ViewUtils;

public class MinusOnePageGuideView extends RelativeLayout {

    private TextView titleView;
    private View footerView;

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private Launcher guideManager;

    public MinusOnePageGuideView(Context context) {
        this(context, null);
    }

    public MinusOnePageGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain to this one, so guideManager is fetched on every
     * construction path.
     */
    public MinusOnePageGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        guideManager = Launcher.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only once inflation has finished, so these fields stay null until
        // then.
        firstImage = ViewUtils.findView(this, R.id.b72);
        secondImage = ViewUtils.findView(this, R.id.b71);
        thirdImage = ViewUtils.findView(this, R.id.b70);

        titleView = ViewUtils.findView(this, R.id.b73);
        footerView = ViewUtils.findView(this, R.id.b6y);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims the whole gesture from ACTION_DOWN onward, so touches on the panel
        // never reach views behind it.
        return true;
    }
}
