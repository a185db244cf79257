/*
 * Fills a card with three call-theme preview tiles and a "more" button. On inflation it rounds the
 * tile corners on API 21 and above, styles the more button, and resizes the tiles to a 9:16 shape
 * once their width is known. Themes are loaded and sorted by their order value. The theme whose id
 * matches the saved preference is left out, and the first three of the rest are bound to the
 * tiles, wrapping around if fewer remain. A click on a tile opens a preview of that tile's theme,
 * and a click on "more" opens the theme list; both log analytics events.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.B1ScreenStats;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PhoneTheme;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.RoundDrawables;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MinusOneCallFlashView extends LinearLayout implements View.OnClickListener {

    private MinusOneCallPhoneItemView firstItem;
    private MinusOneCallPhoneItemView thirdItem;
    private MinusOneCallPhoneItemView secondItem;
    private int itemCount;

    /**
     * Sorted ascending by getOrder(). The selected flag of each theme is set in assignThemes.
     */
    private final ArrayList<PhoneTheme> allThemes = new ArrayList<>();
    /**
     * Holds a theme id read from preferences and is compared with getId(), not used as a list
     * position.
     */
    private int selectedIndex;

    public MinusOneCallFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstItem = findViewById(R.id.b67);
        secondItem = findViewById(R.id.b68);
        thirdItem = findViewById(R.id.b69);
        // Clip-to-outline and outline providers need API 21. On older versions the tiles keep
        // square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            firstItem.setClipToOutline(true);
            secondItem.setClipToOutline(true);
            thirdItem.setClipToOutline(true);

            // One provider is shared by all three tiles. It reads each view's own width and height
            // each time an outline is built, so every tile gets its own rectangle with a 6dp
            // corner radius.
            ViewOutlineProvider provider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(
                            0, 0, view.getWidth(), view.getHeight(),
                            DisplayUtils.dpToPx(6f));
                }
            };

            firstItem.setOutlineProvider(provider);
            secondItem.setOutlineProvider(provider);
            thirdItem.setOutlineProvider(provider);
        }

        View more = findViewById(R.id.b66);
        more.setBackground(
                RoundDrawables.create(
                        Color.TRANSPARENT,
                        0x1BFFFFFF,
                        DisplayUtils.dpToPx(1f),
                        Color.WHITE,
                        DisplayUtils.dpToPx(14f),
                        true,
                        true
                )
        );

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        more.setOnClickListener(this);

        // The tile width is zero until the first layout. The listener waits for a nonzero width,
        // then removes itself so the resize happens only once.
        firstItem.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstItem.getWidth() > 0) {
                            firstItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Integer division gives a 9:16 shape. For example, a width of 270
                            // gives 30 and then a height of 480; a width of 275 also gives 480
                            // because 275 / 9 truncates to 30.
                            int width = firstItem.getWidth() / 9;
                            int height = width * 16;

                            // Only the first tile's height is computed, and the other two copy it
                            // so all three match.
                            firstItem.getLayoutParams().height = height;
                            secondItem.getLayoutParams().height = firstItem.getLayoutParams().height;
                            thirdItem.getLayoutParams().height = firstItem.getLayoutParams().height;
                            firstItem.requestFocus();
                            secondItem.requestFocus();
                            thirdItem.requestFocus();
                        }
                    }
                }
        );

        // Ascending by order. For example, themes with orders 3, 1, 2 end up as 1, 2, 3, which
        // decides which themes land on the three tiles.
        allThemes.addAll(PhoneTheme.getAllThemes());
        Collections.sort(allThemes, new Comparator<PhoneTheme>() {
            @Override
            public int compare(PhoneTheme lhs, PhoneTheme rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        // assignThemes must run first, because it builds remainingThemes and the bindItem calls
        // read that list.
        assignThemes();
        bindItem(firstItem, 0, remainingThemes);
        bindItem(secondItem, 1, remainingThemes);
        bindItem(thirdItem, 2, remainingThemes);
        itemCount = 2;

    }

    /**
     * Holds the sorted themes minus the selected one. It is null until assignThemes runs.
     */
    private ArrayList<PhoneTheme> remainingThemes;

    private void bindItem(
            MinusOneCallPhoneItemView item,
            int index,
            ArrayList<PhoneTheme> themes) {
        // The modulo wraps the index around a short list. With two remaining themes, index 2 maps
        // to 0, so the third tile repeats the first theme. An empty list makes the modulo throw
        // ArithmeticException.
        item.setTheme(themes.get(index % themes.size()));
    }

    private void assignThemes() {
        // The clone is shallow, so both lists hold the same PhoneTheme objects. Flags set through
        // allThemes are visible through remainingThemes, and removing from the copy leaves
        // allThemes intact.
        remainingThemes = (ArrayList<PhoneTheme>) allThemes.clone();
        PhoneTheme themeA;
        int size = allThemes.size();

        // When the preference is absent, the default is 0, so a theme with id 0 counts as
        // selected.
        selectedIndex = PrefsStore.getDefault().getInt(
                "PREFS_SCREEN_FLASH_SELECTOR_INDEX",
                0
        );

        // Every theme's flag is reset on each run, so only themes whose id equals the stored value
        // stay selected, and each of them is dropped from the remaining list.
        for (int index = 0; index < size; index++) {
            themeA = allThemes.get(index);
            if (themeA.getId() == selectedIndex) {
                themeA.setSelected(true);
                remainingThemes.remove(themeA);
            } else {
                themeA.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Logged for every click, before the view id is checked, including ids that reach the
        // default branch.
        if (LauncherApplication.isFlashFlavor()) {
            Analytics.logEvent(
                    "B1Screen_Card_Clicked_For_Flash",
                    new String[]{
                            "card_name",
                            "call_flash"
                    }
            );
        }
        switch (v.getId()) {
            case R.id.b66:
                Intent intent = new Intent(getContext(), ColorPhoneActivity.class);
                ActivityLauncher.launch(getContext(), intent);
                B1ScreenStats.trackClickMore();
                Analytics.logEvent(
                        "B1Screen_CallFlash_Used",
                        new String[]{"clicked", "more"}
                );
                AdAnalytics.logEvent(
                        "B1Screen_Analysis",
                        "B1Screen_Card_Click",
                        "callflash"
                );
                AdAnalytics.logEvent(
                        "B1Screen_Analysis",
                        "B1Screen_CallFlash_Used",
                        "click_more"
                );
                return;
            case R.id.b67:
            case R.id.b68:
            case R.id.b69:
                // The three tile ids belong to MinusOneCallPhoneItemView children, so the cast
                // gives back the theme that bindItem set on the tapped tile.
                PhoneTheme theme = ((MinusOneCallPhoneItemView) v).getCurrentTheme();
                ThemePreviewActivity.start(getContext(), theme, "minus_one");
                B1ScreenStats.trackClick();
                Analytics.logEvent(
                        "B1Screen_CallFlash_Used",
                        new String[]{"clicked", "picture"}
                );
                AdAnalytics.logEvent(
                        "B1Screen_Analysis",
                        "B1Screen_Card_Click",
                        "callflash"
                );
                AdAnalytics.logEvent(
                        "B1Screen_Analysis",
                        "B1Screen_CallFlash_Used",
                        "click_picture"
                );
                return;
            default:
                return;
        }
    }
}
