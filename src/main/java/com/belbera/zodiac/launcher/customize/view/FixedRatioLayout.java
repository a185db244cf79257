/*
 * Caps its height at its width divided by a ratio read from XML; without a positive ratio it
 * measures like a plain RelativeLayout.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.priledor.style.picscollage.ResourceIds;

public class FixedRatioLayout extends RelativeLayout {

	private float aspectRatio;

	public FixedRatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.FixedRatioLayout);
		aspectRatio = a.getFloat(0, -1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMeasureSpec;
		if (aspectRatio > 0) {
			// Example: a width of 1080 with ratio 1.5 gives ceil(720.0) = 720, and AT_MOST still
			// lets the content be shorter than that.
			int newHeight = (int) Math.ceil(width / aspectRatio);
			height = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, height);
	}
}
