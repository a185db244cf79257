/*
 * Builds one inflated banner view per BannerInfo for the auto-scrolling circle layout it extends,
 * and routes clicks to the matching screen. A banner with a campaign shows only the campaign image
 * and opens the dissertation activity with the campaign attached. Otherwise the banner's image URL
 * is loaded as a bitmap, and its text block is made visible once a bitmap arrives. Clicking such a
 * banner reports where the entry came from, then opens the online theme screen for the banner's
 * theme package. trackEntry picks that source from a click time stored under
 * "theme_entry_click_time".
 */
package com.belbera.zodiac.launcher.customize.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;
import com.belbera.zodiac.launcher.view.AutoScrollCircleLayout;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BannerInfo;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.ThemeCampaignReporter;
import com.priledor.style.picscollage.ViewUtils;
import com.priledor.style.picscollage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class ThemeAutoScrollCircleLayout extends AutoScrollCircleLayout<BannerInfo> {

    public ThemeAutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public ThemeAutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeAutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the list from the latest createViews call and is replaced on every call.
     */
    private List<BannerInfo> bannerInfos;

    @Override
    public List<View> createViews(List<BannerInfo> bannerInfos) {
        this.bannerInfos = bannerInfos;
        List<View> result = new ArrayList<>();

        for (int i = 0; i < this.bannerInfos.size(); i++) {
            LayoutInflater from = LayoutInflater.from(getContext());
            View view = from.inflate(R.layout.g1, null);
            ImageView imageView = (ImageView) ViewUtils.findView(view, R.id.a_t);
            LinearLayout linearLayout = (LinearLayout) ViewUtils.findView(view, R.id.a_u);
            TextView title = (TextView) ViewUtils.findView(view, R.id.mn);

            BannerInfo bannerInfo = this.bannerInfos.get(i);
            // A campaign takes priority over imageUrl. When both are absent, the view is still
            // added, with no image loaded and its title left unset.
            if (bannerInfo.campaign != null) {
                // Campaign banners never show the text block.
                linearLayout.setVisibility(View.GONE);
                ImageLoader.with(getContext())
                        .load(bannerInfo.campaign.image)
                        .placeholder(R.drawable.anr)
                        .error(R.drawable.ans)
                        .into(imageView);
            } else if (!TextUtils.isEmpty(bannerInfo.imageUrl)) {
                ImageLoader
                        .with(getContext())
                        .asBitmap()
                        .load(bannerInfo.imageUrl)
                        .placeholder(R.drawable.anr)
                        .error(R.drawable.ans)
                        .into(new ImageViewTarget<Bitmap>(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                showBitmap(resource);
                            }

                            // The text block keeps the visibility the inflated layout gives it
                            // until a non-null bitmap is set, so it appears together with the
                            // image.
                            protected void showBitmap(Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                title.setText(bannerInfo.title);
            }

            result.add(view);
            // The lambda captures this iteration's BannerInfo, so each view opens its own banner.
            view.setOnClickListener(v -> onBannerClick(bannerInfo));
        }

        return result;
    }

    private void onBannerClick(BannerInfo bannerInfo) {
        if (bannerInfo.campaign != null) {
            Analytics.logEvent("Theme_Campaign_Click", new String[]{"type", "HotBanner"});
            Intent intent = new Intent(getContext(), ThemeDissertationActivity.class);
            intent.putExtra("bundle_key_data_campaign", bannerInfo.campaign);
            getContext().startActivity(intent);
        } else {
            Analytics.logEvent("Theme_Banner_Clicked");
            // The theme package name is what gets passed on as the campaign name, both to the
            // entry report and to the online theme screen along with the "Hot" argument.
            final String campaignName = bannerInfo.themePackageName;
            final Context context = getContext();
            trackEntry(campaignName);
            Intent intent = ThemeOnlineActivity.createIntent(context, campaignName, "Hot");
            context.startActivity(intent);
        }
    }

    private void trackEntry(String scene) {
        // With no stored value, the default 0 makes the gap the whole current epoch time in
        // milliseconds, so the result is "carousel". A stored time 120000 ms ago falls within the
        // 300000 ms window and gives "AppDrawer".
        final long lastClickTime = PrefsStore.getDefault().getLong("theme_entry_click_time", 0L);
        final long currentTime = System.currentTimeMillis();
        // A click within five minutes of the theme entry click counts as coming from the app drawer
        final String from = currentTime - lastClickTime <= 5 * 60 * 1000 ? "AppDrawer" : "carousel";

        ThemeCampaignReporter.reportEntry(scene, from);
    }
}
