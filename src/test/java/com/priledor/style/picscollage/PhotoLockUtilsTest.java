package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** album-08: photos moved into the private album are hidden (encrypted copy, original gone) and come back when restored. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLockUtilsTest {

    private static final String PRIVATE_ALBUM = "com.lantavel.colorcam.private.album";

    @Before
    public void setUp() {
        // The Application of this test (statics outlive a test).
        AppContext2.context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void movedPhotoIsHiddenThenRestored() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ColorCam");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File photo = new File(dir, "IMG_1.jpg");
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(content);
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        FakeMediaStore.images.add(new Object[]{5L, "77", "ColorCam", photo.getAbsolutePath(), 1000L, "image/jpeg"});

        AlbumManager albums = AlbumManager.getInstance();
        albums.loadAlbums();
        assertEquals("77", albums.getCurrentAlbumId());
        AlbumManager.MediaInfo info = albums.getMediaInfo("77", 0);
        assertNotNull(info);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoLockUtils.moveToPrivateAlbum(activity, Collections.singletonList(new MediaItem(info)), null);
        waitFor(() -> albums.getCount(PRIVATE_ALBUM) == 1);

        File hidden = new File(PhotoLockUtils.getCachePath(photo.getAbsolutePath()));
        assertFalse(photo.exists());
        assertTrue(hidden.exists());
        assertFalse(java.util.Arrays.equals(content, Files.readAllBytes(hidden.toPath())));
        assertEquals(0, albums.getCount("77"));
        assertEquals(1, MediaDbHelper.getInstance().queryMediaList().size());

        AlbumManager.MediaInfo locked = albums.getMediaInfo(PRIVATE_ALBUM, 0);
        assertTrue(locked.isPrivate);
        PhotoLockUtils.moveToMyAlbum(activity, Collections.singletonList(new MediaItem(locked)), null);
        waitFor(() -> albums.getCount("77") == 1);

        assertArrayEquals(content, Files.readAllBytes(photo.toPath()));
        assertFalse(hidden.exists());
        assertEquals(0, albums.getCount(PRIVATE_ALBUM));
        assertTrue(MediaDbHelper.getInstance().queryMediaList().isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
