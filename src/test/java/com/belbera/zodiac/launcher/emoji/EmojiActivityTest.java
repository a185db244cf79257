/*
 * Runs the emoji screens inside the emoji process through a class rule, and replaces the remote
 * config by writing EmojiConfig's private static cache through reflection before each test and
 * clearing it after. Each test opens the emoji screen, taps through to the store, builds the store
 * from the started intent, taps add buttons in its list, then checks the ordered collection list
 * and the tab count on the emoji screen still open. Store rows are found by position, with each
 * row's add button as its third child.
 */
package com.belbera.zodiac.launcher.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;

import com.belbera.zodiac.launcher.HostShadows;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.EmojiCollections;
import com.priledor.style.picscollage.EmojiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// jobs fun-14, fun-16
/**
 * The emoji screen, in the app's emoji process, lists the added collections; its store adds one, and the screen gets a
 * tab for it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiActivityTest {

    /**
     * As a class rule, the process setup wraps the whole class, before any activity here is built.
     */
    @ClassRule
    public static final ExternalResource EMOJI_PROCESS = HostShadows.startIn("emoji");

    @Before
    public void setUp() throws Exception {
        // The config the emoji process merges from its remote sources: two collections, none promoted.
        setCollections("Cats", "Dogs");
    }

    /**
     * Each collection map carries Name, Icon and Banner, with the icon address built from the
     * name; the order of names is the order of the store's rows.
     */
    private static void setCollections(String... names) throws Exception {
        List<Map<String, Object>> collections = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> collection = new HashMap<>();
            collection.put("Name", name);
            collection.put("Icon", "http://cdn.configs.example/emoji/" + name + ".png");
            collection.put("Banner", name);
            collections.add(collection);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("BaseUrl", "http://cdn.configs.example/emoji/");
        config.put("BannerFileName", "banners");
        config.put("Collections", collections);
        config.put("VariantPromotion", new ArrayList<String>());
        setConfigCache(config);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the cache so a later test class does not read this config.
        setConfigCache(null);
    }

    /**
     * The field is static, so the instance argument to set is null.
     */
    private static void setConfigCache(Map<String, ?> config) throws Exception {
        Field field = EmojiConfig.class.getDeclaredField("configCache");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Test
    public void storeAddsACollectionTab() {
        ActivityController<EmojiActivity> controller = Robolectric.buildActivity(EmojiActivity.class).setup();
        EmojiActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.sx);
        assertEquals(1, tabs.getTabCount()); // recents only

        // This tap must start the store; the intent it started is captured and reused to build the
        // store.
        activity.findViewById(R.id.amb).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmojiStoreActivity.class.getName(), next.getComponent().getClassName());

        EmojiStoreActivity store = Robolectric.buildActivity(EmojiStoreActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        // Idling lets posted work fill and bind the list before its rows are read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is Dogs, the second name given in setUp.
        Button add = (Button) ((ViewGroup) list.getChildAt(1)).getChildAt(2);
        add.performClick();
        ShadowLooper.idleMainLooper();

        // The row is read again after the idle; a disabled button shows the collection counts as
        // added.
        assertFalse(((Button) ((ViewGroup) list.getChildAt(1)).getChildAt(2)).isEnabled());
        EmojiCollections ordered = EmojiCollections.getOrderedCollections();
        // Only Dogs was added, so it is the sole, first entry.
        assertEquals(Arrays.asList("Dogs"), Arrays.asList(ordered.getCollectionName(0)));
        assertEquals(1, ordered.getCollectionCount());
        assertEquals(2, tabs.getTabCount()); // the emoji screen heard of it
        // Takes the emoji screen down through pause, stop and destroy so it does not stay alive
        // past this test.
        controller.pause().stop().destroy();
    }

    /** A collection whose name is part of an already added one's ("Cat" in "Cats") is added too. */
    @Test
    public void storeAddsACollectionNamedInsideAnother() throws Exception {
        // Replaces setUp's config; Cat is a substring of Cats, the case this test covers.
        setCollections("Cats", "Cat");
        EmojiActivity activity = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        activity.findViewById(R.id.amb).performClick();
        EmojiStoreActivity store = Robolectric.buildActivity(EmojiStoreActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        ShadowLooper.idleMainLooper();
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        ((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        // Both taps count, so neither name was taken as already added because of the other.
        assertEquals(2, EmojiCollections.getOrderedCollections().getCollectionCount());
        // Three tabs: recents plus one for each added collection.
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.sx)).getTabCount());
    }
}
