/*
 * Builds a SpannableString of the title and spans all of it with a private MetricAffectingSpan
 * that swaps the paint's typeface. The result goes to the support action bar, or to the activity's
 * own title when the page has no support action bar.
 */
package com.priledor.style.picscollage;

import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.text.TextPaint;

/**
 * Sets the action-bar title of a page in a given typeface; a non-zero color also sets the bar's
 * background color.
 */
public final class ActionBarUtils {

    private ActionBarUtils() {
    }

    public static void setTitle(AppCompatActivity activity, String title, Typeface typeface, int color) {
        ActionBar actionBar = activity.getSupportActionBar();
        SpannableString text = new SpannableString(title);
        if (typeface != null) {
            // The span runs from 0 to the full length, so every character of the title uses the
            // typeface; a null typeface leaves the default font.
            text.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (actionBar != null) {
            actionBar.setTitle(text);
            // A color of 0 leaves the bar's background as it was; the color is applied only when a
            // support action bar exists.
            if (color != 0) {
                actionBar.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(color));
            }
        } else {
            activity.setTitle(text);
        }
    }

    private static final class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // Setting the typeface in both measuring and drawing keeps the measured title width
            // matched to the glyphs that are drawn.
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
