/*
 * Saves seven queries through SearchHistory and reads back the content column of
 * queryRecentHistory. It checks a cap of six, newest first, that saving an existing query moves it
 * to the top without growing the list, and that clearHistory empties it.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** minusone-16: queries are kept in SQLite, newest first, at most six, a repeated query moved up. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Before
    public void setUp() {
        // Sets the context only when none is set, so one already in place is kept.
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
    }

    private void save(String query) throws InterruptedException {
        SearchHistory.saveQuery(query);
        // Waits for the background save before the next one, so the rows land in order.
        LauncherTestSupport.backgroundDone();
        // Three milliseconds keep each save's time distinct, so newest-first ordering has no ties.
        Thread.sleep(3); // distinct lastQueryTime
    }

    private List<String> recent() {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = SearchHistory.queryRecentHistory()) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            }
        }
        return result;
    }

    @Test
    public void keepsSixNewestAndMovesRepeatsUp() throws Exception {
        SearchHistory.clearHistory();
        for (String q : new String[]{"a", "b", "c", "d", "e", "f", "g"}) {
            save(q);
        }
        // Seven saves with a cap of six: "a", the oldest, is dropped.
        assertEquals(List.of("g", "f", "e", "d", "c", "b"), recent());

        save("d");
        // Saving "d" again moves it to the front; the count stays six.
        assertEquals(List.of("d", "g", "f", "e", "c", "b"), recent());

        SearchHistory.clearHistory();
        assertEquals(List.of(), recent());
    }
}
