/*
 * Checks the quiz list's start flow under Robolectric. One quiz is served through the test remote
 * config; its start button must launch an image-capture intent, and the captured result must open
 * the result page for that same quiz with the photo's output URI. Static state that other tests
 * can leave behind, the repository's quiz cache and the permission helper's click mark, is reset
 * by reflection first. The camera permission is granted and a minimal media provider is registered
 * so capture handling can reach MediaStore. The last part recreates the activity between start and
 * result, to show that the chosen quiz survives recreation.
 */
package com.lantavel.colorcam.funnyquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.FunnyQuizRepository;
import com.priledor.style.picscollage.MainActivity;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

// job fun-10
/** The quiz list: a quiz's start button takes a photo with the camera, and the photo goes to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QuizListActivityTest {

    /** The media provider's file scan, which the system runs on a capture intent's output file. */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Returns a new bundle holding one fixed image content URI under EXTRA_STREAM for every
         * method name and argument, so any call made on the provider gets a result.
         */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the query, type and write methods below
            // keep no data and return only null or zero.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        // Clears the served config so the hero quiz does not leak into later tests.
        TestRemoteConfig.clear();
    }

    @Test
    public void startTakesAPhotoForTheResult() throws Exception {
        // One quiz named hero with a single result picture, placed under the Application, Home,
        // FunnyQuiz path.
        TestRemoteConfig.set(List.of(Map.of("Name", "hero", "TitleText", "Which hero are you?",
                "TitleUrl", "http://quiz.example/hero.png", "ResultList", List.of("http://quiz.example/hero1.png"))),
                "Application", "Home", "FunnyQuiz");
        java.lang.reflect.Field cache = FunnyQuizRepository.class.getDeclaredField("quizCache");
        cache.setAccessible(true);
        cache.set(null, null); // read the config above, not an earlier test's
        java.lang.reflect.Field mark = PermissionHelper.class.getDeclaredField("lastClickTime");
        mark.setAccessible(true);
        // A zero click mark means the first start click below is not taken as a repeat within the
        // helper's throttle window.
        mark.setLong(null, 0L);
        // With the camera permission already granted, the click is expected to go straight to the
        // capture intent rather than to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

        org.robolectric.android.controller.ActivityController<QuizListActivity> controller =
                Robolectric.buildActivity(QuizListActivity.class).setup();
        QuizListActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.quiz_recyclerview);
        // Exactly one row shows the list was built from the config set above and not from a cached
        // list.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_start_quiz_button).performClick();

        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Starting the quiz marks it answered in the repository before any photo comes back.
        assertTrue(FunnyQuizRepository.getQuizzes().get(0).isAnswered());

        // The returned intent is empty, so the output URI checked below cannot come from it; it
        // must come from the list's own state.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("hero", ((Quiz) result.getParcelableExtra(QuizResultActivity.quizExtraKey)).getType());
        assertEquals("funny_quiz_photo.png",
                ((android.net.Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());

        // The list is recreated while the camera is in front: the next photo still goes to that quiz.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_start_quiz_button).performClick();
        activity = controller.recreate().get();
        // Request code 1 is passed straight to the recreated instance, which must still know the
        // quiz picked before recreation.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("hero", ((Quiz) shadowOf(activity).getNextStartedActivity().getParcelableExtra(QuizResultActivity.quizExtraKey)).getType());
    }
}
