/*
 * Supplies ViewPager pages for a media album. Items come from AlbumManager by key, or one fixed
 * item repeats, and an optional extra page hosts a caller-supplied header view. The extra page
 * sits at `position`, getItem shifts later indexes down by one so album items stay contiguous, and
 * getCount adds one page for it. getItemPosition always answers POSITION_NONE, so each
 * notifyDataSetChanged, such as the one in setPositionView, rebuilds every live page through
 * instantiateItem. Media pages load videos as thumbnails through VideoThumbnailTask and an LRU
 * cache, large images at screen size through BitmapLoader, and other images through
 * UriImageLoader, and report outcomes to a MediaListener.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.PhotoLockUtils.BitmapLoader;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantavel.colorcam.widget.ZoomImageView;

public class MediaPagerAdapter extends BasePagerAdapter {

    /**
     * Builds a full-screen video thumbnail off the main thread and reports it through the same
     * ImageLoadingListener callbacks the image loader uses, so instantiateItem handles both the
     * same way. onPreExecute and onPostExecute run on the UI thread, so the listener may touch
     * views, while doInBackground does the slow decode.
     */
    static final class VideoThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageLoadingListener listener;
        private String path;
        private ImageView imageView;

        public VideoThumbnailTask(ImageLoadingListener listener, String path, ImageView imageView) {
            this.listener = listener;
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onLoadingStarted(path, imageView);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadThumbnail(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverThumbnail(result);
        }

        /**
         * Returns null when ThumbnailUtils cannot decode the file, and deliverThumbnail turns that
         * into onLoadingFailed.
         */
        protected Bitmap loadThumbnail(Void... params) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        }

        /**
         * A null bitmap becomes onLoadingFailed with a null FailReason, so listeners must not rely
         * on one being present. With no listener the result is dropped.
         */
        protected void deliverThumbnail(Bitmap result) {
            if (result != null) {
                if (listener != null) {
                    listener.onLoadingComplete(path, imageView, result);
                }
            } else {
                if (listener != null) {
                    listener.onLoadingFailed(path, imageView, null);
                }
            }
        }
    }

    /**
     * Key passed to AlbumManager for counts and lookups whenever no fixedItem is set.
     */
    private String mediaKey;
    /**
     * When non-null, every page except the inserted header page shows this item, and getCount
     * ignores the album.
     */
    private AlbumManager.MediaInfo fixedItem;
    /**
     * Page index of the inserted header page, or -1 for none. getItem clamps it to the last page
     * when the count shrinks.
     */
    private int position = -1;
    private ViewPager pager;
    private PageClickListener pageClickListener;
    private ViewGroup headerView;
    private AlbumManager.MediaInfo placeholderItem;
    /**
     * Shared by all pages, because a click on any image toggles the pager colour, so the state
     * belongs to the pager rather than to one page.
     */
    private boolean blackBackground = false;
    /**
     * Holds video thumbnails keyed by file path. Images are cached by UriImageLoader instead.
     */
    private LruBitmapCache imageCache;
    private MediaListener mediaListener;

    /**
     * Sizes the thumbnail cache from the device memory class, using the large class when the
     * large-heap flag is set. For example, a 256 MB class gives 1024 * 1024 * 256 / 8 = 33554432
     * bytes. Both public constructors chain here first, so the cache and the placeholder always
     * exist.
     */
    private MediaPagerAdapter() {
        final Context context = BaseApplication.getContext();
        final ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        boolean isLargeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        // an eighth of the app's heap limit, in bytes, for cached video thumbnails
        int memCacheSize = 1024 * 1024 * (isLargeHeap ? am.getLargeMemoryClass() : memClass) / 8;
        imageCache = new LruBitmapCache(memCacheSize);
        // One shared placeholder instance is returned for the header page, and instantiateItem
        // recognises it by its placeholder flag.
        placeholderItem = new AlbumManager.MediaInfo();
        placeholderItem.placeholder = true;

    }

    public MediaPagerAdapter(String mediaKey) {
        this();
        this.mediaKey = mediaKey;
    }

    public MediaPagerAdapter(AlbumManager.MediaInfo fixedItem) {
        this();
        this.fixedItem = fixedItem;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    /**
     * Inserts the header page at position and rebuilds the pager. Passing -1 removes the extra
     * page from the count.
     */
    public void setPositionView(int position, ViewGroup headerView) {
        this.position = position;
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Unlike setPositionView this never calls notifyDataSetChanged, so the caller must refresh the
     * pager. A value of -1 also drops the header view, and other values are ignored until a header
     * has been set.
     */
    public void setPosition(int position) {
        if (position == -1) {
            this.headerView = null;
            this.position = position;
        } else {
            if (this.headerView != null) {
                this.position = position;
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public AlbumManager.MediaInfo getFixedItem() {
        return fixedItem;
    }

    public void clearFixedItem() {
        fixedItem = null;
    }


    /**
     * Maps a pager page to its item. With five album items and position 2, page 2 is the
     * placeholder, pages 0 and 1 map to items 0 and 1, and pages 3 to 5 map to items 2 to 4. If
     * the album shrinks, the clamp first moves position to the last page: with three items and
     * position 7, getCount is 4, so position becomes 3.
     */
    public AlbumManager.MediaInfo getItem(int position) {
        if (this.position >= getCount()) {
            this.position = getCount() - 1;
        }

        if (this.position != -1 && position == this.position) {
            return placeholderItem;
        } else if (fixedItem != null) {
            return fixedItem;
        } else if (this.position != -1 && position > this.position) {
            return AlbumManager.getInstance().getMediaInfo(mediaKey, position - 1);
        } else {
            return AlbumManager.getInstance().getMediaInfo(mediaKey, position);
        }
    }

    /**
     * Prefers the item's URL and falls back to a Uri built from its file. Returns null when the
     * lookup yields no item.
     */
    public Uri getItemUri(int position) {
        AlbumManager.MediaInfo info = getItem(position);
        if (info != null) {
            if (info.getUrl() != null) {
                return info.getUrl();
            } else {
                return UriUtil.getUri(info.file);
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public void setMediaListener(MediaListener callback) {
        this.mediaListener = callback;
    }

    @Override
    public int getCount() {
        if (fixedItem != null) {
            // One page for the fixed item, plus one for the header page when present.
            return (position != -1 ? 1 : 0) + 1;
        }
        return AlbumManager.getInstance().getCount(mediaKey) +
                (position != -1 ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns each page's root view as its key, so identity comparison matches
        // them.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final AlbumManager.MediaInfo info = getItem(position);
        View view = null;
        final Context context = container.getContext();
        // The placeholder page is a coloured RelativeLayout that holds headerView, if one is set.
        if (info != null && info.placeholder) {
            RelativeLayout rootView = new RelativeLayout(context);
            rootView.setBackgroundColor(BaseApplication.getContext().getResources().getColor(AppResources2.ColorRes.colorPrimary));
            if (headerView != null) {
                // The header is 390 dp tall and centred. Its top margin equals the action bar
                // height when the theme defines one.
                RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(390));
                headerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                TypedValue typedValueTopMargin = new TypedValue();
                if (container.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValueTopMargin, true)) {
                    headerLayoutParams.topMargin = TypedValue.complexToDimensionPixelSize(typedValueTopMargin.data, container.getResources().getDisplayMetrics());
                }

                // In landscape the header also keeps clear of the bottom bar by that dimension and
                // gets 5 dp more top margin. The += truncates the float product into the int
                // margin.
                if (container.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    headerLayoutParams.bottomMargin = container.getResources().getDimensionPixelSize(AppResources2.DimenRes.edit_photo_bottom_bar_main_menus_layout_height);
                    headerLayoutParams.topMargin += 5 * container.getResources().getDisplayMetrics().density;
                }
                // A view can have only one parent, and every rebuild creates a new root, so the
                // header must be detached from the previous page's root before addView.
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                rootView.addView(headerView, headerLayoutParams);

                // The listener removes itself on its first call, so onHeaderLaidOut runs once per
                // attachment. headerView is cast to ExpressAdView here, so any other header type
                // throws ClassCastException at this point.
                headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ((ExpressAdView) headerView).onHeaderLaidOut();
                    }
                });

            }
            view = rootView;
        } else {
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ZoomImageView zoomImageView = new ZoomImageView(context);
            zoomImageView.setId(AppResources2.IdRes.edit_photo_adapter_image_view);
            ImageView playView = new ImageView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            playView.setLayoutParams(lp);
            final ImageHolder holder = new ImageHolder();
            holder.zoomView = zoomImageView;
            holder.playIcon = playView;
            layout.addView(zoomImageView);
            layout.addView(playView);
            // The page index is kept as the layout's plain tag, with a boolean true stored under
            // the cache view id key.
            layout.setTag(position);
            layout.setTag(AppResources2.IdRes.edit_photo_adapter_cache_view, true);
            view = layout;
            // The play icon stays hidden until a thumbnail finishes loading, and onLoadingComplete
            // shows it only for videos.
            holder.playIcon.setVisibility(View.GONE);
            // The background toggles between black and the primary colour only when a
            // PageClickListener is set. It requires setPager to have been called first.
            holder.zoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick();
                        if (!blackBackground) {
                            pager.setBackgroundColor(BaseApplication.getContext().getResources().getColor(AppResources2.ColorRes.photo_edit_black_bg));
                        } else {
                            pager.setBackgroundColor(BaseApplication.getContext().getResources().getColor(AppResources2.ColorRes.colorPrimary));
                        }
                        blackBackground = !blackBackground;
                    }
                }
            });
            if (info != null) {
                holder.playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays only items backed by a file. Any failure, such as no player app,
                        // ends in a toast.
                        if (info.file != null) {
                            try {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(UriUtil.getUri(info.getPath()), "video/*");
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(it);
                                // Turns off the activity transition animation when the container's
                                // context is an Activity.
                                if (container.getContext() instanceof Activity) {
                                    ((Activity) container.getContext()).overridePendingTransition(0, 0);
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, AppResources2.StringRes.play_video_failed, Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                });
                // Shared by the video task, video cache hits and UriImageLoader. Both video paths
                // pass holder.zoomView as the view.
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (info.isVideo) {
                            ((ImageView) view).setImageResource(AppResources2.DrawableRes.loading_video_placeholder);
                        } else {
                            ((ImageView) view).setImageResource(AppResources2.DrawableRes.loading_image_placeholder);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageView) view).setImageResource(AppResources2.DrawableRes.loading_media_failed);
                        if (mediaListener != null) {
                            mediaListener.onMediaFailed(info);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (mediaListener != null) {
                            mediaListener.onMediaReady(info);
                        }
                        ((ImageView) view).setImageBitmap(bitmap);
                        // Video thumbnails are cached under imageUri, which on both video paths is
                        // the raw file path used as the lookup key below. A cache hit puts the
                        // same bitmap back.
                        if (info.isVideo) {
                            imageCache.put(imageUri, bitmap);
                            holder.playIcon.setImageResource(AppResources2.DrawableRes.ic_video);
                            holder.playIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.playIcon.setVisibility(View.GONE);
                            holder.playIcon.setImageDrawable(null);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };
                String path = info.getPath();
                if (info.isVideo) {
                    // A cache hit completes synchronously inside instantiateItem, skipping
                    // onLoadingStarted and the background task.
                    Bitmap videoThumb = imageCache.get(path);
                    if (videoThumb != null) {
                        listener.onLoadingComplete(path, holder.zoomView, videoThumb);
                    } else {
                        new VideoThumbnailTask(listener, path, holder.zoomView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (info.large) {
                    // Large images decode to the screen size in pixels. BitmapLoader gets no
                    // listener here, so mediaListener is not called for these items and the play
                    // icon stays hidden.
                    DisplayMetrics displayMetrics = BaseApplication.getContext().getResources().getDisplayMetrics();
                    int targetWidth = displayMetrics.widthPixels;
                    int targetHeight = displayMetrics.heightPixels;
                    ImageSize imageSize = new ImageSize(targetWidth, targetHeight);
                    new BitmapLoader(path, holder.zoomView, imageSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    UriImageLoader.getInstance().displayImage("file://" + path, holder.zoomView, new ImageOptions.ImageOptionsBuilder().cacheInMemory(true)
                            .cacheOnDisk(false)
                            .resetViewBeforeLoading(true)
                            .build(), listener);
                }
            } else {
                // With no item to show, the page displays the failure drawable and nothing is
                // loaded.
                holder.zoomView.setImageResource(AppResources2.DrawableRes.loading_media_failed);
            }
        }
        // The view itself is the page key returned to ViewPager, matching isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Groups the two views that one media page's callbacks update.
     */
    static class ImageHolder {
        ZoomImageView zoomView;
        ImageView playIcon;
    }

    public interface PageClickListener {
        void onPageClick();
    }

    public interface MediaListener {
        void onMediaReady(AlbumManager.MediaInfo mediaInfo);

        void onMediaFailed(AlbumManager.MediaInfo mediaInfo);
    }
}
