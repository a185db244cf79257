/*
 * Shows configured wallpaper pictures grouped by category and turns a tapped picture into a
 * downloaded file for the edit screen. setup() must run before selectMainTag, because it reads the
 * categories and finds the tabs and grid. After that, every tab change ends in showCategory, which
 * copies that category's URLs into shownUrls, the list PictureAdapter reads. The tabs and the
 * category panel match by index, since both are built from the same categories list in the same
 * order. Downloads go through the shared Download queue with callbacks on the main thread, and
 * whether the progress dialog is still showing tells a finished download from a cancelled one.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.Cc0ProtocolActivity;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.customize.activity.UploadWallpaperActivity;
import com.belbera.zodiac.launcher.customize.activity.WallpaperEditActivity;
import com.belbera.zodiac.launcher.view.recyclerview.SafeGridLayoutManager;
import com.bumptech.glide.Glide;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.Download;
import com.priledor.style.picscollage.DownloadTask;
import com.priledor.style.picscollage.GridSpacingDecoration;
import com.priledor.style.picscollage.PercentProgressDialog;
import com.priledor.style.picscollage.PreferenceUtils;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ToastUtils;
import com.priledor.style.picscollage.ViewUtils;
import com.priledor.style.picscollage.WallpaperItem;
import com.priledor.style.picscollage.WallpaperListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wallpapers page of the customize screen: one tab per configured category (Wallpapers >
 * Categories: Name, Tag, Urls) over a three-column grid of its pictures; All lists every category
 * by name (the shown one marked) to pick one from. Tapping a picture downloads it and opens the
 * wallpaper edit screen with it. Upload shares one of the user's pictures, after the upload terms
 * (Cc0ProtocolActivity) until they were agreed to.
 */
public class OnlineWallpaperPage extends LinearLayout {

    /**
     * One configured category: name labels its tab and its panel row, tag is what selectMainTag
     * matches, and urls keeps the configured order.
     */
    static class Category {
        final String name;
        final String tag;
        final List<String> urls = new ArrayList<>();

        Category(String name, String tag) {
            this.name = name;
            this.tag = tag;
        }
    }

    /**
     * Index i is both tab i and row i of the category panel.
     */
    private final List<Category> categories = new ArrayList<>();
    /**
     * The URLs the grid shows. showCategory replaces them all on every category change.
     */
    private final List<String> shownUrls = new ArrayList<>();
    private TabLayout tabs;
    private RecyclerView grid;

