/*
 * Compact cover cell for a recommended theme. It is sized like the list grid cells and shows a
 * featured or promoted badge. getIndex binds a ThemeInfo, loading its cover and choosing the
 * badge. A tap opens that theme's online page and reports the open with the "Recommend" source.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;

public class ThemeRecommendItemView extends BaseItemView {
    private ThemeInfo theme;

    private RelativeLayout container;
    private ImageView coverImage;
    private ImageView badgeIcon;
    private Drawable defaultBadge;

    public ThemeRecommendItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.xl, this);

        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) ViewUtils.findViewById(this, R.id.ae8);
        coverImage = (ImageView) ViewUtils.findViewById(this, R.id.bkp);
        badgeIcon = (ImageView) ViewUtils.findViewById(this, R.id.bkq);
        // Saved from the layout so a featured theme can get it back after a promoted image
        // replaced it on a recycled cell.
        defaultBadge = badgeIcon.getDrawable();
        // This runs after the container lookup because it rewrites the container's layout params.
        adjustCoverHeight();
        container.setOnClickListener(view -> openThemeList());
    }

    private void openThemeList() {
        // A missing or cleared context drops the tap, so no event is logged.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        Analytics.logEvent("Theme_Recommend_Click");

        // theme is set in getIndex, so a tap before binding has nothing to open.
        contextRef.get().startActivity(ThemeOnlineActivity.createIntent(contextRef.get(), theme.packageName, "Recommend"));

        ThemeCampaignReporter.reportThemeSource(theme.packageName, "Recommend");
    }

    private void adjustCoverHeight() {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        // Three columns with four 8dp gaps
        lp.height = (int) ((DisplayUtils.getScreenWidth(contextRef.get()) - DisplayUtils.dpToPx(8.0F) * 4) / 3
                * 1.777439F);
        container.setLayoutParams(lp);
    }

    @Override
    public void getIndex() {
        if (item == null || item.getValue() == null) {
            return;
        }
        theme = (ThemeInfo) item.getValue();

        // Featured is checked first here, so a theme that is both featured and promoted shows the
        // default badge, whereas the list cell shows the promoted one.
        if (theme.isFeatured()) {
            badgeIcon.setImageDrawable(defaultBadge);
            badgeIcon.setVisibility(VISIBLE);
        } else if (theme.isPromoted()) {
            badgeIcon.setImageResource(R.drawable.ao9);
            badgeIcon.setVisibility(VISIBLE);
        } else {
            badgeIcon.setVisibility(GONE);
        }

        // The cover is loaded as an RGB_565-preferred bitmap with placeholder and error drawables,
        // matching the list cell.
        ImageLoader.with(contextRef.get()).asBitmap().load(theme.coverUrl)
                .placeholder(R.drawable.ace)
                .error(R.drawable.acl)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(coverImage);
    }
}
