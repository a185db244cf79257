/*
 * Shows the locally installed themes as clickable thumbnails in a RecyclerView. refreshThemes
 * rebuilds the list from CurrentTheme, sorts it and appends the default theme last. Binding loads
 * each thumbnail and stores the row position as the view's tag, which onClick reads back to pick
 * the theme. Clicking a custom theme opens its local detail screen. Clicking the default theme
 * shows a toast when the launcher package is already current, and otherwise opens a confirmation
 * dialog for a result. The hosting context must be both an Activity and a CustomizeHost; the
 * CustomizeHost supplies the remote service used to read the current theme.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.ThemeLocalActivity;
import com.belbera.zodiac.launcher.dialog.CustomAlertActivity;
import com.belbera.zodiac.launcher.view.RatioImageView;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyThemeAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {
    private static final String TAG = MyThemeAdapter.class.getSimpleName();

    private Activity activity;
    /**
     * Supplies the ICustomizeService that isCurrentTheme queries; that service is checked for null
     * before use.
     */
    private CustomizeHost themeProvider;
    private LayoutInflater inflater;

    private final List<ThemeInfo> themes = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    public MyThemeAdapter(Context ctx) {
        // Both casts throw ClassCastException unless ctx is an Activity that also implements
        // CustomizeHost.
        activity = (Activity) ctx;
        themeProvider = (CustomizeHost) ctx;

        inflater = LayoutInflater.from(activity);
    }

    public void refreshThemes() {
        themes.clear();
        themes.addAll(CurrentTheme.getLocalThemes());
        // Two themes that have both been applied (time > 0) sort most recent first; otherwise they
        // sort by name, ignoring case. For example, applied times 200 and 100 put the 200 theme
        // first.
        Collections.sort(themes, (lhs, rhs) -> {
            final long lhsAppliedTime = lhs.appliedTime;
            final long rhsAppliedTime = rhs.appliedTime;
            if (lhsAppliedTime > 0 && rhsAppliedTime > 0) {
                return -compareTimes(lhsAppliedTime, rhsAppliedTime);
            }
            return lhs.name.compareToIgnoreCase(rhs.name);
        });
        // The default theme is added after sorting so it stays last.
        themes.add(ThemeInfo.createDefault());

        notifyDataSetChanged();
    }

    private static int compareTimes(long first, long second) {
        // Returns -1, 0 or 1 without subtracting, so a long difference is never narrowed to int.
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.q4,
                parent, false);
        final RatioImageView thumb = (RatioImageView) view.findViewById(R.id.b1w);
        if (thumb != null) {
            // A non-zero preference swaps in a different placeholder thumbnail before any theme is
            // bound.
            int welcomeWallpaper =
                    PrefsStore.getInstance().getInt(
                            "PREF_KEY_WELCOME_WALLPAPER_SET", 0);
            if (welcomeWallpaper != 0) {
                thumb.setImageResource(R.drawable.wallpaper_thumbnail_2);
            }
        }
        ThemeViewHolder holder = new ThemeViewHolder(view);
        // One shared listener serves every row and tells the rows apart through the tag set in
        // bindThemeViewHolder.
        holder.thumbnail.setOnClickListener(this);
        holder.thumbnail.setOnTouchListener(new DimOnTouchListener(holder.thumbnail));

        return holder;
    }

    public void bindThemeViewHolder(ThemeViewHolder holder, int position) {
        final long beginTime = System.nanoTime();
        final ThemeInfo theme = themes.get(position);

        IconTheme iconTheme = theme.loadIconTheme(activity);

        Drawable preview = null;

        // Without an icon theme a bundled drawable is used; with one, a missing theme_thumbnail
        // resource is logged and leaves preview null.
        if (iconTheme != null) {
            try {
                preview = iconTheme.getDrawable(
                        "theme_thumbnail");
            } catch (Resources.NotFoundException e) {
                Logger.e("Theme", "Failed to get theme thumbnail");
            }
        } else {
            preview = ContextCompat.getDrawable(activity,
                    R.drawable.aoc);
        }

        // When preview is null the view keeps the image it already showed, such as a recycled
        // row's thumbnail or the placeholder.
        if (preview != null) {
            holder.thumbnail.setImageDrawable(preview);
        }

        // onClick uses this position tag to index into themes.
        holder.thumbnail.setTag(position);

        final long endTime = System.nanoTime();

        Logger.d("Theme.Profile",
                "Bind time: " + (endTime - beginTime) + " ns");
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A thumbnail that was never bound has no tag, so the click is ignored.
        if (tag != null) {
            int position = (Integer) tag;
            ThemeInfo theme = themes.get(position);
            if (theme.isCustomTheme()) {
                Analytics.logEventWithParams(
                        "Theme_Mine_MyTheme_Thumbnail_Clicked", new String[]{"type", theme.name});
                activity.startActivity(ThemeLocalActivity.createIntent(activity,
                        theme.packageName));
            } else {
                Analytics.logEvent(
                        "Theme_Mine_MyTheme_LauncherDefault_Clicked");
                // The default entry is compared with the launcher's own package to decide whether
                // it is already applied.
                boolean isCurrentTheme = isCurrentTheme("com.belbera.zodiac.launcher");
                if (isCurrentTheme) {
                    ToastUtils.show(R.string.amo);
                } else {
                    Intent dialog =
                            CustomAlertActivity.createDialogIntent(activity,
                                    activity.getString(R.string.amm),
                                    activity.getString(R.string.aml));
                    activity.startActivityForResult(dialog,
                            1);
                }
            }
        }
    }

    private boolean isCurrentTheme(String packageName) {
        ICustomizeService customizeService = themeProvider.getCustomizeService();
        String currentTheme = null;
        if (customizeService != null) {
            try {
                currentTheme = customizeService.getCurrentTheme();
            } catch (RemoteException e) {
                Logger.e(TAG, "Cannot get current theme package");
            }
        }
        // Returns false when the service is missing or the remote call fails, so the dialog path
        // is taken in those cases.
        return currentTheme != null && currentTheme.equals(packageName);
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThemeViewHolder(View v) {
            super(v);

            thumbnail = (ImageView) v.findViewById(
                    R.id.b1w);
        }
    }
}
