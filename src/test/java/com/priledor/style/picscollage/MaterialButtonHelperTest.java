/*
 * Builds a MaterialButton under a Material Components theme and gives MaterialButtonHelper a
 * TypedArray made from inset, stroke and corner attributes. It then checks the padding and
 * background the helper sets. Each side's padding grows by that side's inset, and changing the
 * stroke width replaces the background with a new drawable.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.button.MaterialButton;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// job: none (MaterialButtonHelper has no job in jobs.md and no caller)
/** The built background keeps the content inside the insets (padding grows by them); a stroke change rebuilds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MaterialButtonHelperTest {

    @Test
    public void insetsMovePaddingAndStrokeChangesRebuild() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        MaterialButton button = new MaterialButton(context);
        // The starting padding is 16 at the sides and 10 at top and bottom. With insets of 4 and
        // 6, the helper should leave 16+4=20 at the sides and 10+6=16 at top and bottom.
        button.setPaddingRelative(16, 10, 16, 10);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.insetLeft, "4px")
                .addAttribute(android.R.attr.insetTop, "6px")
                .addAttribute(android.R.attr.insetRight, "4px")
                .addAttribute(android.R.attr.insetBottom, "6px")
                .addAttribute(R.attr.strokeWidth, "2px")
                .addAttribute(R.attr.cornerRadius, "8px")
                .build();
        // The attribute set is resolved against the MaterialButton styleable. The array is
        // recycled only after loadFromAttributes has read it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaterialButton);
        MaterialButtonHelper helper = new MaterialButtonHelper(button);
        helper.loadFromAttributes(array);
        array.recycle();

        assertEquals(20, button.getPaddingStart());
        assertEquals(16, button.getPaddingTop());
        assertEquals(20, button.getPaddingEnd());
        assertEquals(16, button.getPaddingBottom());
        Drawable background = button.getBackground();
        // The background must be the ripple drawable, and this instance is kept so it can be
        // compared after the stroke change.
        assertTrue(background instanceof RippleBackgroundDrawable);

        // Changing the stroke width from 2 px to 3 must give a different background object, not
        // alter the old one in place.
        helper.setStrokeWidth(3);
        assertNotSame(background, button.getBackground());
    }
}
