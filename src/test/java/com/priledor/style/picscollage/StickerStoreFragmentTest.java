package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

// job edit-22
/**
 * edit-22: the sticker store tab lists the sticker groups; a group's picture opens its store
 * detail page; a group already on the phone is applied (opened in the sticker picker when the
 * store was entered from it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = AppContext2.class)
public class StickerStoreFragmentTest {

    /** Stands in for StoreActivity's sticker tab, entered from the sticker picker (entry_from 3). */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            StickerStoreFragment fragment = new StickerStoreFragment();
            Bundle args = new Bundle();
            args.putInt("entry_from", 3);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        }
    }

    @Test
    public void groupOpensDetailAndAGroupOnThePhoneIsApplied() throws Exception {
        TestRemoteConfig.set(List.of(
                Map.of("groupName", "ab", "groupShowName", Map.of("en", "AB"), "stickerCount", 2),
                Map.of("groupName", "cd", "groupShowName", Map.of("en", "CD"), "stickerCount", 2)),
                "Application", "StickerGroupConfig", "StickerGroupList");
        StickerManager.getInstance().reload();
        for (Sticker sticker : StickerManager.getInstance().findGroup("ab").getStickers()) {
            File file = new File(sticker.getPackagePath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = findGrid(host.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.ViewIds.fl_sticker_image).performClick();
        Intent detail = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(StoreStickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cd", ((StickerGroup) detail.getParcelableExtra("sticker_group_bundle")).getGroupName());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(AppResources.ViewIds.tv_download_button).performClick();
        Intent apply = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(EditStickerDetailActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("ab", ((StickerGroup) apply.getParcelableExtra("apply_store_item")).getGroupName());
    }

    private static RecyclerView findGrid(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
