/*
 * Walks photos into the private album and back out, both through AlbumActivity's menu actions and
 * directly through PhotoLockUtils' encrypt and decrypt tasks. Photos are written under external
 * storage and listed through FakeMediaStore, AlbumManager loads albums from that listing, and
 * MediaDbHelper holds the rows of locked items. The MediaDbHelper singleton is cleared before and
 * after each test, so its state does not pass between tests. Background work is awaited with
 * waitFor, which polls a condition while idling the main looper.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** album-08: photos locked in My album are hidden (encrypted, originals gone) and the edit toolbar is left; they open full screen from the private tab; unlocked there, they are back in My album, byte for byte. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication.class)
public class PhotoLockUtilsTest {

    @Before
    @After
    public void reset() {
        // With the static instance cleared, the next getInstance builds a new helper.
        ReflectionHelpers.setStaticField(MediaDbHelper.class, "instance", null);
    }

    @Test
    public void movedPhotoIsHiddenThenRestored() throws Exception {
        // Granted first, because the photos are written to, deleted from and restored to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/ColorCam/IMG_1.jpg");
        File other = new File(photo.getParentFile(), "IMG_2.jpg");
        photo.getParentFile().mkdirs();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.BLUE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // 16378 = 3 × 4096 + 4090, so the last read of the file is short as well.
        byte[] content = java.util.Arrays.copyOf(png.toByteArray(), 16378); // the middle marker falls across a 4096-byte read
        Files.write(photo.toPath(), content);
        Files.write(other.toPath(), content);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Both rows carry the album key "77" that getCount checks below, along with the paths just
        // written.
        FakeMediaStore.images.add(new Object[]{5L, "77", "ColorCam", photo.getAbsolutePath(), 1000L, "image/jpeg"});
        FakeMediaStore.images.add(new Object[]{6L, "77", "ColorCam", other.getAbsolutePath(), 2000L, "image/jpeg"});
        AlbumManager albums = AlbumManager.getInstance();
        // Album key under which locked photos are counted.
        String locked = "com.lantavel.colorcam.private.album";
        albums.loadAlbums();
        MediaDbHelper.getInstance().saveMessage("2580");
        // MediaDbHelper gets a saved message and is marked data-ready before the lock action runs.
        MediaDbHelper.getInstance().setDataReady(true);

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, HomeFragmentTest.tile(4)).setup().visible().get(); // the home's gallery
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        // Every photo cell is clicked, so the title reads "2" followed by the selected-count text.
        AlbumActivityTest.photoCells(activity.findViewById(R.id.recyclerView)).forEach(View::performClick);
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("2 " + activity.getString(R.string.selected_count_text), toolbar.getTitle().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_lock));
        // Locking runs off the main thread. waitFor polls until both photos are counted in the
        // locked album.
        waitFor(() -> albums.getCount(locked) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // the done text closes
        assertEquals(activity.getString(R.string.album_toolbar_title_my_album), toolbar.getTitle().toString());

        // getCachePath maps the original path to the path of its hidden copy.
        File hidden = new File(PhotoLockUtils.getCachePath(photo.getAbsolutePath()));
        assertFalse(photo.exists());
        // The hidden copy's bytes differ from the original's, so the file is not stored as plain
        // bytes.
        assertFalse(java.util.Arrays.equals(content, Files.readAllBytes(hidden.toPath())));
        assertEquals(0, albums.getCount("77"));
        // One row for each locked photo.
        assertEquals(2, MediaDbHelper.getInstance().queryMediaList().size());

        ((ViewPager) activity.findViewById(R.id.album_view_pager)).setCurrentItem(2, false); // swiped there: My album's page is taken down
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock item appears only after select mode is entered again.
        assertNull(toolbar.getMenu().findItem(R.id.action_unlock)); // not in edit state
        // album-09: the private grid shows the photos' pixels, under one date header.
        android.support.v7.widget.RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.album_view_pager + ":2").getView().findViewById(R.id.recyclerView);
        // The grid is found through the tag FragmentPagerAdapter gives its page:
        // "android:switcher:", the pager id, ":" and the position, here 2.
        java.util.List<View> cells = AlbumActivityTest.photoCells(grid);
        assertEquals(2, cells.size());
        for (View cell : cells) {
            android.widget.ImageView image = cell.findViewById(R.id.iv_album_content_image);
            // Images load asynchronously, so each cell is polled until a BitmapDrawable is set.
            waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
            // A blue centre pixel shows that the cell displays the photo's real pixels.
            assertEquals(android.graphics.Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        int headers = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each child holding a tv_title view is a date header. Both photos share one.
            headers += grid.getChildAt(i).findViewById(R.id.tv_title) != null ? 1 : 0;
        }
        assertEquals(1, headers);
        cells.get(0).performClick(); // opens full screen
        // The preview is built from the intent the cell click started.
        android.widget.ImageView full = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().findViewById(R.id.edit_photo_adapter_image_view);
        waitFor(() -> full.getDrawable() != null);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) full.getDrawable()).getBitmap()); // the loader's picture
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        AlbumActivityTest.photoCells(grid).forEach(View::performClick);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_unlock));
        // Unlocking also runs in the background. It is done once album "77" counts both photos
        // again.
        waitFor(() -> albums.getCount("77") == 2);

        // The restored bytes must equal the padded content exactly.
        assertArrayEquals(content, Files.readAllBytes(photo.toPath()));
        assertFalse(hidden.exists());
        assertEquals(0, albums.getCount(locked));
        // Unlocking removes the locked rows from MediaDbHelper.
        assertTrue(MediaDbHelper.getInstance().queryMediaList().isEmpty());
        ((ViewPager) activity.findViewById(R.id.album_view_pager)).setCurrentItem(0, false); // My album shows them again
        assertEquals(2, AlbumActivityTest.photoCells(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.album_view_pager + ":0").getView().findViewById(R.id.recyclerView)).size());
    }

    // album-08: locking a photo before signing in asks to sign in: a title, a worded button and a close image.
    @Test
    public void lockBeforeSignInAsksToSignIn() throws Exception {
        AlbumActivityTest.freshPrivateAlbum();
        AlbumActivityTest.cameraPhotos();
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, HomeFragmentTest.tile(4)).setup().visible().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        AlbumActivityTest.photoCells(activity.findViewById(R.id.recyclerView)).get(0).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_lock));
        // The latest dialog is the sign-in prompt raised by the lock action.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.btn_login_in_google_account);
        // The title is looked up from the button's root view, so it must sit in the same dialog.
        LauncherTestSupport.assertShows(LauncherTestSupport.findLabel(button.getRootView(), activity.getString(R.string.login_in_google_account_alert_title)));
        LauncherTestSupport.assertShows(button);
        // Tapping the close image dismisses the prompt without signing in.
        LauncherTestSupport.tap(dialog.findViewById(R.id.iv_close_alert_image));
        assertFalse(dialog.isShowing());
    }

    // album-08: two photos of one name from two folders, locked together, each come back with their own bytes.
    @Test
    public void sameNamedPhotosKeepTheirOwnBytes() throws Exception {
        AlbumActivityTest.freshPrivateAlbum();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Both files are named IMG_1.jpg in different folders, so their hidden copies must be kept
        // apart by more than the file name.
        File[] photos = {new File(Environment.getExternalStorageDirectory(), "DCIM/A/IMG_1.jpg"),
                new File(Environment.getExternalStorageDirectory(), "DCIM/B/IMG_1.jpg")};
        for (int i = 0; i < 2; i++) {
            photos[i].getParentFile().mkdirs();
            Files.write(photos[i].toPath(), ("photo " + i).getBytes());
            // The rows get ids 20 and 21 and album keys "90" and "91", and the files contain
            // "photo 0" and "photo 1".
            FakeMediaStore.images.add(new Object[]{20L + i, "9" + i, "DCIM", photos[i].getAbsolutePath(), 1000L + i, "image/jpeg"});
        }
        AlbumManager albums = AlbumManager.getInstance();
        albums.loadAlbums();
        String locked = "com.lantavel.colorcam.private.album";
        // Calling doInBackground directly runs each task on the test thread, with null as its
        // first and last arguments.
        assertTrue(new PhotoLockUtils.EncryptPhotosTask(null, java.util.Arrays.asList(new MediaItem(albums.getMediaInfo("90")),
                new MediaItem(albums.getMediaInfo("91"))), null).doInBackground());
        // The locked items are read back from the locked album at positions 0 and 1.
        assertTrue(new PhotoLockUtils.DecryptPhotosTask(null, java.util.Arrays.asList(new MediaItem(albums.getMediaInfo(locked, 0)),
                new MediaItem(albums.getMediaInfo(locked, 1))), null).doInBackground());
        assertEquals("photo 0", new String(Files.readAllBytes(photos[0].toPath())));
        assertEquals("photo 1", new String(Files.readAllBytes(photos[1].toPath())));
    }

    /**
     * Polls at most 200 times, sleeping 20 ms and idling the main looper each time, so it waits
     * about 4 seconds plus idle time. The final assertTrue fails the test if the condition never
     * held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
