/*
 * Renders one news item through NewsCardAdapter and NewsTitleAdapter and checks the text and
 * picture views each row shows.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** minusone-22: news rows show the headline line and the story's age; pictures follow the setting. */
@RunWith(RobolectricTestRunner.class)
public class NewsCardAdapterTest {

    @Test
    public void rowsShowHeadlineAgeAndPictureBySetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The item is 3 hours and 5 seconds old and its text has a second line. The row should
        // show only "Headline" and an age of "3h".
        List<NewsItem> items = List.of(new NewsItem("Headline\nBody text", System.currentTimeMillis() - 3 * 3600_000L - 5000));

        NewsCardAdapter cards = new NewsCardAdapter(items, activity);
        cards.setShowImages(false);
        View row = cards.getView(0, null, parent);
        assertEquals("Headline", ((TextView) row.findViewById(R.id.b9_)).getText().toString());
        assertEquals("3h", ((TextView) row.findViewById(R.id.b9a)).getText().toString());
        // With pictures off, the image view is INVISIBLE rather than GONE. Turning them on and
        // rebinding the same row as convertView makes it VISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.b9b).getVisibility());
        cards.setShowImages(true);
        assertEquals(View.VISIBLE, cards.getView(0, row, parent).findViewById(R.id.b9b).getVisibility());

        // The title adapter shows the same first line of the text as the card adapter.
        View titleRow = new NewsTitleAdapter(items, activity).getView(0, null, parent);
        assertEquals("Headline", ((TextView) titleRow.findViewById(R.id.b9_)).getText().toString());
    }
}
