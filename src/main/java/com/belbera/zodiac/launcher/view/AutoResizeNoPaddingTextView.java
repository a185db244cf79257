package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A NoPaddingTextView whose text shrinks to fit its width; setTextScale scales the text size the
 * fitting starts from.
 */
public class AutoResizeNoPaddingTextView extends NoPaddingTextView {
    private float textScale = 1f;

    public AutoResizeNoPaddingTextView(Context context) {
        super(context);
    }

    public AutoResizeNoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeNoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextScale(float scale) {
        if (scale > 0 && scale != textScale) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale / textScale);
            textScale = scale;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0 && getText() != null) {
            float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
            String text = getText().toString();
            while (getTextSize() > minSize && getPaint().measureText(text) > available) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
