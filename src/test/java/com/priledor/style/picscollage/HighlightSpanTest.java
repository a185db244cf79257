/*
 * Renders a TextView with native graphics so its pixels can be read, with a HighlightSpan on the
 * word that follows other text in the title. The span is given the view, the word's start offset
 * and the two colours. The test draws the view into a bitmap, samples the first quarter of the
 * word's width, and counts opaque pixels leaning red against those leaning blue.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The welcome title's highlighted words carry the gradient wherever they stand in the line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighlightSpanTest {

    @Test
    public void gradientStartsAtWordsAfterOtherText() {
        String title = "Make your phone smarter with ColorCam";
        String words = "ColorCam";
        // start is 29, the offset of ColorCam in the title; a span at a non-zero offset is the
        // case under test.
        int start = title.indexOf(words);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // A large text size gives the glyphs enough pixels in the sampled strip for the counts to
        // mean something.
        view.setTextSize(40);
        SpannableString text = new SpannableString(title);
        text.setSpan(new HighlightSpan(view, start, words, Color.RED, Color.BLUE), start,
                start + words.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(text);
        // Unspecified specs let the view take its natural width, so the title is laid out without
        // a width limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The first quarter of the words' width should be drawn nearer the highlight colour.
        Layout layout = view.getLayout();
        // getPrimaryHorizontal gives the x at which ColorCam begins on the laid-out line; the
        // strip ends a quarter of the word's measured width later.
        int left = (int) layout.getPrimaryHorizontal(start);
        int right = left + (int) (view.getPaint().measureText(words) / 4);
        int reddish = 0;
        int bluish = 0;
        for (int x = left; x < right; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only pixels more than half opaque are counted, which leaves out the transparent
                // bitmap around the glyphs.
                if (Color.alpha(pixel) > 128) {
                    // Each pixel is classed by whether red or blue dominates, and green is
                    // ignored; red, the first colour given to the span, is expected to win near
                    // the left edge.
                    if (Color.red(pixel) > Color.blue(pixel)) {
                        reddish++;
                    } else {
                        bluish++;
                    }
                }
            }
        }
        assertTrue("red " + reddish + " blue " + bluish, reddish > bluish);
    }
}