    public OnlineWallpaperPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the category tabs and shows the category at pageOrder (the first when out of range). */
    public void setup(int pageOrder) {
        // Must come first: the tabs, the panel and the final selection below are all sized by this
        // list.
        loadCategories();
        tabs = (TabLayout) ViewUtils.findView(this, R.id.wallpaper_tabs);
        grid = (RecyclerView) ViewUtils.findView(this, R.id.wallpaper_grid);
        grid.setLayoutManager(new SafeGridLayoutManager(getContext(), 3));
        int spacing = getResources().getDimensionPixelSize(R.dimen.km);
        grid.addItemDecoration(new GridSpacingDecoration(3, spacing, true, false));
        grid.setAdapter(new PictureAdapter());
        CustomizeActivity.setupRecyclerView(getContext(), grid, true);
        final ListView list = (ListView) ViewUtils.findView(this, R.id.wallpaper_categories);
        // The panel is rebuilt on each tap so its mark follows the current tab. A second tap hides
        // it again.
        findViewById(R.id.wallpaper_more).setOnClickListener(v -> {
            List<WallpaperItem> items = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                items.add(new WallpaperItem(categories.get(i).name, i == tabs.getSelectedTabPosition()));
            }
            WallpaperListAdapter adapter = new WallpaperListAdapter(getContext(), items);
            adapter.setAnimated(true);
            list.setAdapter(adapter);
            list.setVisibility(list.getVisibility() == VISIBLE ? GONE : VISIBLE);
        });
        // Row position equals category index, because the rows were built from categories in
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            list.setVisibility(GONE);
            selectTab(position);
        });
        // Until the stored flag is true (false when never set), the terms screen opens instead of
        // the upload screen.
        findViewById(R.id.wallpaper_upload).setOnClickListener(v -> getContext().startActivity(new Intent(getContext(),
                PrefsStore.getInstance(AppContext.context).getBoolean("PREFS_KEY_CC0_USER_AGREED", false)
                        ? UploadWallpaperActivity.class : Cc0ProtocolActivity.class)));

        // Tabs are added unselected, so no selection is reported before the listener exists. The
        // selection happens in selectTab at the end.
        tabs.removeAllTabs();
        for (Category category : categories) {
            tabs.addTab(tabs.newTab().setText(category.name), false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Out-of-range requests fall back to the first category. With five categories, pageOrder
        // -1 or 7 both show tab 0.
        selectTab(pageOrder >= 0 && pageOrder < categories.size() ? pageOrder : 0);
    }

    /** Shows the category whose tag is mainTag; pageOrder stays when no category has that tag. */
    public void selectMainTag(int pageOrder, String mainTag) {
        // The first category whose tag matches wins, and later duplicates are never reached.
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(categories.get(i).tag, mainTag)) {
                selectTab(i);
                return;
            }
        }
        // With no tag match and pageOrder 2, tab 2 is shown.
        selectTab(pageOrder >= 0 && pageOrder < categories.size() ? pageOrder : 0);
    }

    private void selectTab(int index) {
        // getTabAt returns null for an index with no tab, for example 0 when no categories were
        // configured. showCategory then leaves the grid empty.
        TabLayout.Tab tab = tabs.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        // select() reports nothing for the tab that is already selected.
        showCategory(index);
    }

    /**
     * Whether select() just reported it or not, running this again gives the same list, since
     * shownUrls is rebuilt from scratch.
     */
    private void showCategory(int index) {
        shownUrls.clear();
        if (index >= 0 && index < categories.size()) {
            shownUrls.addAll(categories.get(index).urls);
        }
        // A full refresh, because the whole list may have changed.
        grid.getAdapter().notifyDataSetChanged();
    }

    private void loadCategories() {
        categories.clear();
        // With no configured list there are no categories, no tabs and an empty grid.
        List<?> configured = AssetConfig.getList("Wallpapers", "Categories");
        if (configured == null) {
            return;
        }
        for (Object item : configured) {
            // Entries that are not maps are skipped, so they get no tab.
            if (!(item instanceof Map)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, ?> map = (Map<String, ?>) item;
            Category category = new Category(PreferenceUtils.getString(map, "", "Name"),
                    PreferenceUtils.getString(map, "", "Tag"));
            // A category without Urls still gets a tab, which shows an empty grid. URL entries
            // that are not strings are dropped.
            List<?> urls = PreferenceUtils.getList(map, "Urls");
            if (urls != null) {
                for (Object url : urls) {
                    if (url instanceof String) {
                        category.urls.add((String) url);
                    }
                }
            }
            categories.add(category);
        }
    }

    /**
     * Downloads the picture, its progress shown in a dialog whose cancel stops it, then opens the
     * wallpaper edit screen with the file.
     */
    private void openPicture(String url) {
        Analytics.logEvent("Wallpaper_Thumbnail_Clicked");
        final Context context = getContext();
        // Created before the task so the download callbacks below can update and dismiss it.
        final PercentProgressDialog progress = PercentProgressDialog.create(context, context.getString(R.string.un));
        final DownloadTask task = new DownloadTask(new Download.DownloadCallback() {
            @Override
            public void onProgress(int currentItemPercent) {
                progress.setProgress(currentItemPercent);
            }

            @Override
            public void onItemDone(int index, int count, boolean success, Download.DownloadItem item) {
                // Cancelling dismisses the dialog, so a download that ends after a cancel opens
                // nothing.
                if (!progress.isShowing()) {
                    return; // cancelled
                }
                progress.dismiss();
                if (success) {
                    Intent intent = new Intent(context, WallpaperEditActivity.class);
                    // WallpaperEditActivity reads the picture from the intent's data Uri.
                    intent.setData(Uri.fromFile(new File(item.getPath())));
                    ActivityLauncher.startActivitySafely(context, intent);
                } else {
                    ToastUtils.show(R.string.ao5);
                }
            }

            @Override
            public void onComplete() {
            }
        });
        // The file path is derived by Download from the "wallpaper" folder name and the URL.
        task.addListener(new Download.DownloadItem(url, Download.getFilePath("wallpaper", url)));
        progress.setOnCancelListener(dialog -> Download.getInstance().cancel(task));
        progress.show();
        // Callbacks are delivered on the main looper, where the dialog is touched and the activity
        // is started.
        Download.getInstance().enqueue(task, new Handler(Looper.getMainLooper()));
    }

    class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return shownUrls.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Fills its grid column in width. Its height is left to RatioImageView through
            // WRAP_CONTENT.
            ImageView picture = new com.belbera.zodiac.launcher.view.RatioImageView(parent.getContext());
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(picture) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String url = shownUrls.get(position);
            // A recycled view gets the picture for its new position loaded in place of the old
            // one.
            Glide.with(holder.itemView).load(url).into((ImageView) holder.itemView);
            // Set again on every bind so a recycled view opens the URL it now shows.
            holder.itemView.setOnClickListener(v -> openPicture(url));
        }
    }
}
