package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AlbumActivityTest {

    private File[] photos;

    @Before
    public void setUp() throws Exception {
        SwitchState.disable(); // a camera home's usage-access alert left open by another test holds tips back
        photos = cameraPhotos();
    }

    /** Two camera photos (DCIM/ColorCam, in the media store, newer first), storage granted, albums loaded. */
    public static File[] cameraPhotos() throws Exception {
        File[] photos = new File[2];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ColorCam");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            photos[i] = new File(dir, "IMG_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The newer photo (bigger date) comes first.
            FakeMediaStore.images.add(new Object[]{10L + i, "88", "ColorCam", photos[i].getAbsolutePath(), 1000L * (2 - i), "image/png"});
        }
        AlbumManager.getInstance().loadAlbums();
        return photos;
    }

    /** FileProvider keeps the paths of the first app it served; each Robolectric test has new ones (another temporary folder). */
    public static void forgetFileProviderPaths() {
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /** A fresh private folder and database for this test's storage. */
    public static void freshPrivateAlbum() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ColorCam/.data");
        dir.mkdirs();
        PhotoLockUtils.privateDir = dir.getAbsolutePath();
        org.robolectric.util.ReflectionHelpers.setStaticField(MediaDbHelper.class, "instance", null);
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // job album-14: the first tab (My album) lists the camera's photos (DCIM/ColorCam).
    // job album-02: another app's pick gets the tapped photo back as a content Uri.
    @Test
    public void pickReturnsThePhotoUri() {
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, pick).setup();
        AlbumActivity activity = controller.get();
        idle();
        TabLayout tabs = activity.findViewById(R.id.tabs_album);
        assertEquals(3, tabs.getTabCount());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertNotNull(grid);
        assertEquals(2, photoCells(grid).size());
        photoCells(grid).get(0).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("content://media/external/images/media/10", shadowOf(activity).getResultIntent().getData().toString());
    }

    /** The laid-out photo cells of a grid, in order. */
    public static java.util.List<View> photoCells(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        idle();
        java.util.List<View> cells = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child.findViewById(R.id.iv_album_content_image) != null) {
                cells.add(child);
            }
        }
        return cells;
    }

    // job album-01: the camera home's gallery opens on My album, All albums and Private album.
    // job album-06: select photos and share them; job album-07: delete the selection after confirming.
    @Test
    public void selectShareAndDelete() throws Exception {
        forgetFileProviderPaths();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .setType("image/*"), LauncherTestSupport.resolveInfo("com.other.share", "com.other.share.ShareActivity", null, 0));
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, HomeFragmentTest.tile(4)).setup().visible().get();
        idle();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs_album)).getTabCount());
        assertNotNull(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_select));
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_select));
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        photoCells(grid).get(1).performClick();
        idle();
        // Shares closer than 1.5 s to the last one are dropped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_share));
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView targets = ((android.app.AlertDialog) chooser).getListView();
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.other.share", share.getComponent().getPackageName());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("IMG_1.png"));
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The file goes on the task's thread; wait for its end on the main thread too (the toast),
        // so that it does not run in the next test.
        for (int i = 0; i < 50 && (photos[1].exists() || org.robolectric.shadows.ShadowToast.getLatestToast() == null); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            idle();
        }
        assertTrue(photos[0].exists());
        assertTrue(!photos[1].exists());
    }

    /** Starts the album and turns to its Private tab. */
    private static AlbumActivity openPrivateTab() {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.album_view_pager)).setCurrentItem(2);
        idle();
        return activity;
    }

    /** Types digits on the passcode keypad of activity. */
    public static void type(Activity activity, String digits) {
        int[] keys = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4,
                R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
    }

    // job album-09: the Private tab offers the sign-in tip until a passcode exists, then asks for the passcode.
    @Test
    public void privateTabAsksForThePasscode() {
        freshPrivateAlbum();
        AlbumActivity activity = openPrivateTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_google_account_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.password_layout).getVisibility());
        activity.finish();

        MediaDbHelper.getInstance().saveMessage("2580");
        MediaDbHelper.getInstance().setDataReady(false);
        activity = openPrivateTab();
        View passcode = activity.findViewById(R.id.password_layout);
        assertEquals(View.VISIBLE, passcode.getVisibility());
        type(activity, "1111");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forget_pwd_tip).getVisibility());
        type(activity, "2580");
        idle();
        assertEquals(View.GONE, passcode.getVisibility());
        assertTrue(MediaDbHelper.getInstance().isDataReady());
    }

    // job album-09: a passcode set on the Private tab opens it when it is asked for in a later session.
    @Test
    public void passcodeSetOnTheTabOpensItLater() {
        freshPrivateAlbum();
        AlbumActivity activity = openPrivateTab();
        org.robolectric.shadows.ShadowAccountManager accounts = shadowOf(android.accounts.AccountManager.get(activity));
        accounts.addAccount(new android.accounts.Account("me@example.com", "com.google"));
        idle();
        type(activity, "2580");
        type(activity, "2580");
        EventBus.post("hs.app.session.SESSION_END");
        accounts.addAccount(new android.accounts.Account("you@example.com", "com.google"));
        idle();
        View passcode = activity.findViewById(R.id.password_layout);
        assertEquals(View.VISIBLE, passcode.getVisibility());
        type(activity, "2580");
        idle();
        assertEquals(View.GONE, passcode.getVisibility());
    }

    // job album-15: All albums lists the phone's albums; tapping one lists its photos; Back lists the albums again.
    // job album-06: Back after a long press on a photo ends the selection and leaves the edit toolbar.
    @Test
    public void allAlbumsThenOneAlbum() throws Exception {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, HomeFragmentTest.tile(4)).setup().visible().get();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.album_view_pager)).setCurrentItem(1);
        idle();
        RecyclerView albums = activity.findViewById(R.id.album_pick_recyclerView);
        albums.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 480, 800);
        idle();
        View colorCam = null;
        for (int i = 0; i < albums.getChildCount(); i++) {
            android.widget.TextView name = albums.getChildAt(i).findViewById(R.id.tv_album_name);
            if (name != null && "ColorCam".contentEquals(name.getText())) {
                colorCam = albums.getChildAt(i);
                assertEquals("(2)", ((android.widget.TextView) colorCam.findViewById(R.id.tv_photo_count)).getText().toString());
            }
        }
        assertNotNull(colorCam);
        colorCam.performClick();
        idle();
        View content = activity.findViewById(R.id.content_layout);
        RecyclerView photosGrid = content.findViewById(R.id.recyclerView);
        assertEquals(2, photoCells(photosGrid).size());
        photoCells(photosGrid).get(0).performLongClick();
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("1 " + activity.getString(R.string.selected_count_text), toolbar.getTitle().toString());
        activity.onBackPressed();
        idle();
        assertEquals("ColorCam", toolbar.getTitle().toString());
        activity.onBackPressed();
        idle();
        assertTrue(albums.isShown());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_select));
    }

    // job album-03: one photo picked for an edit tool opens that tool on it (here the finger crop).
    @Test
    public void pickedPhotoOpensTheTool() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("intent_extra_album_select_a_photo", true)
                .putExtra("intent_extra_album_select_a_photo_should_return_data", false)
                .putExtra("intent_extra_album_to_key", "intent_extra_album_to_finger_crop");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        idle();
        photoCells(activity.findViewById(R.id.recyclerView)).get(0).performClick();
        Intent tool = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.lantavel.colorcam.fingercrop.FingerCropActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("MENU_FILTER", tool.getStringExtra("controller_name"));
        assertEquals(photos[0].getAbsolutePath(), ((AlbumManager.MediaInfo) tool.getSerializableExtra("intent_extra_photo_entry")).path);
    }

    // job album-16: the photo cleaner's icon sits in the gallery toolbar with its first-entry tip.
    @Test
    public void cleanerIconAndTip() throws Exception {
        Intent intent = HomeFragmentTest.tile(4); // the first time, with the cleaner's first-entry tip
        assertEquals(1, intent.getIntExtra("intent_extra_show_third_app_album_guide", 0));
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().visible().get();
        idle();
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        android.view.MenuItem clean = toolbar.getMenu().findItem(R.id.action_clean);
        assertNotNull(clean);
        com.lantavel.colorcam.widget.NewMarkImageView icon = (com.lantavel.colorcam.widget.NewMarkImageView) clean.getActionView();
        // The first-entry tip was offered (and is not offered again).
        assertTrue(!CleanPhotoManager.getInstance().shouldShowFirstEntryGuide());
        icon.setShowNewMark(true);
        icon.performClick();
        assertTrue(!icon.isShowNewMark());
    }
}
