package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.colorcam.engine.camera.CameraPreview;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

/** The camera page of MainActivity (CameraFragment over CameraModule and Robolectric's camera). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication.class, shadows = CameraFragmentTest.ShadowJpegCamera.class)
public class CameraFragmentTest {

    /** A camera whose shots are a real 80x60 JPEG (Robolectric's own gives no bytes). */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        static int shots;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shots++;
            Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF3366CC);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() {
        // The first-open permission tip of the main screen was seen.
        HomeBaseActivity.setPermissionEntryShown();
        ShadowJpegCamera.shots = 0;
        // An earlier test's last tap (a static) would make this test's first tap a double click.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTime", 0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        cameras();
    }

    /** A back and a front camera (0 and 1), and OpenGL ES 2. */
    public static void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        glEs2();
    }

    /** The device has OpenGL ES 2, which the camera preview's GPUImage asks for. */
    public static void glEs2() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
    }

    /**
     * Lets the camera thread and the main thread finish what they were given: each round waits for
     * the camera thread's queue (as AppDrawerListTest.backgroundDone does), then runs the main thread's.
     */
    private static void settle() {
        android.os.Handler cameraThread = ReflectionHelpers.getStaticField(CameraController.class, "cameraThread");
        for (int i = 0; i < 30; i++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            cameraThread.post(done::countDown);
            try {
                assertTrue(done.await(10, TimeUnit.SECONDS));
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainActivity start(Intent intent) {
        return start(Robolectric.buildActivity(MainActivity.class, intent));
    }

    private static MainActivity start(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().visible().get();
        settle();
        showPreview(activity);
        return activity;
    }

    private static void showPreview(MainActivity activity) {
        // Robolectric runs no GL thread: the preview's GL surface is made and drawn once here, so
        // the camera gets its preview texture and starts previewing.
        CameraPreview preview = activity.findViewById(R.id.camera_preview);
        preview.getGPUImage().getRenderer().onSurfaceCreated(null, null);
        preview.getGPUImage().getRenderer().onSurfaceChanged(null, 480, 800);
        preview.getGPUImage().getRenderer().onDrawFrame(null);
        settle();
        // Taps closer than 0.5 s count as one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static CameraFragment cameraPage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraFragment) {
                return (CameraFragment) fragment;
            }
        }
        return null;
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
        // A shot is finished on a thread of its own, which hands it to the main thread: wait for it.
        for (int i = 0; i < 100 && (boolean) ReflectionHelpers.getField(cameraPage(activity).cameraModule, "capturing"); i++) {
            settle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Another app's or the system's intent: the system picks this app's camera, open to other apps. */
    private static MainActivity startFromOutside(Intent intent) {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);
        assertTrue(info.exported);
        return start(intent);
    }

    // job camera-07: another app's capture gets the photo, upright as on the screen, in its EXTRA_OUTPUT.
    @Test
    public void captureForAnotherApp() {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        MainActivity activity = startFromOutside(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_video).getVisibility());
        tap(activity, R.id.shutter_button);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap photo = BitmapFactory.decodeByteArray(readAll(output), 0, (int) output.length());
        // The 80x60 landscape sensor picture is turned to portrait and cut to the preview's shape.
        assertTrue(photo.getHeight() > photo.getWidth());
    }

    // job camera-07: another app's video capture is recorded into its EXTRA_OUTPUT and returned.
    @Test
    public void videoCaptureForAnotherApp() {
        Uri output = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4"));
        MainActivity activity = startFromOutside(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_photo).getVisibility());
        tap(activity, R.id.shutter_button);
        MediaRecorder recorder = ReflectionHelpers.getField(cameraPage(activity).cameraModule, "recorder");
        assertNotNull(shadowOf(recorder).getOutputFileDescriptor());
        tap(activity, R.id.shutter_button);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output, shadowOf(activity).getResultIntent().getData());
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // job camera-01: a shot with the vignette on (edges darkened); job camera-08: from the lock screen it is saved to the album at once.
    @Test
    public void vignetteShotFromTheLockScreenIsSaved() {
        MainActivity activity = startFromOutside(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE));
        tap(activity, R.id.more_button);
        tap(activity, R.id.more_menu_vigenette);
        tap(activity, R.id.shutter_button);
        assertEquals(1, ShadowJpegCamera.shots);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AlbumManager.DEFAULT_ALBUM);
        for (int i = 0; i < 50 && (album.list() == null || album.list().length == 0); i++) {
            settle();
        }
        String[] saved = album.list();
        assertEquals(1, saved.length);
        byte[] jpeg = readAll(new File(album, saved[0]));
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int centre = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        int corner = photo.getPixel(1, 1);
        assertTrue(android.graphics.Color.blue(corner) < android.graphics.Color.blue(centre) - 40);
    }

    // job camera-03: switch camera, flash on/off, preview ratio full -> 4:3.
    @Test
    public void switchFlashAndRatio() {
        MainActivity activity = start(new Intent());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(activity, R.id.switch_camera_button);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        CameraFragment page = cameraPage(activity);
        assertFalse(page.cameraModule.isFrontCamera());

        tap(activity, R.id.flash_button);
        assertTrue(page.cameraModule.isFlashOn());
        tap(activity, R.id.flash_button);
        assertFalse(page.cameraModule.isFlashOn());

        tap(activity, R.id.preview_ratio_button);
        assertEquals(CameraModule.PreviewRatio.Ratio4_3, page.getRatio());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.camera_preview).getLayoutParams();
        assertEquals((int) (1.3333334f * params.width), params.height);
    }

    // job camera-02: the video tab records (running timer) until the shutter is tapped again.
    // job camera-15: the dot sits under the selected mode tab.
    @Test
    public void recordAVideo() {
        MainActivity activity = start(new Intent());
        TextView photoTab = activity.findViewById(R.id.tv_photo);
        TextView videoTab = activity.findViewById(R.id.tv_video);
        assertNotNull(photoTab.getCompoundDrawables()[3]);
        tap(activity, R.id.tv_video);
        CameraFragment page = cameraPage(activity);
        tap(activity, R.id.shutter_button);
        assertTrue(page.cameraModule.isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_timer).getVisibility());
        tap(activity, R.id.shutter_button);
        assertFalse(page.cameraModule.isRecording());
        assertNotNull(videoTab.getCompoundDrawables()[3]);
        assertNull(photoTab.getCompoundDrawables()[3]);
    }

    // job camera-10: the gallery thumbnail opens the camera's photos.
    @Test
    public void galleryThumbnailOpensThePhotos() {
        MainActivity activity = start(new Intent());
        tap(activity, R.id.gallery_button_container);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    // job camera-14: without the camera permission the page explains it; after "never ask" it leads to the app's settings.
    @Test
    public void cameraPermissionDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PreferenceStore.getInstance().putBoolean("sp_camera_never_ask_selected", true);
        MainActivity activity = start(new Intent());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    // job camera-14: a debug build's first open shows the permission tip (once); closing it asks the system.
    @Test
    public void debugBuildShowsThePermissionTipFirst() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        DebugSwitch.init(RuntimeEnvironment.getApplication(), null);
        PreferenceStore.getInstance().putBoolean("entry_app_permission", false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start(new Intent());
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(tip.findViewById(R.id.confirm));
        assertTrue(HomeBaseActivity.isPermissionEntryShown());
        tip.findViewById(R.id.confirm).performClick();
        settle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    // job camera-09: after a shot the frozen photo is shown; Back returns to the live camera.
    @Test
    public void frozenPreviewAfterAShot() {
        MainActivity activity = start(new Intent());
        tap(activity, R.id.shutter_button);
        CameraFragment page = cameraPage(activity);
        assertTrue(page.freezePreviewShown);
        View freeze = activity.findViewById(R.id.freezing_place_holder);
        assertNotNull(((android.widget.ImageView) freeze).getDrawable());
        tap(activity, R.id.freezing_back_container);
        assertFalse(page.freezePreviewShown);
        assertNull(activity.findViewById(R.id.freezing_place_holder));
    }

    // job camera-09: Save on the frozen photo asks for storage first when it is not granted.
    @Test
    public void frozenPhotoSaveAsksForStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(new Intent());
        tap(activity, R.id.shutter_button);
        tap(activity, R.id.save_button);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    // job camera-11: a challenge photo goes to the Instagram preview.
    @Test
    public void challengePhotoGoesToThePreview() {
        AlbumActivityTest.forgetFileProviderPaths(); // the roots of an earlier test's folders
        MainActivity activity = start(new Intent().putExtra("intent_extra_challenge_take_pic", true));
        tap(activity, R.id.shutter_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.lantavel.colorcam.home.ChallengePhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(activity.getExternalCacheDir(), "temp_ins.png").length() > 0);
    }

    // job camera-13: a store filter's Apply that cold-starts the camera applies it, with the filter panel open.
    @Test
    public void storeFilterIsAppliedOnAColdStart() {
        com.lantavel.colorcam.engine.filter.FilterInfo filter = FilterManager.createOriginalFilter();
        MainActivity activity = start(new Intent("com.action.keyboard.colorcam.open.camera").putExtra("apply_store_item", filter));
        CameraFragment page = cameraPage(activity);
        assertEquals(filter, page.cameraModule.getCurrentFilter());
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(FilterListFragment.class.getName()));
        assertFalse(activity.getIntent().hasExtra("intent_extra_notification_item"));
    }

    // job camera-05: the beauty panel's levels go to the live camera.
    @Test
    public void beautyLevels() {
        MainActivity activity = start(new Intent());
        tap(activity, R.id.beauty_button);
        CameraFragment page = cameraPage(activity);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(BeautyLevelFragment.class.getName()));
        page.setSkinWhitenLevel(40);
        page.setFaceLiftLevel(30);
        assertEquals(40, page.cameraModule.getSkinWhitenLevel());
        assertEquals(30, page.cameraModule.getFaceLiftLevel());
        assertTrue(page.cameraModule.isFaceDetecting());
    }

    // job camera-04: the blur modes (radial, then linear) are drawn on the live preview.
    @Test
    public void blurModesOnThePreview() {
        MainActivity activity = start(new Intent());
        CameraPreview preview = activity.findViewById(R.id.camera_preview);
        tap(activity, R.id.more_button);
        tap(activity, R.id.more_menu_blur);
        assertTrue(org.robolectric.util.ReflectionHelpers.getField(preview, "effect") instanceof RadialBlurFilter);
        tap(activity, R.id.more_menu_blur);
        assertTrue(org.robolectric.util.ReflectionHelpers.getField(preview, "effect") instanceof LinearBlurFilter);
        tap(activity, R.id.more_menu_blur);
        assertNull(org.robolectric.util.ReflectionHelpers.getField(preview, "effect"));
    }

    // job camera-06: the filter button opens the live filters; a tapped filter is put on the camera; a filter
    // downloaded from the store (the list's first entry) joins the camera's list.
    @Test
    @Config(application = com.belbera.zodiac.launcher.LauncherApplication.class) // with the shipped config
    public void liveFilterFromThePanel() throws Exception {
        File lookups = HomeFragmentTest.freshFilm1();
        File downloaded = new File(ResourceUtils.createFilterItem(FilterManager.findFilter("film1")).getPackagePath());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent());
        MainActivity activity = start(controller);
        tap(activity, R.id.filter_button);
        android.support.v7.widget.RecyclerView filters = activity.findViewById(R.id.filter_list_View);
        assertNotNull(filters);
        filters.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 480, 200);
        settle();
        // The store entry, then the original look (no lookup filters ship in this build's assets).
        assertEquals(2, filters.getAdapter().getItemCount());
        filters.getChildAt(1).performClick();
        settle();
        assertEquals(FilterManager.createOriginalFilter(), cameraPage(activity).cameraModule.getCurrentFilter());

        filters.getChildAt(0).performClick(); // the store's filters, then the first group (Film)
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        ViewPager pager = store.findViewById(R.id.container);
        android.support.v7.widget.RecyclerView groups = (android.support.v7.widget.RecyclerView)
                ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_image).performClick();
        StoreFilterDetailActivity detail = Robolectric.buildActivity(StoreFilterDetailActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTime", 0L);
        settle();
        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.recycle_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_status).performClick(); // film1: download
        for (int i = 0; i < 200 && !downloaded.exists(); i++) {
            Thread.sleep(20);
        }
        // FilterInfo keeps the files folder of the first test in this process (a static); in the app it is this one.
        File copy = new File(lookups, "film1.png");
        if (!downloaded.getParentFile().equals(lookups)) {
            lookups.mkdirs();
            java.nio.file.Files.copy(downloaded.toPath(), copy.toPath());
        }
        settle();
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTime", 0L);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_status).performClick(); // use it on the camera
        controller.newIntent(shadowOf(detail).getNextStartedActivity());
        settle();
        assertEquals("film1", cameraPage(activity).cameraModule.getCurrentFilter().getId());
        assertEquals(3, filters.getAdapter().getItemCount());
        assertEquals("film1", ((FilterListAdapter) filters.getAdapter()).getSelectedFilterName());
        copy.delete(); // not downloaded for the next test
        downloaded.delete();
    }

    // job camera-06: from the camera icon (the camera home, then its camera tile), a live sticker not on the phone
    // (Hat), tapped in the camera's sticker panel, is downloaded and put on the camera, and its similar stickers
    // show at the side with their tip; the next camera frames
    // (Robolectric's camera sends none by itself) hold no face, so the hint asks for one.
    @Test
    @Config(application = com.belbera.zodiac.launcher.LauncherApplication.class) // with the shipped config
    public void liveStickerFromThePanelIsDownloadedAndApplied() throws Exception {
        ContentServer.start();
        MainActivity activity = HomeFragmentTest.fromIcon();
        HomeFragmentTest.tiles(activity).getChildAt(5).performClick(); // camera
        showPreview(activity);
        tap(activity, R.id.sticker_button);
        ViewPager pager = activity.findViewById(R.id.live_sticker_viewPager);
        com.lantavel.colorcam.livesticker.LiveSticker hat = LiveStickerRepository.getInstance().findSticker("hat");
        assertFalse(hat.isAvailable());
        android.support.v7.widget.RecyclerView panel = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                .getView().findViewById(R.id.live_sticker_recycler_view);
        int at = names(((LiveStickerAdapter) panel.getAdapter()).stickers).indexOf("hat"); // the panel's own order
        View cell = panel.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.live_sticker_item_view);
        PhotoLockUtilsTest.waitFor(cell::hasOnClickListeners); // its picture is loaded
        LauncherTestSupport.tap(cell);
        CameraFragment camera = cameraPage(activity);
        PhotoLockUtilsTest.waitFor(() -> camera.cameraModule.getCurrentSticker() != null);
        assertEquals("hat", camera.cameraModule.getCurrentSticker().getName());
        assertTrue(hat.isAvailable());
        settle(); // the camera thread sets up the face detector
        // The similar stickers (the bundled config's category of Hat) slide in at the side, with their tip.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        android.support.v7.widget.RecyclerView similar = ReflectionHelpers.getField(camera, "stickerRecycler");
        LauncherTestSupport.assertShows(similar);
        assertEquals(java.util.Arrays.asList("hat", "bunny", "crown"), names(ReflectionHelpers.getField(camera, "recommendStickers")));
        assertEquals(3, similar.getChildCount());
        LauncherTestSupport.assertReadable(ReflectionHelpers.getField(camera, "recommendTipView"));

        Camera device = ReflectionHelpers.getField(camera.cameraModule.camera, "camera");
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ((CameraPreview) activity.findViewById(R.id.camera_preview)).getGPUImage().getRenderer().onDrawFrame(null);
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        settle();
        TextView hint = ReflectionHelpers.getField(camera, "stickerMessageView");
        assertEquals(activity.getString(R.string.unable_detect_face), hint.getText().toString());
        LauncherTestSupport.assertReadable(hint);
    }

    private static java.util.List<String> names(java.util.List<com.lantavel.colorcam.livesticker.LiveSticker> stickers) {
        return stickers.stream().map(com.lantavel.colorcam.livesticker.LiveSticker::getName).collect(java.util.stream.Collectors.toList());
    }

    // job camera-12: a quiz capture writes the photo for the quiz and opens the quiz result.
    @Test
    public void quizCaptureOpensTheResult() {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "funny_quiz_photo.png");
        MainActivity activity = start(new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo))
                .putExtra("intent_viewpager_enable_quiz", true));
        tap(activity, R.id.shutter_button);
        assertTrue(photo.length() > 0);
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.lantavel.colorcam.funnyquiz.QuizResultActivity.class.getName(), result.getComponent().getClassName());
    }

    // job camera-01: a volume key takes the photo; job camera-07: Back cancels another app's capture.
    @Test
    public void volumeKeyShootsAndBackCancelsACapture() {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cancel.jpg");
        MainActivity activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, ShadowJpegCamera.shots);

        activity = start(new Intent("com.action.keyboard.colorcam.locker"));
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        settle();
        assertEquals(1, ShadowJpegCamera.shots);
    }
}
