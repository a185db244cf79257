/*
 * Shows emoji items in a RecyclerView: GIFs, and PNG/JPG images loaded through ImageLoader; for
 * items with extra paths it also tracks whether their files have been downloaded. bindView resets
 * a holder, tags its gifView with the item's url, starts the image load and installs a click
 * handler. Every async load and download callback compares that tag with its own url, so a
 * recycled holder is not changed by an item it no longer shows. Downloads go through
 * MagicEmojiDownloader, started either by a click once a preview is shown or automatically for
 * positions below preloadCount. onBindViewHolder and getItemCount are left to subclasses, and
 * bindView is protected so they can call it.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public abstract class MagicEmojiAdapter extends RecyclerView.Adapter {
    private static final String TAG = MagicEmojiAdapter.class.getSimpleName();
    /**
     * Positions below this value download their files automatically once the preview shows. It is
     * read from config with a default of 0, which turns preloading off.
     */
    private int preloadCount;
    /**
     * True only on API 19 exactly. It picks the alternate item layout and turns off progress bar
     * updates.
     */
    private boolean isKitKat;
    /**
     * Shared by every holder, so a click on any extra-path item blocks clicks on all of them for
     * 200 ms.
     */
    private boolean clickReady;
    private Activity activity;
    private View.OnClickListener clickListener;

    protected MagicEmojiAdapter(Activity activity, View.OnClickListener clickListener) {
        clickReady = true;
        this.activity = activity;
        this.clickListener = clickListener;
        preloadCount = PreferenceUtils.getInt(EmojiConfig.getConfigCache(), 0, new String[]{"MagicPreloadCount"});
        isKitKat = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView;
        // The viewType argument is ignored; each row uses one of two layouts, chosen only by API
        // level.
        if (isKitKat) {
            itemView = LayoutInflater.from(context).inflate(com.belbera.zodiac.launcher.R.layout.jz, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(com.belbera.zodiac.launcher.R.layout.jy, parent, false);
        }
        return new EmojiViewHolder(itemView);
    }

    /**
     * Holders are recycled, so view visibility and the item's marked/selected flags are rebuilt on
     * every bind. A null info leaves the holder untouched.
     */
    protected void bindView(final EmojiViewHolder holder, EmojiInfo info) {
        if (info == null) {
            return;
        }
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.GONE);
        // Clearing these flags stops a true value from an earlier bind from enabling downloads or
        // forwarded clicks before this bind's preview and file check finish.
        info.marked = false;
        info.selected = false;
        // The url tag is the key every async callback checks. The item itself is stored under a
        // second key on the same view, which is the view clickListener receives.
        holder.gifView.setTag(com.belbera.zodiac.launcher.R.id.a7, info.url);
        holder.gifView.setTag(com.belbera.zodiac.launcher.R.id.a6, info);
        switch (info.type) {
            case GIF:
                // A fixed drawable is set at once so the recycled view stops showing the previous
                // item's image while the new one loads.
                holder.gifView.setImageResource(com.belbera.zodiac.launcher.R.drawable.a8w);
                if (info.hasExtraPaths) {
                    // marked records whether MagicEmojiDownloader reports the files for url and
                    // soundPath as ready, and the overlay icon is chosen from it.
                    info.marked = MagicEmojiDownloader.getInstance().areFilesReady(info.url, info.soundPath);
                    if (info.marked) {
                        holder.imageView.setImageResource(com.belbera.zodiac.launcher.R.drawable.a8z);
                    } else {
                        holder.imageView.setImageResource(com.belbera.zodiac.launcher.R.drawable.a8u);
                    }
                }
                loadPreview(holder, info);
                break;
            case PNG: // Fall through
            case JPG:
                holder.gifView.setImageResource(com.belbera.zodiac.launcher.R.drawable.a8w);
                ImageLoader.with(holder.itemView.getContext()).asBitmap().load(info.url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is dropped if the holder was rebound to a different url
                        // before the load finished.
                        if (resource != null && info.url.equals(holder.gifView.getTag(com.belbera.zodiac.launcher.R.id.a7))) {
                            holder.gifView.setImageBitmap(resource);
                        }
                    }
                });
                break;
            default:
                break;
        }
        // Clicks on extra-path items are debounced and do nothing until the preview has loaded and
        // set selected. After that, an item whose files aren't ready starts a download unless one
        // is already running for its url, and a ready item forwards the click. All other items
        // forward every click.
        holder.gifView.setOnClickListener(v -> {
            if (info.hasExtraPaths) {
                if (!clickReady) {
                    return;
                }
                clickReady = false;
                MainThreadHandler.postDelayed(() -> clickReady = true, 200L);
                if (info.selected) {
                    if (!info.marked) {
                        if (MagicEmojiDownloader.getInstance().hasTask(info.url)) {
                            return;
                        }
                        Analytics.logEvent("Emoji_Magic_Download_Click", true, new String[]{"type", getBaseName(info.url)});
                        downloadMagicEmoji(false, info, holder);
                    } else if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            } else if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Without a network connection it only shows a toast. fromPreload suppresses the success
     * analytics event, so only downloads started by a click are logged as succeeded.
     */
    private void downloadMagicEmoji(final boolean fromPreload, final EmojiInfo info, final EmojiViewHolder holder) {
        if (!NetworkUtil.isNetworkConnected(-1)) {
            ToastUtils.showToast(com.belbera.zodiac.launcher.R.string.a85);
            return;
        }
        MagicEmojiDownloader.getInstance().startDownload(info.url, info.soundPath, new MagicEmojiDownloadListener() {
            @Override
            public void onProgress(float progress) {
                // progress is a fraction scaled to the bar's max and truncated. For example, a max
                // of 100 and a progress of 0.376 give 37.
                if (!isKitKat && holder.progressBar != null && isBound()) {
                    int curProgress = (int) (holder.progressBar.getMax() * progress);
                    Logger.debug(TAG, "downloadMagicEmoji, onProgress: " + curProgress);
                    holder.progressBar.setProgress(curProgress);
                }
            }

            @Override
            public void onDone() {
                Logger.debug(TAG, "downloadMagicEmoji, onComplete()");
                if (!fromPreload) {
                    Analytics.logEvent("Emoji_Magic_Download_succeed", true, new String[]{"type", getBaseName(info.url)});
                }
                // marked is set on the item even when the holder now shows something else. A later
                // rebind recomputes it from the downloader anyway.
                info.marked = true;
                if (isBound()) {
                    holder.imageView.setImageResource(com.belbera.zodiac.launcher.R.drawable.a8z);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Download.DownloadItem item, String msg) {
                Logger.debug(TAG, "downloadMagicEmoji, onCancel: " + msg);
                restoreViews();
            }

            @Override
            public void onFailure(Download.DownloadItem item, String msg) {
                Logger.debug(TAG, "downloadMagicEmoji, onFailed: " + msg);
                restoreViews();
            }

            // Errors and failures are handled the same way: the overlay returns in place of the
            // spinner, and the toast appears even if the holder no longer shows this item.
            private void restoreViews() {
                if (isBound()) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                }
                ToastUtils.showToast(com.belbera.zodiac.launcher.R.string.anz);
            }

            private boolean isBound() {
                return info.url.equals(holder.gifView.getTag(com.belbera.zodiac.launcher.R.id.a7));
            }
        });
        // The spinner replaces the overlay only after the download has been handed to the
        // downloader, and the bar is set to 1 before any progress callback arrives.
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.INVISIBLE);
        if (!isKitKat && holder.progressBar != null) {
            holder.progressBar.setProgress(1);
        }
    }

    // Returns the last path segment without its extension (dots removed).
    private static String getBaseName(String url) {
        // It scans from the end. Characters before the first dot are dropped, and the rest up to
        // the last slash are kept without dots. "a/cat.gif" gives "cat", "a/my.cat.gif" gives
        // "mycat", and a segment with no dot, such as "a/cat", gives an empty string. A null or
        // empty url also gives "".
        if (!TextUtils.isEmpty(url)) {
            boolean pastExtension = false;
            StringBuilder sb = new StringBuilder();
            char[] chars = url.toCharArray();
            for (int i = chars.length - 1; i >= 0; i--) {
                char c = chars[i];
                if (c == '.') {
                    pastExtension = true;
                } else if (c == '/') {
                    break;
                } else if (pastExtension) {
                    sb.insert(0, c);
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * No load is started once ActivityUtils reports the activity as destroyed.
     */
    private void loadPreview(final EmojiViewHolder holder, final EmojiInfo info) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        AppRequestManager glide = ImageLoader.with(holder.itemView.getContext());
        // Extra-path items show a static bitmap from previewPath, and other items load the url
        // itself as an animated GifDrawable. Both keep the fetched source data in Glide's disk
        // cache.
        if (info.hasExtraPaths) {
            //noinspection ResultOfMethodCallIgnored
            (glide.asBitmap().load(info.previewPath)).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new ViewTarget<GifImageView, Bitmap>(holder.gifView) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition transition) {
                            showBitmap(resource, transition);
                        }

                        // Showing the preview is what sets selected, which the click handler
                        // requires. If the files aren't ready and the adapter position is below
                        // preloadCount, a download starts with fromPreload true; with preloadCount
                        // 4, positions 0 to 3 preload.
                        public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                            view.setImageBitmap(resource);
                            holder.imageView.setVisibility(View.VISIBLE);
                            info.selected = true;
                            if (!info.marked && holder.getAdapterPosition() < preloadCount) {
                                downloadMagicEmoji(true, info, holder);
                            }
                        }
                    });
        } else {
            //noinspection ResultOfMethodCallIgnored
            (glide.asClass(GifDrawable.class).load(info.url))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new ViewTarget<GifImageView, GifDrawable>(holder.gifView) {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition transition) {
                            showDrawable(resource, transition);
                        }

                        public void showDrawable(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            view.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * Holds the four child views found by id. progressBar is null-checked before each use, so a
     * layout without it is tolerated.
     */
    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        GifImageView gifView;
        ImageView imageView;
        View loadingView;
        ProgressBar progressBar;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            gifView = itemView.findViewById(com.belbera.zodiac.launcher.R.id.alv);
            imageView = itemView.findViewById(com.belbera.zodiac.launcher.R.id.alw);
            loadingView = itemView.findViewById(com.belbera.zodiac.launcher.R.id.alx);
            progressBar = itemView.findViewById(com.belbera.zodiac.launcher.R.id.aly);
        }
    }

}
