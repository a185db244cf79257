/*
 * Grid cell for one theme in the online theme list. getIndex binds the cover, title, like count,
 * rank and status badges, and works out whether the theme is downloadable, appliable or already
 * applied. Taps on the cover, title or count open the theme's online page. A tap on the action
 * icon either applies the installed theme through the activity's customize service or opens its
 * download. Both paths report the open source, using the recent theme-entry click time to choose
 * the category.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;
import com.superapps.view.TypefacedTextView;

public class ThemeListItemView extends BaseItemView implements View.OnClickListener {
    /**
     * Holds the last ThemeListItem bound; it is kept when a later bind carries a different value
     * type.
     */
    private ThemeListItem item2;

    private RelativeLayout container;
    private ImageView coverImage;
    private ImageView rankIcon;
    private ImageView statusIcon;
    private Drawable featuredBadge;
    private ImageView countIcon;
    private ImageView actionIcon;
    private TypefacedTextView titleView;
    private TypefacedTextView countView;
    /**
     * Set by getIndex, and changed to APPLIED by applyTheme; onActionClick and updateActionIcon
     * switch on it, so the view must be bound before any click.
     */
    private ThemeApplyState state;

    /**
     * "top1" to "top3" for ranked themes and "" otherwise; a non-empty tag triggers the
     * Theme_Top_Click report.
     */
    private String topRankTag;

    public ThemeListItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.xn, this);

        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) ViewUtils.findViewById(this, R.id.ae8);
        coverImage = (ImageView) ViewUtils.findViewById(this, R.id.bkp);
        adjustCoverHeight();
        container.setOnClickListener(this);

        rankIcon = (ImageView) ViewUtils.findViewById(this, R.id.bkr);
        statusIcon = (ImageView) ViewUtils.findViewById(this, R.id.bkq);
        // The layout's original drawable is saved so that getIndex can restore it after a promoted
        // image replaced it on a recycled view.
        featuredBadge = statusIcon.getDrawable();
        titleView = (TypefacedTextView) ViewUtils.findViewById(this, R.id.bkt);
        titleView.setOnClickListener(this);
        countIcon = (ImageView) ViewUtils.findViewById(this, R.id.bkn);
        countView = (TypefacedTextView) ViewUtils.findViewById(this, R.id.bko);
        countView.setOnClickListener(this);
        actionIcon = (ImageView) ViewUtils.findViewById(this, R.id.bks);
        actionIcon.setOnClickListener(this);
    }

    private void adjustCoverHeight() {
        // On a 1080px screen at 3x density, (1080 - 4 * 24) / 3 is 328 after integer division, and
        // times 1.777439 gives a height of about 583px.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        // Three columns with four 8dp gaps
        lp.height = (int) ((DisplayUtils.getScreenWidth(contextRef.get()) - DisplayUtils.dpToPx(8.0F) * 4) / 3
                * 1.777439F);
        container.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        // Cover, title and count all open the detail page; only the action icon acts on the theme.
        switch (view.getId()) {
            case R.id.ae8:
            case R.id.bko:
            case R.id.bkt:
                openThemeDetail();
                break;
            case R.id.bks:
                onActionClick();
                break;
            default:
                break;
        }
    }

    private void onActionClick() {
        // The APPLIED state, like any other value, does nothing on tap.
        switch (state) {
            case APPLY:
                applyTheme();
                break;
            case DOWNLOAD:
                installTheme();
                break;
            default:
                break;
        }
    }

    private CustomizeActivity getCustomizeActivity() {
        return (contextRef == null) ? null : (CustomizeActivity) ActivityUtils.getActivity(contextRef.get());
    }

    private void openThemeDetail() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        Analytics.logEvent("Theme_List_Banner_Clicked", new String[]{"From", "Page0"});

        // Top-rank clicks are reported here only for themes that are not installed.
        if (!TextUtils.isEmpty(topRankTag) && state == ThemeApplyState.DOWNLOAD) {
            reportTopClick(topRankTag);
        }

        String packageName = item2.theme.packageName;
        contextRef.get().startActivity(ThemeOnlineActivity.createIntent(contextRef.get(),
                packageName, "Hot"));

        // The source is reported after the activity start is requested, under the same package
        // name.
        reportOpenSource(packageName);
    }

    private void reportTopClick(String tag) {
        Analytics.logEvent("Theme_Top_Click", new String[]{"type", tag});
    }

    private void applyTheme() {
        if (getCustomizeActivity() == null) {
            return;
        }
        ThemeInfo theme = item2.theme;
        // Without a bound service, this only asks for binding and returns; the tap does not apply
        // the theme, so another tap is needed.
        if (getCustomizeActivity().getCustomizeService() == null) {
            EventBus.post("notification_bind_customize_activity_customize_service");
            return;
        }
        // Featured or promoted themes switch to the APPLIED icon at once, after the service check
        // above and before the apply completes.
        if (theme.isFeatured() || theme.isPromoted()) {
            state = ThemeApplyState.APPLIED;
            updateActionIcon();
        }
        applyThemeToDevice();
    }

    private void applyThemeToDevice() {
        if (getCustomizeActivity() == null) {
            return;
        }
        Analytics.logEvent("Theme_List_ApplyBtnClicked", new String[]{"From", "Page0"});

        ThemeLoader.create(contextRef.get())
                .setService(getCustomizeActivity().getCustomizeService())
                .setListener((success, errorMessage) -> {
                    // The apply counter goes up only when DescriptionLookup.isError reports false
                    // for the result.
                    if (!DescriptionLookup.isError(success)) {
                        AppConfig.incrementCount(contextRef.get(),
                                "apply_theme_or_wallpaper", 1);
                    }
                })
                .apply(item2.theme.packageName);
    }

    private void installTheme() {
        if (getCustomizeActivity() == null) {
            return;
        }
        Analytics.logEvent("Theme_List_InstallBtnClicked", new String[]{"From", "Page0"});

        // This reports the top click whatever the state, but onActionClick only reaches this
        // method in the DOWNLOAD state.
        if (!TextUtils.isEmpty(topRankTag)) {
            reportTopClick(topRankTag);
        }

        String packageName = item2.theme.packageName;

        ReportHelper.openThemeDownload(packageName);
        reportOpenSource(packageName);
    }

    private void reportOpenSource(String themePackage) {
        // A missing key reads as 0, so the elapsed time is huge and the category falls to "Hot". A
        // click 4 minutes ago is 240000 ms, which is within the 300000 ms limit, giving
        // "AppDrawer".
        long clickTime = PrefsStore.getDefault().getLong("theme_entry_click_time", 0L);
        // Opened within five minutes of the theme entry click
        String category = (System.currentTimeMillis() - clickTime) <= 300000L ?
                "AppDrawer" :
                "Hot";
        ThemeCampaignReporter.reportThemeSource(themePackage, category);
    }

    @Override
    public void getIndex() {
        // When the value is not a ThemeListItem, the previous item2 is rendered again.
        if (item != null && item.getValue() != null && item.getValue() instanceof ThemeListItem) {
            item2 = (ThemeListItem) item.getValue();
        }
        ThemeInfo theme = item2.theme;
        if (theme == null) {
            return;
        }

        // The rank badge comes first, so topRankTag is refreshed before any click on this binding.
        updateRankBadge();

        if (theme.isFeatured() || theme.isPromoted()) {
            statusIcon.setVisibility(VISIBLE);
            // Promoted wins over featured, so a theme that is both shows the promoted image.
            if (theme.isPromoted()) {
                statusIcon.setImageResource(R.drawable.ao9);
            } else {
                statusIcon.setImageDrawable(featuredBadge);
            }
        } else {
            statusIcon.setVisibility(GONE);
        }

        // Recomputed on each bind, so install or apply changes show up on the next rebind.
        state = parseState(theme.packageName);

        titleView.setText(theme.title);

        if (item2.showCount) {
            countIcon.setVisibility(VISIBLE);
            countView.setVisibility(VISIBLE);
            countView.setText(String.valueOf(theme.likeCount));
        } else {
            // INVISIBLE rather than GONE keeps their space in the layout.
            countIcon.setVisibility(INVISIBLE);
            countView.setVisibility(INVISIBLE);
        }

        updateActionIcon();
        // The cover is loaded as a bitmap with an RGB_565 decode preference, showing a placeholder
        // while it loads and an error drawable on failure.
        ImageLoader.with(contextRef.get()).asBitmap().load(theme.coverUrl)
                .placeholder(R.drawable.ace)
                .error(R.drawable.acl)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(coverImage);
    }

    private void updateRankBadge() {
        switch (item2.rank) {
            case TOP_1:
                topRankTag = "top1";
                rankIcon.setImageResource(R.drawable.ao4);
                rankIcon.setVisibility(VISIBLE);
                break;
            case TOP_2:
                topRankTag = "top2";
                rankIcon.setImageResource(R.drawable.ao5);
                rankIcon.setVisibility(VISIBLE);
                break;
            case TOP_3:
                topRankTag = "top3";
                rankIcon.setImageResource(R.drawable.ao6);
                rankIcon.setVisibility(VISIBLE);
                break;
            default:
                // Resetting the tag stops a recycled view from reporting the rank of the theme it
                // showed before.
                topRankTag = "";
                rankIcon.setVisibility(GONE);
                break;
        }
    }

    private void updateActionIcon() {
        // Any state outside the three cases passes 0 to setImageResource.
        int resId = 0;
        switch (state) {
            case APPLIED:
                resId = R.drawable.a3k;
                break;
            case APPLY:
                resId = R.drawable.a3o;
                break;
            case DOWNLOAD:
                resId = R.drawable.a8h;
                break;
            default:
                break;
        }
        actionIcon.setImageResource(resId);
    }

    private ThemeApplyState parseState(String packageName) {
        // The install check comes first: a theme that is not installed is DOWNLOAD even if its
        // package name matches the current theme.
        if (!PackageUtils.isInstalled(packageName)) {
            return ThemeApplyState.DOWNLOAD;
        } else if (CurrentTheme.getPackageName().equals(packageName)) {
            return ThemeApplyState.APPLIED;
        } else {
            return ThemeApplyState.APPLY;
        }
    }
}
