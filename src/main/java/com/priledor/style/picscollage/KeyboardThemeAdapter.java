/*
 * loadThemes rebuilds the theme list from the asset config and redraws the view.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills in the name and thumbnail and sets
 * the tap action. The list belongs to the adapter and changes only in loadThemes, so getItemCount
 * stays 0 until loadThemes runs.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The keyboard themes of the config (KeyboardThemes > Themes: Name, PackageName, ThumbnailUrl),
 * two to a row. Tapping one opens it when installed, else its store page.
 */
public class KeyboardThemeAdapter extends RecyclerView.Adapter<KeyboardThemeAdapter.Holder> {

    static class KeyboardTheme {
        final String name;
        final String packageName;
        final String thumbnailUrl;

        KeyboardTheme(String name, String packageName, String thumbnailUrl) {
            this.name = name;
            this.packageName = packageName;
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.keyboard_theme_thumbnail);
            name = itemView.findViewById(R.id.keyboard_theme_name);
        }
    }

    private final Context context;
    private final List<KeyboardTheme> themes = new ArrayList<>();

    public KeyboardThemeAdapter(Context context) {
        this.context = context;
    }

    /** Reads the configured keyboard themes again. */
    public void loadThemes() {
        // The list is cleared first, so calling this again replaces the themes instead of adding
        // duplicates.
        themes.clear();
        List<?> configured = AssetConfig.getList("KeyboardThemes", "Themes");
        if (configured != null) {
            for (Object item : configured) {
                // Config entries that are not maps are skipped without a message.
                if (item instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, ?> map = (Map<String, ?>) item;
                    String packageName = PreferenceUtils.getString(map, "", "PackageName");
                    // An entry with no package name is dropped. The package name is passed as the
                    // fallback for a missing Name, and an empty string for a missing ThumbnailUrl.
                    if (!packageName.isEmpty()) {
                        themes.add(new KeyboardTheme(PreferenceUtils.getString(map, packageName, "Name"),
                                packageName, PreferenceUtils.getString(map, "", "ThumbnailUrl")));
                    }
                }
            }
        }
        // The whole list may have changed, so the whole view is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_keyboard_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        KeyboardTheme theme = themes.get(position);
        holder.name.setText(theme.name);
        // Loading null into the recycled row clears an image left by the theme it showed before,
        // so no stale thumbnail appears.
        if (!theme.thumbnailUrl.isEmpty()) {
            Glide.with(context).load(theme.thumbnailUrl).into(holder.thumbnail);
        } else {
            Glide.with(context).load((String) null).into(holder.thumbnail);
        }
        // Each bind sets a new listener, which replaces the previous theme's listener on a
        // recycled row.
        holder.itemView.setOnClickListener(v -> {
            Analytics.logEvent("Keyboard_Theme_Clicked", "package", theme.packageName);
            // This is null when the package is not installed or has no launcher activity. In that
            // case startDownload is given the package name.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(theme.packageName);
            if (launch != null) {
                ActivityLauncher.startActivitySafely(context, launch);
            } else {
                ReportHelper.startDownload(theme.packageName);
            }
        });
    }
}
