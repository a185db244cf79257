/*
 * Measures two NoPaddingTextViews with the same text, one sized in sp and one in px, and checks
 * that they come out the same size. The test runs at xhdpi, density 2, with native graphics, so
 * text is measured with real font metrics.
 */
package com.belbera.zodiac.launcher.view;

import static org.junit.Assert.assertEquals;

import android.util.TypedValue;
import android.view.View;

import com.priledor.style.picscollage.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class NoPaddingTextViewTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    /** A size in sp measures as that size in pixels would, here twice the number at density 2. */
    @Test
    public void spTextSizeMeasuresAtItsPixelSize() {
        NoPaddingTextView sp = new NoPaddingTextView(RuntimeEnvironment.getApplication());
        sp.setText("12:45");
        sp.setTextSize(20f);
        NoPaddingTextView px = new NoPaddingTextView(RuntimeEnvironment.getApplication());
        px.setText("12:45");
        // 20 sp at density 2 and the default font scale is 40 px, so this view sets 40 px
        // directly.
        px.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);

        // UNSPECIFIED lets each view take its natural text size instead of fitting a given bound.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sp.measure(unspecified, unspecified);
        px.measure(unspecified, unspecified);
        assertEquals(40f, sp.getTextSize(), 0f);
        assertEquals(px.getMeasuredWidth(), sp.getMeasuredWidth());
        assertEquals(px.getMeasuredHeight(), sp.getMeasuredHeight());
    }
}
