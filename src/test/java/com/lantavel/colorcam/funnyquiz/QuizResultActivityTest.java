package com.lantavel.colorcam.funnyquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.google.android.gms.ads.AdActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.SessionFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

// job fun-11
/**
 * The quiz result: the captured photo is drawn under the quiz picture, whose transparent window it
 * fills; the composed picture is saved as a PNG and offered to the share apps. ads-iap-08: its interstitial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizResultActivityTest {

    @After
    public void tearDown() {
        // FileProvider keeps the roots of the first app it served (this test's folders): later tests get their own.
        AlbumActivityTest.forgetFileProviderPaths();
    }

    private static File png(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the result of a quiz over a red photo and waits for the composed picture's share row. */
    private static QuizResultActivity compose() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File photoFile = png(new File(dir, "funny_quiz_photo.png"), photo);
        Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int x = 20; x < 40; x++) {
            for (int y = 20; y < 40; y++) {
                frame.setPixel(x, y, Color.TRANSPARENT); // the face window
            }
        }
        File frameFile = png(new File(dir, "quiz_frame.png"), frame);

        Quiz quiz = new Quiz("who", "Who are you?", "", Collections.singletonList(Uri.fromFile(frameFile).toString()), false);
        Intent intent = new Intent()
                .putExtra(QuizResultActivity.quizExtraKey, quiz)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        QuizResultActivity activity = Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();

        RecyclerView share = activity.findViewById(R.id.quiz_share_recyclerview);
        for (int i = 0; i < 300 && share.getAdapter() == null; i++) { // the share row comes with the saved file
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(share.getAdapter());
        return activity;
    }

    @Test
    public void photoIsComposedIntoTheQuizPictureAndSaved() throws Exception {
        QuizResultActivity activity = compose();
        File result = new File(activity.getExternalCacheDir(), "funny_quiz.png");
        assertTrue(result.exists());
        byte[] data = java.nio.file.Files.readAllBytes(result.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertNotNull(saved);
        int w = saved.getWidth();
        assertEquals(w, saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(w / 12, w / 12)); // the quiz picture
        // The window is filled: background and photo were drawn under the picture. (Robolectric's
        // MediaStore hands over a blank stand-in for the photo itself.)
        assertEquals(0xFF, Color.alpha(saved.getPixel(w / 2, w / 2)));
    }

    // job ads-iap-08
    /** The home-entry interstitial, asked for when the result opens, shows on its first chance: when the progress ends. */
    @Test
    @Config(application = LauncherApplication.class) // the app's start reads the bundled ad config
    public void interstitialAskedForAtOpenShowsWhenTheProgressEnds() throws Exception {
        ReflectionHelpers.setField(SessionFlags.getInstance(), "shown", false);
        QuizResultActivity activity = compose();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
