/*
 * Shows the details of one locally installed theme, identified by the package name passed as an
 * extra: its title, icon and a pager of preview images read from that package. The single action
 * button's label and behaviour follow the inherited themeState, refreshed by updateActionState
 * when the service connects and on resume when needsRefresh is set. Applying needs the bound
 * service; a request made before binding sets pendingApply and is replayed from
 * onServiceConnected. Tapping a preview page opens a full-screen preview at that position.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.ad.InterstitialGiftBroadcastReceiver;
import com.belbera.zodiac.launcher.theme.ThemeLocalPreviewActivity;
import com.belbera.zodiac.launcher.view.ThemeViewPager;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseThemeActivity;
import com.priledor.style.picscollage.FontManager;
import com.priledor.style.picscollage.GiftAdPolicy;
import com.priledor.style.picscollage.IconTheme;
import com.priledor.style.picscollage.LocalDrawableLoader;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PromotionConfig;
import com.priledor.style.picscollage.ReportHelper;
import com.priledor.style.picscollage.ThemeInfo;
import com.priledor.style.picscollage.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeLocalActivity extends BaseThemeActivity implements View.OnClickListener {

    private static final String LOG_TAG = ThemeLocalActivity.class.getSimpleName();

    private String themePackage;
    private ThemeInfo localTheme;
    private Button actionButton;
    private View actionContainer;
    private TextView hintText;
    private TextView nameText;
    private ImageView iconImage;
    private ImageView closeButton;
    private ThemeViewPager previewPager;

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance already in the task, clearing activities above
     * it, instead of stacking a new copy.
     */
    public static Intent createIntent(Context context, String themePackage) {
        Intent intent = new Intent(context, ThemeLocalActivity.class);
        intent.putExtra("theme_package", themePackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dz);
        // Lets the layout extend under the status bar.
        ViewUtils.findView(this, android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        themePackage = getIntent().getStringExtra("theme_package");
        // loadPreviews checks this for null before using it for the title and icon.
        localTheme = PromotionConfig.getTheme(themePackage);
        bindViews();
        setupListeners();

        if (GiftAdPolicy.shouldShowGift()) {
            showGiftAd(true, InterstitialGiftBroadcastReceiver.Placement.THEME_DETAIL.getValue());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the theme opened each time the window attaches.
        AppConfig.markThemeOpened(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        updateActionState();

        // If an apply was requested before the service connected, run it now.
        if (pendingApply) {
            applyTheme(themePackage);
        }
    }

    @Override
    public void applyTheme(String theme) {
        // Only records the request and starts binding; onServiceConnected calls back with
        // themePackage, so the argument given here is not kept.
        if (service == null) {
            pendingApply = true;
            connectService();
        } else {
            pendingApply = false;
            // The Apply event is tracked only when the apply actually runs, not when it is
            // deferred.
            Analytics.trackEvent("Theme_Detail_BtnClicked", new String[]{"type", "Apply"});
            super.applyTheme(theme);
        }
    }

    private void bindViews() {
        previewPager = ViewUtils.findView(this, R.id.a2p);
        actionButton = ViewUtils.findView(this, R.id.a2v);
        actionContainer = ViewUtils.findView(this, R.id.a2t);
        // The hint is looked up inside the action container, not the whole window.
        hintText  = ViewUtils.findView(actionContainer, R.id.a2u);
        nameText = ViewUtils.findView(this, R.id.a2s);
        iconImage = ViewUtils.findView(this, R.id.i1);
        closeButton = ViewUtils.findView(this, R.id.a2w);
        closeButton.setImageResource(R.drawable.anx);
        closeButton.setVisibility(View.VISIBLE);
        actionButton.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        loadPreviews();
    }

    private void loadPreviews() {
        previewPager.setInstantiateItemStrategy(new LocalDrawableLoader());

        IconTheme theme = IconTheme.of(this, themePackage);
        // Only the title and icon are guarded: a missing ic_theme drawable is printed and the
        // previews still load.
        try {
            if (localTheme != null ) {
                nameText.setText(localTheme.title);
                iconImage.setImageDrawable(theme.getDrawable("ic_theme"));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Reads the count from the theme package, defaulting to 0 when absent; a count of 3 loads
        // theme_preview_1, theme_preview_2 and theme_preview_3 in order.
        int previewCount = theme.getInt("theme_preview_count", 0);
        List<Drawable> drawables = new ArrayList<>(previewCount);
        if (previewCount > 0) {
            for (int i = 1; i <= previewCount; i++) {
                drawables.add(theme.getDrawable("theme_preview_" + i));
            }
            previewPager.setLocalDrawable(drawables);
        } else {
            // A theme with no previews cannot be shown, so the screen closes.
            Logger.warn(LOG_TAG, "Theme preview image count = 0");
            finish();
        }
    }

    private void updateActionState() {
        themeState = getThemeState(themePackage);

        // States other than the three below leave the views as they are.
        switch (themeState) {
            case UPDATE_AIR_LAUNCHER:
                actionButton.setText(getString(R.string.ang));
                hintText.setText(getString(R.string.anh));
                actionContainer.setVisibility(View.VISIBLE);
                actionButton.setSelected(true);
                break;

            case APPLY:
                actionContainer.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.jj));
                actionButton.setSelected(true);
                break;

            case CURRENT:
                actionContainer.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.sn));
                // CURRENT deselects the button, while the other two states select it.
                actionButton.setSelected(false);
                break;
            default:
                break;
        }
    }

    private void setupListeners() {
        previewPager.setOnPageClickListener(new ThemeViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                Analytics.trackEvent("Theme_Detail_FullPreview",
                        new String[]{"Type", "Zoom In"});
                startActivity(ThemeLocalPreviewActivity.createIntent(themePackage, position));
                overridePendingTransition(R.anim.b5, 0);
            }
        });

        previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Counts one slide each time the pager starts settling after a drag.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    Analytics.trackEvent("Theme_Detail_Preview_Slided");
                }
            }
        });

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            // Acts on themeState from the last updateActionState; states not listed do nothing on
            // click.
            switch (themeState) {
                case UPDATE_AIR_LAUNCHER:
                    ReportHelper.openStore();
                    Analytics.trackEvent("main_btn_clicked", new String[]{"type", "Get from Google Play"});
                    break;

                case APPLY:
                    applyTheme(themePackage);
                    break;

                case CURRENT:
                    Analytics.trackEvent("Theme_Detail_BtnClicked", new String[]{"type", "Current Theme"});
                    break;
            }
        } else if (view == closeButton) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes only when the inherited needsRefresh flag is set, so resuming does not always
        // redraw the button.
        if (needsRefresh) {
            updateActionState();
        }
    }

}
