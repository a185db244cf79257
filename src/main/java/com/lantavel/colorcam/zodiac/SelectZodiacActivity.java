/*
 * Shows the zodiac signs in a three-column grid and remembers the one the user picks. Each tap
 * saves the sign through ZodiacUtils and keeps its index in selectedZodiac. The detail button then
 * opens ZodiacFortuneActivity with that index. It also stores the same sign in ZodiacHelper, so
 * both the intent extra and the helper agree.
 */
package com.lantavel.colorcam.zodiac;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.ZodiacAdapter;
import com.priledor.style.picscollage.ZodiacData;
import com.priledor.style.picscollage.ZodiacHelper;
import com.priledor.style.picscollage.ZodiacUtils;

public class SelectZodiacActivity extends BaseActivity implements View.OnClickListener, ZodiacAdapter.OnZodiacClickListener {
    /**
     * Read once when the activity is constructed. If the user presses the detail button without
     * tapping a sign, the previously saved sign is opened.
     */
    private int selectedZodiac = ZodiacUtils.getSavedZodiac();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_select_zodiac);
        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources.IdRes.zodiac_select_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets this activity as its click listener, so grid taps arrive in
        // onZodiacClick with the tapped index.
        recyclerView.setAdapter(new ZodiacAdapter(this));
        TextView detailButton = (TextView) findViewById(AppResources.IdRes.get_zodiac_detail_button);
        int fillColor = getResources().getColor(AppResources.ColorRes.zodiac_inner_circle_color);
        int rippleColor = getResources().getColor(AppResources.ColorRes.handle_photo_gray_circle_ripple);
        int normalStroke = getResources().getColor(AppResources.ColorRes.zodiac_out_circle_stroke_unselected_color);
        int pressedStroke = getResources().getColor(AppResources.ColorRes.zodiac_out_circle_stroke_unselected_color);
        // Both dp values are converted to pixels for the current screen density before the
        // drawable is built.
        detailButton.setBackground(ButtonDrawables.createRippleStateButton(
                fillColor, rippleColor, normalStroke, pressedStroke,
                ScreenUtils.dpToPx(1), ScreenUtils.dpToPx(20)));
        detailButton.setOnClickListener(this);
        ZodiacHelper.prepare();
    }

    @Override
    public void onZodiacClick(int index) {
        // The choice is persisted right away, so it becomes the initial selectedZodiac the next
        // time this screen is created.
        ZodiacUtils.saveSelectedZodiac(ZodiacData.ZodiacSign.fromIndex(index));
        selectedZodiac = index;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.IdRes.get_zodiac_detail_button) {
            // The "zodiac_number" key must match the key ZodiacFortuneActivity.handleIntent checks
            // with hasExtra and reads.
            Intent intent = new Intent(this, ZodiacFortuneActivity.class)
                    .putExtra("zodiac_number", selectedZodiac);
            // Setting the helper as well gives the fortune screen the same sign on its fallback
            // path, when an intent arrives without the extra.
            ZodiacHelper.setSelectedSign(ZodiacData.ZodiacSign.fromIndex(selectedZodiac));
            startActivity(intent);
        } else if (viewId == AppResources.IdRes.select_zodiac_exit) {
            finish();
        }
    }
}
