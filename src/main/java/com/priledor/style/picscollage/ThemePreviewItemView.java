/*
 * Detail header for one online theme: a swipeable pager of preview images sized to part of the
 * screen height, with the title and like count below it. getIndex takes a ThemeInfo, loads its
 * preview URLs into the pager and fills the text. Tapping a page opens a full-screen preview at
 * that index, and pager settles are logged. The description row is exposed so a caller can fill or
 * change it.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlinePreviewActivity;
import com.belbera.zodiac.launcher.view.ThemeViewPager;
import com.superapps.view.TypefacedTextView;

import java.util.ArrayList;

public class ThemePreviewItemView extends BaseItemView {
    private RelativeLayout container;
    private ThemeViewPager previewPager;
    private TypefacedTextView titleView;
    private ImageView countIcon;
    private TypefacedTextView countView;
    private TableRow descriptionRow;

    private ThemeInfo theme;

    public ThemePreviewItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.xk, this);

        initViews();
    }

    private void initViews() {
        // The container must be looked up before adjustHeight, which resizes its layout params.
        container = (RelativeLayout) ViewUtils.findViewById(this, R.id.jx);

        previewPager = (ThemeViewPager) ViewUtils.findViewById(this, R.id.baf);
        adjustHeight();
        titleView = (TypefacedTextView) ViewUtils.findViewById(this, R.id.mn);
        countIcon = (ImageView) ViewUtils.findViewById(this, R.id.bkn);
        countView = (TypefacedTextView) ViewUtils.findViewById(this, R.id.bko);
        descriptionRow = (TableRow) ViewUtils.findViewById(this, R.id.bkm);

        // The listener reads the theme field, so it relies on getIndex having bound a ThemeInfo
        // before any tap.
        previewPager.setOnPageClickListener(position -> {
            Analytics.logEvent("Theme_Detail_FullPreview", new String[]{"Type", "Zoom In"});

            // The preview list is cast to ArrayList for the intent, so it must actually be an
            // ArrayList.
            Intent intent = ThemeOnlinePreviewActivity.createIntent((ArrayList) theme.previewUrls, position);
            contextRef.get().startActivity(intent);
            ActivityUtils.getActivity(contextRef.get()).overridePendingTransition(R.anim.b5, 0);
        });
        previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This is logged when a scroll enters the settling state after release, not on
                // every drag frame.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    Analytics.logEvent("Theme_Detail_Preview_Slided");
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * Handed out so that code outside the view can fill or toggle the description row.
     */
    public TableRow getDescriptionRow() {
        return descriptionRow;
    }

    private void adjustHeight() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;

        // On a 1920px-tall screen, 1920 * 0.68774706 truncates to 1320px.
        lp.height = (int) (DisplayUtils.getScreenHeight(contextRef.get()) * 0.68774706F);

        container.setLayoutParams(lp);
    }

    @Override
    public void getIndex() {
        if (item == null || item.getValue() == null) {
            return;
        }
        // The value is cast directly, so any non-null value of another type fails here.
        theme = (ThemeInfo) item.getValue();

        // The loading strategy is set before the URLs on every bind, so the pager has it when it
        // builds the pages.
        previewPager.setInstantiateItemStrategy(new RemoteUrlImageLoader());
        previewPager.setImageUrl(theme.previewUrls);

        titleView.setText(theme.title);
        // A count of zero or less hides both icon and number, keeping their space.
        if (theme.likeCount > 0) {
            countIcon.setVisibility(VISIBLE);
            countView.setVisibility(VISIBLE);
            countView.setText(String.valueOf(theme.likeCount));
        } else {
            countIcon.setVisibility(INVISIBLE);
            countView.setVisibility(INVISIBLE);
        }
    }
}
