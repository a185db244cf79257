/*
 * Renders the home-screen function section for items of type 3 as a three-column grid of six
 * shortcut tiles, and reports a tapped tile's target id to the shared PositionListener.
 * onCreateViewHolder inflates the section, wraps it in a FuncGroupViewHolder and installs a fresh
 * HomeFuncAdapter, whose constructor fills index-aligned title, icon and target-id lists. Binding
 * picks one badge or guide per tile from stored flags: the effects new mark, edit and beauty menu
 * usage, the album shortcut guide and the clean-photo guide. It also plays scale animations:
 * pop-in for badges, shrink on press and bounce on release. The outer adapter drives the section
 * through NEW_ANIMATION_PAYLOAD and refreshItem.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HomeFuncDelegate extends ItemDelegate<HomeItem> {

    /**
     * Latest inner adapter; refreshItem guards against null but onBindViewHolder does not, so a
     * section must be created before it is bound.
     */
    private HomeFuncAdapter adapter;
    private HomeAdapter.PositionListener listener;

    public HomeFuncDelegate(HomeAdapter.PositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(HomeItem homeItem) {
        return homeItem.getType() == 3;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_function_frag, parent, false);
        FuncGroupViewHolder viewHolder = new FuncGroupViewHolder(view);

        RecyclerView recyclerView = viewHolder.recyclerView;
        // Three columns for six tiles gives two rows of three.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.context, 3));
        adapter = new HomeFuncAdapter();
        recyclerView.setAdapter(adapter);
        return viewHolder;
    }

    @Override
    public int getItemViewType(HomeItem item) {
        return 2;
    }

    /**
     * Rebinds the tile whose target id equals type, e.g. 7 rebinds the collage tile at index 3;
     * unknown ids and calls made before creation are ignored.
     */
    public void refreshItem(int type) {
        if (adapter != null) {
            adapter.refreshActionItem(type);
        }
    }

    @Override
    protected void onBindViewHolder(final HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean needPadding, boolean shouldAlignChild) {
        // Only the NEW_ANIMATION_PAYLOAD string triggers a rebind of all six tiles, which replays
        // the badge pop-ins; any other payload is ignored here.
        if (!payloads.isEmpty() && payloads.get(0) instanceof String && payloads.get(0).equals(HomeAdapter.NEW_ANIMATION_PAYLOAD)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scales the view to 90% about its centre at once (duration 0), and fillAfter holds that
     * pressed size until bounceView replaces the animation.
     */
    protected void shrinkView(final View view) {
        if (view != null) {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            animation.setDuration(0);
            view.startAnimation(animation);
        }
    }

    /**
     * Scales the view from zero to full size about its centre, once, over 500 ms, and keeps the
     * final scale.
     */
    private void popInView(final View view) {
        if (view != null) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    /**
     * Two-step release animation: 0.9 to 1.05 in 120 ms, then the end listener starts 1.05 to 1.0
     * in 80 ms, 200 ms in total. It starts at 0.9, where shrinkView left the view. The second step
     * has no fillAfter, so afterwards the view sits at its normal scale.
     */
    protected void bounceView(final View view) {
        if (view != null) {
            ScaleAnimation animation = new ScaleAnimation(0.9f, 1.05f, 0.9f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(120);
            final ScaleAnimation animation1 = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation1.setDuration(80);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }

    class HomeFuncAdapter extends RecyclerView.Adapter<HomeFuncAdapter.HomeFuncItemViewHolder> {
        private final String effectsTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_effects);
        private final String galleryTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_gallery);
        private final String editTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_edit);
        private final String collageTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_collage);
        private final String beautyTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_beauty);
        private final String cameraTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_camera);
        /**
         * titles, iconResIds and targetIds are parallel lists filled in the constructor; index i
         * of each belongs to tile i, so they must change together.
         */
        private final List<String> titles = new ArrayList<>();
        private final List<Integer> iconResIds = new ArrayList<>();
        private final List<Integer> targetIds = new ArrayList<>();
        private Set<String> seenTitles = new HashSet<>();

        /**
         * Tile order and target ids: effects 0, beauty 9, edit 5, collage 7, gallery 4, camera 8.
         * This order is the grid order, and refreshActionItem maps ids back to it.
         */
        HomeFuncAdapter() {

            titles.add(effectsTitle);
            iconResIds.add(R.drawable.home_ic_live_sticker);
            targetIds.add(0);


            titles.add(beautyTitle);
            iconResIds.add(R.drawable.home_ic_beauty);
            targetIds.add(9);

            titles.add(editTitle);
            iconResIds.add(R.drawable.home_ic_edit);
            targetIds.add(5);

            titles.add(collageTitle);
            iconResIds.add(R.drawable.home_ic_collage);
            targetIds.add(7);

            titles.add(galleryTitle);
            iconResIds.add(R.drawable.home_ic_gallery);
            targetIds.add(4);

            titles.add(cameraTitle);
            iconResIds.add(R.drawable.home_ic_camera);
            targetIds.add(8);

        }

        @Override
        public HomeFuncItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflates with the application context rather than the parent's, so theme attributes
            // resolve against the application theme.
            return new HomeFuncItemViewHolder(LayoutInflater.from(BaseApplication.get()).inflate(R.layout.home_func_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final HomeFuncItemViewHolder holder, int position) {
            // Full bind: sets title and icon, then walks the badge chain below, where the first
            // matching condition wins.
            holder.titleView.setText(titles.get(position));
            holder.iconView.setBackgroundResource(iconResIds.get(position));

            //特效入口 NEW 标签
            if (TextUtils.equals(effectsTitle, titles.get(position))
                    && AdConfig.getNewMarkManager().isShown(AdConfig.KEY_EFFECTS_NEW_MARK) ) {
                holder.newMarkView.setImageResource(R.drawable.home_page_new_mark_ic);
                holder.newMarkView.setVisibility(View.VISIBLE);
                // The pop-in scales the whole tile, not just the badge.
                popInView(holder.itemView);
            } else if(TextUtils.equals(editTitle, titles.get(position))
                    && MenuUsageStore.getInstance().isUsed("MENU_HOME_EDIT")) {
                        holder.newMarkView.setVisibility(View.VISIBLE);
                        popInView(holder.itemView);
            } else if(TextUtils.equals(beautyTitle, titles.get(position))
                    && MenuUsageStore.getInstance().isUsed("MENU_HOME_BEAUTY")) {
                holder.newMarkView.setImageResource(R.drawable.home_page_new_mark_ic);
                holder.newMarkView.setVisibility(View.VISIBLE);
                popInView(holder.itemView);
            } else if (TextUtils.equals(titles.get(position), galleryTitle)) {
                // When album shortcuts are supported, the gallery badge stays hidden and the guide
                // text fades in and out once. The shown flag is stored right away, so later binds
                // skip the guide. Otherwise the badge follows the clean-photo first-entry guide.
                if (AlbumShortcutHelper.isSupported()) {
                    if (AlbumShortcutHelper.shouldShowAlbumGuide() && !AlbumShortcutHelper.hasAlbumGuideShown()) {
                        holder.newMarkView.setVisibility(View.GONE);
                        animateHintFade(holder.guideView);
                        AlbumShortcutHelper.setAlbumGuideShown(true);
                    } else {
                        holder.newMarkView.setVisibility(View.GONE);
                    }
                } else {
                    if (CleanPhotoManager.getInstance().shouldShowFirstEntryGuide()) {
                        holder.newMarkView.setVisibility(View.VISIBLE);
                        holder.newMarkView.setImageResource(R.drawable.home_page_new_mark_ic);
                    } else {
                        holder.newMarkView.setImageResource(R.drawable.home_page_new_mark_ic);
                        holder.newMarkView.setVisibility(View.GONE);
                    }
                }
            } else {
                //普通设置
                holder.newMarkView.setVisibility(View.GONE);
            }


            // position is the bind-time argument captured by the closure. After 200 ms the
            // listener receives targetIds.get(position), and the effects badge is dismissed in the
            // new-mark manager only if it is still visible; otherwise a log line is written.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPositionSelected(targetIds.get(position));
                            }
                            if (TextUtils.equals(effectsTitle, titles.get(position))
                                    && holder.newMarkView.getVisibility() == View.VISIBLE) {

                                holder.newMarkView.setVisibility(View.GONE);
                                AdConfig.getNewMarkManager().dismiss(AdConfig.KEY_EFFECTS_NEW_MARK);
                            } else {
                                Logger.log("new mark not appear");
                            }
                        }
                    }, 200);
                }
            });

            // Returning false leaves the event unconsumed, so the click listener above still
            // fires; down shrinks the icon, and up or cancel bounces it back.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            bounceView(holder.iconView);
                            break;
                        case MotionEvent.ACTION_DOWN:
                            shrinkView(holder.iconView);
                            break;
                    }
                    return false;

                }
            });
        }

        /**
         * Drives guideView's alpha through 12 keyframes over 4000 ms after a 1000 ms delay. With
         * 11 equal linear intervals of about 364 ms, it rises to 1 in about 727 ms, holds for
         * about 2545 ms and fades out over the last 727 ms. The view is made visible when the
         * animator starts and gone when it ends.
         */
        private void animateHintFade(final TextView guideView) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 0.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0.5f, 0);
            valueAnimator.setDuration(4000);
            valueAnimator.setStartDelay(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    guideView.setAlpha((float) animator.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    guideView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    guideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.start();
        }

        @Override
        public void onBindViewHolder(HomeFuncItemViewHolder holder, int position, List<Object> payloads) {
            // refreshActionItem notifies without a payload, so it reaches the full bind; only
            // notifications that carry a payload skip the title, icon and badge updates.
            if (!payloads.isEmpty()) {
                // 带 payload 的局部刷新只播放出现动画
                popInView(holder.itemView);
            } else {
                // 无 payload 时走完整绑定
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        void refreshActionItem(int type) {
            if (targetIds.contains(type)) {
                // indexOf gives the tile for that id, and each target id occurs once in the
                // constructor's list.
                notifyItemChanged(targetIds.indexOf(type));
            }
        }

        // 广告 itemView 回收时需要释放
        @Override
        public void onViewRecycled(HomeFuncItemViewHolder holder) {
            if (holder.itemView instanceof KCNativeAdView) {
                ((KCNativeAdView) holder.itemView).release();
                Logger.log("Home func ad released");
            }
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemViewType(int position) {
            // Every tile uses one view type, so all holders are inflated from home_func_item.
            return 0;
        }

        class HomeFuncItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;
            ImageView newMarkView;
            TextView guideView;

            public HomeFuncItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv);
                iconView = (ImageView) itemView.findViewById(R.id.civ_func_ic);
                newMarkView = (ImageView) itemView.findViewById(R.id.civ_func_new_mark_ic);
                // The guide view exists in every tile, but only the gallery branch animates it.
                guideView = (TextView) itemView.findViewById(R.id.beauty_album_guide_tv);
            }
        }
    }
}
