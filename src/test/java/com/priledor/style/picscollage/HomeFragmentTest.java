package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.funnyquiz.QuizListActivity;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

// jobs fun-02, fun-03, edit-21, edit-08
/**
 * The home page, as the camera icon opens it: its tiles open the store, the camera page, the album
 * (to browse, for a collage, on the way to the editor); a hot feature (face lift) opens the album
 * on the way to its editor tool; a hot effect card of the shipped config opens its store detail
 * and its download button fetches it from the content server, under the download
 * overlay's ad; the Hearts card's Apply opens the editor's sticker picker on a photo, the Bunny card's the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    private void start() throws Exception {
        activity = fromIcon();
    }

    /** The camera home as the camera icon opens it: the splash, then the main screen (storage granted). */
    public static MainActivity fromIcon() throws Exception {
        CameraFragmentTest.glEs2();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Permission requests are throttled for 800 ms after the last one; the mark is static and
        // would carry another test's clock: start clean, a second later.
        ReflectionHelpers.setStaticField(PermissionHelper.class, "lastClickTime", 0L);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return home;
    }

    /** What the camera home's tile opens (HomeFuncDelegate: effects, beauty, edit, collage, gallery, camera). */
    public static Intent tile(int index) throws Exception {
        MainActivity home = fromIcon();
        tiles(home).getChildAt(index).performClick();
        // Tiles act after their 200 ms press animation.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The home page's tile grid (scrolled to: a wide screen of an earlier test leaves a taller header). */
    static RecyclerView tiles(MainActivity home) {
        RecyclerView page = home.findViewById(R.id.home_recyclerView);
        return (RecyclerView) scrollTo(page, () -> page.findViewById(R.id.rv_func_items));
    }

    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Scrolls the home page down, a row at a time, until find finds a view. */
    private static View scrollTo(RecyclerView home, Supplier<View> find) {
        View found = null;
        for (int i = 0; found == null && i < home.getAdapter().getItemCount(); i++) {
            home.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            found = find.get();
        }
        assertNotNull(found);
        return found;
    }

    /** The shipped config's filters, with film1 not yet downloaded (an earlier test may have); its lookup folder. */
    static File freshFilm1() throws IOException {
        ContentServer.start();
        FilterManager.reloadFilters();
        File lookups = new File(Uri.parse(FilterManager.findFilter("film1").getLocationUri()).getPath()).getParentFile();
        new File(lookups, "film1.webp").delete();
        new File(lookups, "film1.png").delete();
        return lookups;
    }

    private Intent next() {
        // Tiles act after their 200 ms press animation; storage requests closer than 800 ms are dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        return shadowOf(activity).getNextStartedActivity();
    }

    // jobs album-01, album-03, album-04 (their way in from the camera home; the album and collage tests go on from there)
    @Test
    public void tilesOpenTheirFeature() throws Exception {
        start();
        RecyclerView tiles = tiles(activity);
        assertEquals(6, tiles.getAdapter().getItemCount());

        tiles.getChildAt(0).performClick(); // effects
        assertEquals(StoreActivity.class.getName(), next().getComponent().getClassName());

        tiles.getChildAt(1).performClick(); // beauty: a photo from the album first
        Intent album = next();
        assertEquals(ActivityClasses.getAlbumClass().getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("intent_extra_edit_tab", -1));
        assertEquals(EditPhotoActivity.EntryType.IconBeauty, album.getSerializableExtra("intent_extra_entry_type"));

        tiles.getChildAt(2).performClick(); // edit: a photo from the album, then the editor
        Intent edit = next();
        assertEquals("intent_extra_album_to_edit_photo", edit.getStringExtra("intent_extra_album_to_key"));
        assertEquals(EditPhotoActivity.EntryType.IconEdit, edit.getSerializableExtra("intent_extra_entry_type"));

        tiles.getChildAt(3).performClick(); // collage: photos picked in the album
        assertTrue(next().getBooleanExtra("intent_extra_album_compound_photo", false));

        tiles.getChildAt(4).performClick(); // gallery: the album to browse, not to pick
        Intent gallery = next();
        assertEquals(ActivityClasses.getAlbumClass().getName(), gallery.getComponent().getClassName());
        assertFalse(gallery.hasExtra("intent_extra_album_select_a_photo"));

        tiles.getChildAt(5).performClick(); // camera
        next();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void hotFeatureOpensItsEditorTool() throws Exception {
        start();
        RecyclerView home = activity.findViewById(R.id.home_recyclerView);
        List<View> cards = new ArrayList<>();
        scrollTo(home, () -> { // the hot features are further down
            collect(home, R.id.home_hot_feature_item_iv, cards);
            return cards.isEmpty() ? null : cards.get(0);
        }).performClick(); // the first hot feature: face lift (category 4), the effect data being loaded
        Intent album = next();
        assertEquals(ActivityClasses.getAlbumClass().getName(), album.getComponent().getClassName());
        assertEquals(8, album.getIntExtra("intent_extra_edit_tab", -1));
        assertEquals(EditPhotoActivity.EntryType.HotFeatures, album.getSerializableExtra("intent_extra_entry_type"));
    }

    // job edit-21
    @Test
    public void hotEffectOpensDetailAndDownloads() throws Exception {
        freshFilm1();
        start();
        RecyclerView home = activity.findViewById(R.id.home_recyclerView);
        // The shipped config's hot effects, further down: the Film 1 filter, the Hearts stickers, the Bunny live sticker.
        View card = (View) scrollTo(home, () -> LauncherTestSupport.findLabel(home, "Film 1")).getParent();

        card.findViewById(R.id.card_view).performClick(); // the card: the filter's store detail
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreFilterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("film1", detail.getStringExtra("default_filter"));
        assertEquals("Film", ((FilterGroup) detail.getParcelableExtra("filter_info_bundle")).getName());

        View download = card.findViewById(R.id.iv_hot_item_download); // not on the phone: download
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick(); // from the content server; then the card offers to apply it
        // job ads-iap-11, core-07: the download overlay shows its placement's banner (the shipped config's AdMob)
        // while the download runs (it closes with the download: run the screen's tasks one at a time).
        View decor = activity.getWindow().getDecorView();
        AdView banner = null;
        for (int i = 0; i < 50 && (banner == null || !banner.isShown()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            banner = EditPhotoActivityTest.find(decor, AdView.class);
        }
        assertTrue(banner != null && banner.isShown());
        View apply = card.findViewById(R.id.tv_apply);
        PhotoLockUtilsTest.waitFor(() -> apply.getVisibility() == View.VISIBLE);
    }

    // jobs edit-21, edit-08
    /**
     * The Hearts card's Apply: the album, a photo, the editor's sticker tab opening the picker on
     * Hearts; the Bunny card's Apply: the camera, which applies live stickers.
     */
    @Test
    public void hotCardsApply() throws Exception {
        ContentServer.start();
        AlbumActivityTest.cameraPhotos();
        start();
        RecyclerView home = activity.findViewById(R.id.home_recyclerView);
        View hearts = (View) scrollTo(home, () -> LauncherTestSupport.findLabel(home, "Hearts")).getParent();
        View apply = hearts.findViewById(R.id.tv_apply);
        if (apply.getVisibility() != View.VISIBLE) { // not downloaded by an earlier test
            hearts.findViewById(R.id.iv_hot_item_download).performClick();
            PhotoLockUtilsTest.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        }
        apply.performClick();
        EditPhotoActivity editor = EditPhotoActivityTest.fromAlbum(next());
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EditStickerDetailActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("heart", ((StickerGroup) picker.getParcelableExtra("EXTRA_SELECTED_GROUP")).getGroupName());

        View bunny = (View) scrollTo(home, () -> LauncherTestSupport.findLabel(home, "Bunny")).getParent();
        View applyBunny = bunny.findViewById(R.id.tv_apply);
        if (applyBunny.getVisibility() != View.VISIBLE) {
            bunny.findViewById(R.id.iv_hot_item_download).performClick();
            PhotoLockUtilsTest.waitFor(() -> applyBunny.getVisibility() == View.VISIBLE);
        }
        applyBunny.performClick();
        Intent camera = next();
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("bunny", ((LiveSticker) camera.getParcelableExtra("apply_store_item")).getName());
    }

    // job fun-05, ads-iap-08, ads-iap-16
    /** The effects tile opens the store on the live stickers' hot list; the entry ad asked for then shows on the next entry. */
    @Test
    public void effectsTileOpensTheHotListAndTheNextEntryShowsAnAd() throws Exception {
        ReflectionHelpers.setField(SessionFlags.getInstance(), "shown", false);
        start();
        RecyclerView tiles = tiles(activity);
        tiles.getChildAt(0).performClick(); // effects
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, next()).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager groups = store.findViewById(AppResources.ViewIds.store_live_sticker_group_view_pager);
        assertEquals("hot", LiveStickerRepository.getInstance().getGroupsExceptMy().get(groups.getCurrentItem()).getId());
        RecyclerView hot = (RecyclerView) ((Fragment) groups.getAdapter().instantiateItem(groups, groups.getCurrentItem())).getView();
        assertEquals(3, hot.getAdapter().getItemCount()); // Bunny, Crown, Hat
        assertNull(shadowOf(store).getNextStartedActivity()); // no ad ready yet: one is asked for
        store.finish();

        tiles.getChildAt(0).performClick();
        Robolectric.buildActivity(StoreActivity.class, next()).setup();
        ShadowLooper.idleMainLooper();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        AdActivity shown = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        shown.findViewById(android.R.id.closeButton).performClick();
        assertTrue(shown.isFinishing());
    }
}
