/*
 * Checks the debug list screen: the activity's own list is empty, a tapped row hands its bound
 * item to the adapter's listener, and the activity's click handler either starts the item's screen
 * or shows a toast naming it. The first test builds the adapter on its own with a recording
 * listener. The second calls the activity's handler through reflection.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.DebugItem;
import com.priledor.style.picscollage.DemoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** start-23: the debug list shows its items; a tap opens the item's screen, or toasts its name when it has none. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void listShowsAndTapRoutes() {
        // setup() takes the activity through create, start and resume, so its views and adapter
        // are in place before the lookups below.
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        RecyclerView list = activity.findViewById(AppResources2.IdRes.demo_rv);
        assertNotNull(list.getAdapter());
        // The activity's list is given an adapter, but with no rows.
        assertEquals(0, list.getAdapter().getItemCount());

        List<DebugItem> picked = new ArrayList<>();
        List<DebugItem> items = new ArrayList<>();
        items.add(new DebugItem("settings", DebugActivity.class));
        // This adapter is separate from the one shown by the activity, and its listener stores
        // each picked item, so the test checks the routing from tap to listener on its own.
        DemoListAdapter adapter = new DemoListAdapter(items, picked::add);
        // A plain FrameLayout is the parent to inflate the row into; view type 0 is passed because
        // the test uses a single row type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // The click on the bound row at position 0 must deliver that same item to the listener.
        assertEquals(items.get(0), picked.get(0));
    }

    @Test
    public void itemWithoutScreenToasts() throws Exception {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // onItemClick is not public, so reflection reaches it and setAccessible lets it run.
        java.lang.reflect.Method click = DebugActivity.class.getDeclaredMethod("onItemClick", DebugItem.class);
        click.setAccessible(true);
        click.invoke(activity, new DebugItem("probe", null));
        // Draining the main looper lets the toast show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("you clicked testName probe", ShadowToast.getTextOfLatestToast());
        // An item with a null screen shows only the toast; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click.invoke(activity, new DebugItem("more", DebugActivity.class));
        // An item that names a screen starts that class, and here it is the debug screen itself.
        assertEquals(DebugActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
