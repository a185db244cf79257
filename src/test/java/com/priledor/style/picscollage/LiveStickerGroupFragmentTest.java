package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.widget.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// job edit-25
/**
 * edit-25: the live-sticker panel (camera and editor) pages through the sticker groups; its beauty
 * slider reports the level to the screen holding it, and "none" takes the sticker off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = AppContext2.class)
public class LiveStickerGroupFragmentTest {

    /** Stands in for the camera screen that holds the panel. */
    public static class Host extends AppCompatActivity implements LiveStickerCallback, CancelCallback,
            LiveStickerGroupFragment.BeautyLevelListener {
        final List<Integer> levels = new ArrayList<>();
        int cancels;
        LiveStickerGroupFragment panel;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            panel = LiveStickerGroupFragment.newInstance(null, false, "camera");
            panel.setStickerListener(this);
            panel.setParentListener(this);
            panel.setBeautyListener(this);
            getSupportFragmentManager().beginTransaction().add(root.getId(), panel).commitNow();
        }

        @Override
        public void onStickerSelected2(LiveSticker sticker) {
        }

        @Override
        public void onCancel() {
            cancels++;
        }

        @Override
        public void onBeautyLevelChanged(int progress) {
            levels.add(progress);
        }
    }

    @Test
    public void pagesGroupsReportsBeautyLevelAndNone() {
        TestRemoteConfig.set(List.of(
                Map.of("groupName", "pets", "groupShowName", Map.of("en", "Pets"),
                        "LiveStickers", List.of(Map.of("name", "cat", "showName", "Cat"))),
                Map.of("groupName", "party", "groupShowName", Map.of("en", "Party"),
                        "LiveStickers", List.of(Map.of("name", "hat", "showName", "Hat")))),
                "Application", "LiveStickerGroupConfig", "LiveStickerGroupList");
        LiveStickerRepository.getInstance().reload();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = host.panel.getView();

        ViewPager pager = root.findViewById(R.id.live_sticker_viewPager);
        assertEquals(LiveStickerRepository.getInstance().getGroups().size(), pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getCount() >= 2);

        CustomSeekBar slider = root.findViewById(R.id.live_sticker_seek_bar);
        slider.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 900, 120);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {100, 500, 850};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(now, now + i * 50, actions[i], xs[i], 60, 0);
            slider.dispatchTouchEvent(e);
            e.recycle();
        }
        assertFalse(host.levels.isEmpty());
        assertTrue(host.levels.get(host.levels.size() - 1) > host.levels.get(0));

        root.findViewById(R.id.live_sticker_cancel_image).performClick();
        assertEquals(1, host.cancels);
    }
}
