/*
 * Shows one call-theme preview tile. The constructor inflates the tile layout into the view and
 * makes its play button open a preview and log events. onFinishInflate wraps the view in a
 * ThemeViewHolder that looks up the child views. setTheme picks a preview type from the theme's
 * style or kind, finishes the view lookups, drops a tagged credit child, and hands off to the
 * holder's bind. bind shows a cover image until Glide delivers the picture, then reveals the call
 * view. setTheme depends on holder, so it works only after onFinishInflate has run.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.acb.call.views.InCallActionView;
import com.acb.call.views.ThemePreviewWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.B1ScreenStats;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PhoneTheme;
import com.priledor.style.picscollage.PreviewResources;
import com.priledor.style.picscollage.PreviewType;
import com.priledor.style.picscollage.ThemeCallback;
import com.vertical.color.phone.activity.ThemePreviewActivity;

public class MinusOneCallPhoneItemView extends FrameLayout {

    /**
     * Set by setTheme and read both by the play button and by getCurrentTheme. It is null until
     * setTheme runs, so a play click before that passes null to the preview.
     */
    private PhoneTheme theme;
    private MinusOneCallPhoneItemView.ThemeViewHolder holder;

    public MinusOneCallPhoneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With this view passed as the root, the layout is attached as its children, and the
        // returned view is this tile itself.
        View rootView =
                inflate(context, R.layout.rz, this);

        // This listener is on the play button only. The tile's own click listener is set by the
        // parent card, and that path logs "picture" instead of "play".
        rootView.findViewById(R.id.b6_)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThemePreviewActivity.start(
                                getContext(),
                                theme,
                                "minus_one"
                        );
                        B1ScreenStats.trackClick();
                        Analytics.logEvent(
                                "B1Screen_CallFlash_Used",
                                new String[]{"clicked", "play"}
                        );
                        AdAnalytics.logEvent(
                                "B1Screen_Analysis",
                                "B1Screen_Card_Click",
                                "callflash"
                        );
                        AdAnalytics.logEvent(
                                "B1Screen_Analysis",
                                "B1Screen_CallFlash_Used",
                                "click_play"
                        );
                        if (LauncherApplication.isFlashFlavor()) {
                            Analytics.logEvent(
                                    "B1Screen_Card_Clicked_For_Flash",
                                    new String[]{
                                            "card_name",
                                            "call_flash"
                                    }
                            );
                        }
                    }
                });
    }

    public PhoneTheme getCurrentTheme() {
        return theme;
    }

    /**
     * The order matters. The preview type is applied first. bindViews then fills nameView and
     * actionView, which are null until it runs. After that the name and action are set, the credit
     * child is removed, and bind loads the image.
     */
    public void setTheme(PhoneTheme theme) {
        this.theme = theme;
        // viewTypeOf throws IllegalStateException for a theme that matches none of its cases, so
        // setTheme fails for such a theme.
        switch (viewTypeOf(theme)) {
            case ItemType.PHOTO:
                this.holder.previewWindow.applyPreviewType(PreviewType.PHOTO);
                // The corner radius is applied only to photo previews, and only while the shared
                // flag allows it.
                if (!PreviewResources.CORNER_RADIUS_DISABLED) {
                    this.holder.previewWindow.setCornerRadius(
                            getContext().getResources()
                                    .getDimensionPixelSize(R.dimen.et)
                    );
                }
                break;
            case ItemType.NEO:
                this.holder.previewWindow.applyPreviewType(PreviewResources.getPreview(1));
                this.holder.imageView.setBackgroundResource(R.drawable.b3);
                break;
            case ItemType.NEO2:
                this.holder.previewWindow.applyPreviewType(PreviewResources.getPreview(2));
                break;
            case ItemType.BUILTIN:
                this.holder.previewWindow.applyPreviewType(PreviewResources.getPreview(0));
                this.holder.imageView.setBackgroundResource(R.drawable.b3);
                // Built-in themes also hide the preview window's child view with id mq.
                this.holder.previewWindow.findViewById(R.id.mq).setVisibility(GONE);
                break;
            case ItemType.VIDEO:
                this.holder.previewWindow.applyPreviewType(PreviewType.VIDEO);
                break;
        }
        this.holder.bindViews();
        this.holder.nameView.setText(theme.getName());
        this.holder.actionView.setTheme(theme);
        // Removes at most the first child tagged "credit_value_view". The break ends the loop
        // right after the removal, so the shifted child indexes are never read.
        for (int i = 0; i < this.holder.container.getChildCount(); i++) {
            View child = this.holder.container.getChildAt(i);
            if ((child.getTag() instanceof String)) {
                if (((String) child.getTag())
                        .equals("credit_value_view")) {
                    this.holder.container.removeView(child);
                    break;
                }
            }
        }
        this.holder.bind(theme);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The holder wraps this tile itself, so its lookups search this view's inflated children.
        holder = new MinusOneCallPhoneItemView.ThemeViewHolder(this);
    }

    /**
     * A RecyclerView.ViewHolder used outside any RecyclerView, as a plain holder of view
     * references. The constructor finds the preview views, and bindViews finds the rest.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder implements ThemeCallback {
        private int type;
        /**
         * Filled once by the static initializer and shared by all holders. Entries 0 and 1 are
         * used as the width and height override in bind.
         */
        private static int[] sizes;
        private View rootView;

        private Handler handler = new Handler();
        private boolean imageLoaded;

        FrameLayout container;
        ImageView coverView;
        ImageView imageView;
        ThemePreviewWindow previewWindow;

        InCallActionView actionView;
        ImageView iconView;
        TextView nameView;
        ImageView leftIcon;
        ImageView rightIcon;

        private View highlightView;

        static {
            sizes = PreviewResources.getImageSizes();
        }

        ThemeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.container =
                    (FrameLayout) this.rootView.findViewById(R.id.lq);
            this.imageView =
                    (ImageView) this.rootView.findViewById(R.id.lr);
            this.coverView =
                    (ImageView) this.rootView.findViewById(R.id.lt);
            this.previewWindow =
                    (ThemePreviewWindow) this.rootView.findViewById(R.id.ls);
            // The preview mode is set once, when the holder is built. setTheme only changes the
            // preview type afterwards.
            previewWindow.setPreviewType(ThemePreviewWindow.PreviewMode.PREVIEW);
        }

        public View getView() {
            return rootView;
        }

        public void bindViews() {
            this.actionView =
                    (InCallActionView) this.itemView.findViewById(R.id.lu);
            this.actionView.setAutoRun(false);
            this.iconView = (ImageView) this.rootView.findViewById(R.id.ju);
            this.nameView = (TextView) this.rootView.findViewById(R.id.jv);
            this.rightIcon = (ImageView) this.rootView.findViewById(R.id.m8);
            this.leftIcon = (ImageView) this.rootView.findViewById(R.id.m7);
            this.highlightView = this.itemView.findViewById(R.id.lv);
            // Elevation and translation exist only on API 21 and above. On older versions the
            // highlight view is shown without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.highlightView.setElevation(PreviewResources.toPx(6f));
                highlightView.setTranslationX(PreviewResources.toPx(-1f));
            }
        }

        public ImageView pickImageView(PhoneTheme theme) {
            // Video themes load their image into the preview window's cover; all other themes use
            // the plain image view.
            return theme.isVideo() ? this.previewWindow.getImageCover() : this.imageView;
        }

        /**
         * For a theme with an image, the cover is shown first if the theme is not cached. The call
         * view appears when Glide succeeds, or on failure only if the theme is cached. Otherwise
         * the cover stays. Both listener methods return false, so Glide still delivers the result
         * or placeholder to the target.
         */
        public void bind(final PhoneTheme theme) {
            if (theme.hasImage()) {
                ImageView imageView = pickImageView(theme);
                if (!theme.isCached()) {
                    showCover();
                }
                Glide.with(this.rootView)
                        .asBitmap()
                        .apply(
                                new RequestOptions()
                                        .centerCrop()
                                        .placeholder(theme.getPlaceholder())
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .override(sizes[0], sizes[1])
                        )
                        .load(theme.getImageUrl())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(
                                    GlideException e,
                                    Object model,
                                    Target<Bitmap> target,
                                    boolean isFirstResource) {
                                if (theme.isCached()) {
                                    showCallView();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Bitmap resource,
                                    Object model,
                                    Target<Bitmap> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                showCallView();
                                return false;
                            }
                        }).into(imageView);
                Logger.log(
                        "MinusOneCallPhoneItemView",
                        "load image size : " + sizes[0] + ", " + sizes[1]
                );
            } else {
                showCallView();
            }

            // Theme id 2 keeps whatever icon the view already shows; every other theme gets its
            // icon resource.
            if (theme.getId() != 2) {
                this.iconView.setImageDrawable(
                        ContextCompat.getDrawable(
                                getView().getContext(),
                                theme.getIconRes()
                        )
                );
            }
            // highlightView is set only in bindViews, which is why setHighlighted checks for null.
            this.setHighlighted(theme.isHighlighted());

            this.imageLoaded = true;
        }

        /**
         * showCover and showCallView toggle the same three views in opposite directions.
         */
        private void showCover() {
            this.coverView.setVisibility(View.VISIBLE);
            this.actionView.setVisibility(View.INVISIBLE);
            this.previewWindow.getCallView().setVisibility(View.INVISIBLE);
        }

        private void showCallView() {
            this.coverView.setVisibility(View.INVISIBLE);
            this.actionView.setVisibility(View.VISIBLE);
            this.previewWindow.getCallView().setVisibility(View.VISIBLE);
        }

        public void setHighlighted(boolean highlighted) {
            if (this.highlightView != null) {
                this.highlightView.setVisibility(highlighted ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * type is never assigned in this class, so this returns the default 0.
         */
        @Override
        public int getType() {
            return type;
        }

        @Override
        public void onProgress(int id, long compSize, long totalSize) {
            //empty
        }

        @Override
        public void onStateChanged(boolean enabled) {
            //empty
        }

        @Override
        public void onComplete(int id, long compSize, long totalSize) {
            //empty
        }

        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                onDelayedShow(true);
            }
        };

        public void onDelayedShow(boolean create) {
            //do nothing
        }
    }

    /**
     * The checks run in order. Styles 1 and 2 win over the photo and video checks, and style 0 is
     * reached only after them. For example, a video theme with style 0 maps to VIDEO, not BUILTIN.
     * Any other style that is neither photo nor video throws.
     */
    public int viewTypeOf(PhoneTheme theme) {
        if (theme.getStyle() == 1) {
            return ItemType.NEO;
        } else if (theme.getStyle() == 2) {
            return ItemType.NEO2;
        } else if (theme.isPhoto()) {
            return ItemType.PHOTO;
        } else if (theme.isVideo()) {
            return ItemType.VIDEO;
        } else if (theme.getStyle() == 0) {
            return ItemType.BUILTIN;
        } else {
            throw new IllegalStateException("Can not find right view type for theme ：" + theme);
        }
    }

    /**
     * Distinct constants used as switch labels in setTheme.
     */
    class ItemType {
        //phone themes
        static final int PHOTO = 1;
        static final int NEO = 2;
        static final int NEO2 = 3;
        static final int BUILTIN = 4;
        static final int VIDEO = 8;
    }
}
