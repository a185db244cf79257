package com.belbera.zodiac.launcher.desktop.search.viewholder.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.CollageNavigator;
import com.priledor.style.picscollage.FunnyQuizRepository;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;

// job minusone-15, fun-31
/**
 * minusone-15: the minus-one page of this flavour (MinusOneViewFactory) is the beauty page: three
 * rows (filter banner, feature grid, quiz) under camera, effects and beauty shortcuts; at full
 * size the quiz row (fun-31) shows the bundled config's quiz. Each opening shows the next filter
 * group and quiz of the bundled config (the page wraps at 12 groups and 8 quizzes).
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyMinusOneViewTest {

    @Test
    public void shortcutsOpenCameraAndStickerStore() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The bundled config's quizzes, not an earlier test's.
        ReflectionHelpers.setStaticField(FunnyQuizRepository.class, "quizCache", null);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        launcher.showMinusOnePage();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = launcher.getDragLayer();
        BeautyMinusOneView page = (BeautyMinusOneView) layer.getChildAt(layer.getChildCount() - 1);
        RecyclerView rows = page.findViewById(R.id.jk);
        assertEquals(3, rows.getAdapter().getItemCount());
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.aah).performClick();
        assertEquals("hero", CollageNavigator.getInstance().lastQuiz.getType());

        page.findViewById(R.id.aa_).performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.getAction());
        assertTrue(camera.getBooleanExtra("intent_viewpager_enable", false));

        page.findViewById(R.id.aab).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("tab_live_sticker", store.getStringExtra("intent_key_default_tab"));
    }

    @Test
    public void eachOpeningShowsTheNextFilterGroupAndQuiz() throws Exception {
        ContentServer.start();
        BaseApplication.context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(FunnyQuizRepository.class, "quizCache", null);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
        for (int opening = 0; opening < 3; opening++) {
            // The opening shows the group and quiz after the ones last shown (none: the first ones).
            int group = (prefs.getInt("PREF_KEY_FILTER_INDEX", -1) + 1) % 12;
            int quiz = (prefs.getInt("PREF_KEY_QUIZ_INDEX", -1) + 1) % 8;
            launcher.showMinusOnePage();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup layer = launcher.getDragLayer();
            BeautyMinusOneView page = (BeautyMinusOneView) layer.getChildAt(layer.getChildCount() - 1);
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 1080, 1920);
            // They are marked as shown once their pictures are.
            waitFor(() -> prefs.getInt("PREF_KEY_FILTER_INDEX", -1) == group && prefs.getInt("PREF_KEY_QUIZ_INDEX", -1) == quiz);
            launcher.onBackPressed();
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
