/*
 * Shows a theme campaign: the campaign parcel from the launching intent supplies a background
 * image URL and a list of theme package names, which are resolved into themes and fed to a tilted
 * carousel. Selecting a carousel page stores the theme in selectedTheme and refreshes the title
 * and action button, which also caches the inherited themeState. Clicking the page image or the
 * button then goes through performItemAction, which applies, downloads or marks the theme
 * according to that cached state. Applying needs the inherited service; if it is not yet bound,
 * the theme id is parked in pendingThemeId and applied from onServiceConnected.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.theme.DissertationAutoScrollCircleLayout;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;
import com.belbera.zodiac.launcher.view.AutoScrollCircleLayout;
import com.belbera.zodiac.launcher.view.RevealFlashButton;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseThemeActivity;
import com.priledor.style.picscollage.CarouselPageTransformer;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ImageCache;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.PromotionConfig;
import com.priledor.style.picscollage.ReportHelper;
import com.priledor.style.picscollage.ThemeCampaignReporter;
import com.priledor.style.picscollage.ThemeInfo;
import com.superapps.view.TypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class ThemeDissertationActivity extends BaseThemeActivity implements View.OnClickListener {

    /**
     * Theme most recently chosen by the carousel; it stays null until the first selection, which
     * is why the button click and the refresh in onServiceConnected check it first.
     */
    private ThemeInfo selectedTheme;
    private CampaignBean campaign;
    private List<ThemeInfo> themes;
    /**
     * Theme id waiting for the service to connect; set by applyTheme when service is null and
     * consumed once in onServiceConnected.
     */
    private String pendingThemeId;

    private RelativeLayout rootLayout;
    private ImageView backgroundImage;
    private DissertationAutoScrollCircleLayout themeCarousel;
    private RelativeLayout carouselContainer;
    private ImageView previewImage;
    private TypefacedTextView titleText;
    private ImageView leftDecorImage;
    private ImageView rightDecorImage;

    private RevealFlashButton actionButton;

    /**
     * Divisors used by resizeViews to turn the remaining screen width into the carousel width and
     * the preview width.
     */
    private final float widthRatio = 1.6504178f;
    private final float heightRatio = 1.6259542f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e2);
        ActivityUtils.setupActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            campaign = intent.getParcelableExtra("bundle_key_data_campaign");
            // Without a campaign there is nothing to show, so the screen closes before any view is
            // bound or loadCampaign reads the campaign.
            if (campaign == null) {
                finish();
                return;
            }
        }

        rootLayout = findViewById(R.id.jx);
        themeCarousel = findViewById(R.id.a37);
        backgroundImage = findViewById(R.id.a32);
        carouselContainer = findViewById(R.id.a33);
        previewImage = findViewById(R.id.a36);
        titleText = findViewById(R.id.a38);
        leftDecorImage = findViewById(R.id.a34);
        rightDecorImage = findViewById(R.id.a35);
        findViewById(R.id.p_).setOnClickListener(this);

        actionButton = findViewById(R.id.a31);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setSelected(true);
        actionButton.setOnClickListener(this);

        resizeViews();

        // Tilt the carousel for a 3D effect
        carouselContainer.setRotationX(10f);
        leftDecorImage.setRotation(2f);
        rightDecorImage.setRotation(-2f);

        // The position indexes the themes list built in loadCampaign, so that list and the
        // carousel's data must stay in the same order.
        themeCarousel.setOnSelectItemListener(position -> {
            selectedTheme = themes.get(position);
            showSelectedTheme();
        });

        // Clicks on the page image report entrance "image" and use the clicked item's id, not
        // selectedTheme's.
        themeCarousel.setOnItemClickListener(selectedItem -> {
            if (selectedItem != null) {
                performItemAction(selectedItem.id, "image");
            }
        });

        themeCarousel.setOnSlideListener(new AutoScrollCircleLayout.OnSlideListener() {
            @Override
            public void onRightSlide(int position) {
                Analytics.trackEvent("Theme_Campaign_ThemeSlide",
                        new String[]{"type", "RightSlide"});
            }

            @Override
            public void onLeftSlide(int position) {
                Analytics.trackEvent("Theme_Campaign_ThemeSlide",
                        new String[]{"type", "LeftSlide"});
            }
        });
        // Runs after the listeners above are attached, so they are in place when setData gives the
        // carousel its pages.
        loadCampaign();
    }

    /**
     * Show selected theme
     * */
    private void showSelectedTheme() {
        titleText.setText(selectedTheme.title);
        // Besides the label, this refreshes themeState, which performItemAction reads later, so a
        // click acts on the state of the most recently shown theme.
        updateActionButton();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The id is cleared before applyTheme runs, so with the service now bound the theme is
        // applied once and not parked again.
        if (pendingThemeId != null && this.service != null) {
            String theme = pendingThemeId;
            pendingThemeId = null;
            applyTheme(theme);
        }
        // The button is recomputed now that the service is bound, but only after a theme has been
        // selected, since updateActionButton reads selectedTheme.id.
        if (selectedTheme != null) {
            updateActionButton();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.p_:
                Analytics.trackEvent("Theme_Campaign_BackClick",
                        new String[]{"type", "UpBack"});
                finish();
                break;

            case R.id.a31:
                // Button clicks are ignored until the carousel has selected a theme.
                if (selectedTheme != null) {
                    performItemAction(selectedTheme.id, "button");
                }
                break;
        }
    }

    /**
     * Handle action when user select 1 theme
     * [APPLY]: Do apply theme
     * [DOWNLOAD]: Do download theme
     * [CURRENT]: Mark theme opened
     * @param themeId: Theme's id
     * @param launcherEntrance: Where the click came from, "image" or "button"
     * */
    public void performItemAction(String themeId, String launcherEntrance) {
        // Stays empty for any case that sets no label, such as CURRENT from the button or
        // DOWNLOADING, so nothing is tracked; for example, DOWNLOAD from "image" gives ThemeImage
        // and one ThemeClick event.
        String label = "";
        // themeState is the value last stored by updateActionButton, not computed for themeId
        // here.
        switch (themeState) {
            case APPLY:
                if (launcherEntrance.equals("image")) {
                    label = "ThemeImageApplied";
                } else if (launcherEntrance.equals("button")) {
                    label = "ThemeBtnApplied";
                }
                applyTheme(themeId);
                break;
            case DOWNLOAD:
                if (launcherEntrance.equals("image")) {
                    label = "ThemeImage";
                } else if (launcherEntrance.equals("button")) {
                    label = "ThemeBtn";
                }
                downloadTheme(themeId);
                break;
            case CURRENT:
                // Only an image click marks the theme opened; in CURRENT the button is made
                // unclickable by updateActionButton.
                if (launcherEntrance.equals("image")){
                    label = "ThemeImageCurrent";
                    AppConfig.markThemeOpened(this);
                }
                break;
            default:
                break;
        }

        // If Label is empty, means UserAction did not have enough condition yet -> Not report Analytic
        if (!TextUtils.isEmpty(label)) {
            Analytics.trackEvent("Theme_Campaign_ThemeClick", new String[]{"type", label});
        }
    }


    @Override
    public void applyTheme(String theme) {
        // The request is deferred: pendingApply and pendingThemeId record it and connectService
        // starts binding, after which onServiceConnected calls back into this method.
        if (service == null) {
            pendingApply = true;
            pendingThemeId = theme;
            connectService();
        } else {
            pendingApply = false;
            super.applyTheme(theme);
        }
    }

    /**
     * Handle a download request for the given theme
     * @param themeId: Theme id to download
     * */
    private void downloadTheme(String themeId) {
        // An empty or null id is skipped, so neither report is sent.
        if (!TextUtils.isEmpty(themeId)) {
            ReportHelper.download(themeId);
            ThemeCampaignReporter.reportClick(themeId, "ThemeCampaign");
        }
    }

    /**
     * Update button text and clickable state depending on the theme state
     * */
    private void updateActionButton() {
        boolean enable = true;
        themeState = getThemeState(selectedTheme.id);
        int textResId;
        // CURRENT and DOWNLOADING leave the button unclickable and unselected; any state not
        // listed falls back to the download label and stays enabled.
        switch (themeState) {
            case APPLY:
                textResId = R.string.jj;
                break;
            case DOWNLOAD:
                textResId = R.string.a2f;
                break;
            case CURRENT:
                textResId = R.string.sn;
                enable = false;
                break;
            case DOWNLOADING:
                textResId = R.string.un;
                enable = false;
                break;
            default:
                textResId = R.string.a2f;
                break;
        }
        actionButton.setText(getString(textResId));
        actionButton.setClickable(enable);
        actionButton.setSelected(enable);
    }

    /**
     * Resize the carousel and the preview image to the screen width
     * */
    private void resizeViews() {
        // Although named as a margin, it is subtracted from the screen width in both formulas
        // below.
        int safeTopMargin = getResources().getDimensionPixelSize(R.dimen.a3a);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) themeCarousel.getLayoutParams();
        // Example at 1080 px wide, 3 px per dp and a 60 px value above: (1080 - 468 - 60) /
        // 1.6504178 is about 334.5, truncated to 334 px.
        layoutParams.width = (int) ((DisplayUtils.screenWidth(this) - DisplayUtils.dpToPx(156) - safeTopMargin) / widthRatio);
        themeCarousel.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        // Same formula with 125 dp and the other ratio: (1080 - 375 - 60) / 1.6259542 is about
        // 396.7, so 396 px.
        params2.width = (int) ((DisplayUtils.screenWidth(this) - DisplayUtils.dpToPx(125) - safeTopMargin) / heightRatio);
        previewImage.setLayoutParams(params2);
    }


    private void loadCampaign() {
        String imgUrl = campaign.backgroundImage;
        // A cached local file is loaded with Glide directly; otherwise the URL is fetched with a
        // placeholder while loading and an error image on failure.
        if (ImageCache.get().hasLocal(imgUrl)) {
            Glide.with(this).load(ImageCache.get().getLocalFile(imgUrl)).into(backgroundImage);
        } else {
            ImageLoader.with(this).load(campaign.backgroundImage).
                    placeholder(R.drawable.ace).error(R.drawable.acl).into(backgroundImage);
        }

        themes = new ArrayList<>();
        // One entry per package in campaign order; whatever getTheme returns is added as is,
        // keeping positions aligned with the carousel pages.
        for(String themePackage: campaign.themePackages){
            themes.add(PromotionConfig.getTheme(themePackage));
        }

        // Let the pages draw outside their parents where supported
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            carouselContainer.setClipChildren(false);
            rootLayout.setClipChildren(false);
            themeCarousel.setPageMargin(DisplayUtils.dpToPx(35));
        } else {
            themeCarousel.setPageMargin(DisplayUtils.dpToPx(55));
        }

        themeCarousel.setData(themes);
        themeCarousel.setPageTransformer(new CarouselPageTransformer());
        themeCarousel.setIndicatorVisible(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Hardware back is tracked as DownBack, distinct from the toolbar's UpBack in onClick.
        Analytics.trackEvent("Theme_Campaign_BackClick",
                new String[]{"type", "DownBack"});
        super.onBackPressed();
    }
}
