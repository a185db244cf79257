/*
 * The panel is built in code with no layout file. The inherited levels array sets the row count
 * and each row's start value, and it may hold at most four entries, one per label. A user drag
 * writes the new value back into levels and then routes it by row index.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The camera's beauty panel: one slider per level (smooth skin; with the full beauty engine also
 * whiten, enlarge eyes, face lift), starting at the levels it was opened with. Smoothing goes to a
 * parent that hears live-sticker beauty levels, the others to the BeautyLevelListener parent.
 */
public class BeautyLevelFragment extends BaseBeautyLevelFragment {

    /**
     * Order matters: the label index is the same index onLevelChanged switches on.
     */
    private static final int[] LABELS = {
            R.string.photo_beauty_smooth, R.string.photo_beauty_whiten,
            R.string.photo_beauty_enlarge, R.string.photo_beauty_face_lift};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        // Black at 0xCC alpha, about 80% opaque, so the camera preview shows through.
        panel.setBackgroundColor(0xCC000000);
        int padding = ScreenUtils2.dpToPx(12.0F);
        panel.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < levels.length; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(getContext());
            label.setText(LABELS[i]);
            label.setTextColor(0xFFFFFFFF);
            // A fixed 96 dp label width keeps all sliders starting at the same x.
            row.addView(label, new LinearLayout.LayoutParams(ScreenUtils2.dpToPx(96.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
            SeekBar seekBar = new SeekBar(getContext());
            // 0..100 matches the range BeautyLevelListener expects.
            seekBar.setMax(100);
            seekBar.setProgress(levels[i]);
            final int index = i;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only drags are forwarded; programmatic progress changes neither store nor
                    // dispatch.
                    if (fromUser) {
                        onLevelChanged(index, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            // Zero width with weight 1 lets the slider take all the row width the label leaves.
            row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return panel;
    }

    private void onLevelChanged(int index, int level) {
        // Stored before dispatch, so levels keeps the latest value even when no parent hears it.
        levels[index] = level;
        switch (index) {
            case 0:
                // When the parent fragment lacks this listener, a smoothing change is only stored.
                if (getParentFragment() instanceof LiveStickerGroupFragment.BeautyLevelListener) {
                    ((LiveStickerGroupFragment.BeautyLevelListener) getParentFragment()).onBeautyLevelChanged(level);
                }
                break;
            case 1:
                setSkinWhitenLevel(level);
                break;
            case 2:
                setEyeEnlargeLevel(level);
                break;
            // Index 3, and any higher index, goes to face lift.
            default:
                setFaceLiftLevel(level);
                break;
        }
    }
}
