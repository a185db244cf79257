/*
 * Robolectric tests for the minus-one page and its list of cards. setConfig builds a whole
 * remote-config tree and replaces the current one with it. Each test sets the config before it
 * starts a launcher or inflates the page, and clearConfig switches the page off again after every
 * test. openPage lets the card tests in other classes layer the page switches over config they set
 * themselves. swipe and topView drive and inspect a live launcher, and cards reads the card
 * classes back in layout order.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneCleanCenterView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneMostlyUsedAppView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOneNotebookView;
import com.belbera.zodiac.launcher.desktop.minusone.card.MinusOnePhoneUsageView;
import com.priledor.style.picscollage.B1ScreenConfig;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.MinusOneView;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * minusone-01: a swipe right on the first desktop page shows the minus-one page over the desktop
 * (only while the page is switched on), Back returns; the page of cards orders the cards the
 * config turns on by weight. minusone-02: the reorder broadcast rebuilds the cards.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOnePageViewTest {

    /** The remote config of the minus-one page: the master switch and the named cards on. */
    static void setConfig(boolean master, String... cards) {
        // Builds root → Application → B1Screen, with a Master entry holding MasterSwitch and one
        // entry per card name. Root also gets Topics → one topic with b1screen_switch true. The
        // topic is written even when master is false, so only MasterSwitch tells an off call from
        // an on call. Because the tree goes through replace, each call drops any config set before
        // it.
        Map<String, Object> b1 = new HashMap<>();
        Map<String, Object> m = new HashMap<>();
        m.put("MasterSwitch", master);
        b1.put("Master", m);
        // With no card names the page still exists but lists nothing; duplicate names just
        // overwrite the same entry.
        for (String card : cards) {
            Map<String, Object> c = new HashMap<>();
            c.put("Switch", true);
            c.put(card, true); // the wallpaper card's switch bears its name
            b1.put(card, c);
        }
        Map<String, Object> app = new HashMap<>();
        app.put("B1Screen", b1);
        Map<String, Object> topic = new HashMap<>();
        topic.put("b1screen_switch", true);
        Map<String, Object> topics = new HashMap<>();
        topics.put("topic-7746nx01q", topic);
        Map<String, Object> root = new HashMap<>();
        root.put("Application", app);
        root.put("Topics", topics);
        TestRemoteConfig.replace(root);
    }

    /**
     * Runs after each test and leaves the master switch off and no cards. A later test in this
     * class that skips setConfig therefore sees the page switched off.
     */
    @After
    public void clearConfig() {
        setConfig(false);
    }

    /** For the card tests: the page of cards over a new launcher, the named cards switched on over the test's own config. */
    @SuppressWarnings("unchecked")
    public static MinusOnePageView openPage(String... cards) {
        // The map is read before setConfig so that config a test set in its own setUp can be
        // merged back afterwards.
        Map<String, Object> own = AssetConfig.getMap();
        setConfig(true, cards);
        // Map.merge passes the current value (page) and the earlier one (test). The earlier map
        // takes every page entry on top and becomes the stored value, so page keys win and the
        // test's other keys survive. For example, an earlier Application map holding a Lucky entry
        // ends with both Lucky and B1Screen. Keys only in the earlier map are added unchanged. A
        // shared key whose value is not a map throws ClassCastException.
        own.forEach((key, value) -> AssetConfig.getMap().merge(key, value, (page, test) -> {
            ((Map<String, Object>) test).putAll((Map<String, Object>) page);
            return test;
        }));
        // The launcher is started only after the config is final, so the page inflated next reads
        // the merged values.
        Launcher launcher = startLauncher();
        MinusOnePageView page = (MinusOnePageView) launcher.getLayoutInflater()
                .inflate(R.layout.minus_one_page, new FrameLayout(launcher), false);
        // Adding the page as an overlay attaches it to the launcher's window, as it would be when
        // shown.
        launcher.addOverlay(page);
        return page;
    }

    /**
     * Sends one horizontal drag as down, two moves and up, 20 ms apart at a fixed y of 800. From
     * 100 to 900 the moves land at about 366.7 and 633.3. The events share one down time, so they
     * read as a single gesture.
     */
    private static void swipe(Launcher launcher, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = 800;
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, y, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, y, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // Runs the work the gesture posted to the main thread, so the caller sees the finished
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Children later in the drag layer are drawn on top, so the last one is the view in front. An
     * empty layer gives getChildAt(-1), which returns null, and instanceof checks on null are
     * false.
     */
    private static View topView(Launcher launcher) {
        ViewGroup layer = launcher.getDragLayer();
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    // job minusone-01
    @Test
    public void swipeRightOnFirstPageShowsTheMinusOnePage() {
        // The first swipe uses the same launcher as the second, so the test also expects the
        // switch to be read at swipe time, not at launcher start.
        setConfig(false);
        Launcher launcher = startLauncher();
        swipe(launcher, 100, 900);
        assertFalse("switched off: no page", topView(launcher) instanceof MinusOneView);

        setConfig(true);
        swipe(launcher, 100, 900);
        assertTrue(topView(launcher) instanceof MinusOneView);
        assertTrue(launcher.isInState(Launcher.State.CUSTOM_CONTENT));
        // Showing the page must hide the workspace beneath it, not just cover it.
        assertEquals(View.INVISIBLE, launcher.getWorkspace().getVisibility());
        assertTrue(launcher.getWorkspace().getCustomContentCallbacks().isCustomContentShown());

        // Back must undo all four effects checked above: overlay, state, visibility and callbacks.
        launcher.onBackPressed();
        assertFalse(topView(launcher) instanceof MinusOneView);
        assertTrue(launcher.isInState(Launcher.State.WORKSPACE));
        assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
    }

    /**
     * Collects the classes of the container's children in layout order. It skips the child with id
     * b7n and any Space, so only real cards are compared.
     */
    private static List<Class<?>> cards(MinusOnePageView page) {
        LinearLayout container = page.findViewById(R.id.b7m);
        List<Class<?>> cards = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getId() != R.id.b7n && !(child instanceof Space)) {
                cards.add(child.getClass());
            }
        }
        return cards;
    }

    // job minusone-01
    @Test
    public void cardsTheConfigTurnsOnComeByWeight() {
        // The cards are listed here in a different order from the expected one, so a pass shows
        // the order comes from weights, not from config order.
        setConfig(true, "CleanCenter", "Notes", "PhoneUsage", "MostApps");
        Launcher launcher = startLauncher();
        MinusOnePageView page = (MinusOnePageView) launcher.getLayoutInflater()
                .inflate(R.layout.minus_one_page, new FrameLayout(launcher), false);
        // Default weights: most apps 90, clean center 60, notes 20, phone usage 10.
        List<Class<?>> expected = new ArrayList<>();
        expected.add(MinusOneMostlyUsedAppView.class);
        expected.add(MinusOneCleanCenterView.class);
        expected.add(MinusOneNotebookView.class);
        expected.add(MinusOnePhoneUsageView.class);
        assertEquals(expected, cards(page));
    }

    // job minusone-02
    @Test
    public void reorderBroadcastRebuildsTheCards() {
        // openPage starts with notes and phone usage switched on, so the change below must come
        // from the rebuild.
        MinusOnePageView page = openPage("CleanCenter", "Notes", "PhoneUsage");
        // Hiding notes must drop that card; raising phone usage to 99 puts it above clean center's
        // 60.
        B1ScreenConfig.setNotesShow(false);
        B1ScreenConfig.setPhoneUsageWeight(99);
        MinusOnePageView.sendReorderBroadcast(page.getContext());
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> expected = new ArrayList<>();
        expected.add(MinusOnePhoneUsageView.class);
        expected.add(MinusOneCleanCenterView.class);
        assertEquals(expected, cards(page));
        // These setters change shared static state, so the test puts back the values the other
        // tests expect: notes shown and weight 10.
        B1ScreenConfig.setNotesShow(true);
        B1ScreenConfig.setPhoneUsageWeight(10);
    }
}
