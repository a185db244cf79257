/*
 * Renders a simpler home function section for type 3 items: a camera image plus a four-column grid
 * of four shortcut tiles, with taps reported to the shared PositionListener as target ids.
 * onCreateViewHolder inflates the section into a CameraViewHolder, installs a new
 * SimpleFuncAdapter on its inner list and wires the camera image to target 8. The adapter's
 * parallel title, icon and target lists drive binding. Only the effects tile can show a new-mark
 * badge, which pops in and is dismissed after a tap. Pressing shrinks a tile's icon, and releasing
 * bounces it back.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import java.util.ArrayList;
import java.util.List;

public final class SimpleFuncDelegate extends ItemDelegate<HomeItem> {

    /**
     * Adapter from the latest onCreateViewHolder; onBindViewHolder uses it without a null check,
     * so creation must come first.
     */
    RecyclerView.Adapter<SimpleFuncAdapter.SimpleFuncItemViewHolder> adapter;
    private HomeAdapter.PositionListener listener;

    SimpleFuncDelegate(HomeAdapter.PositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(HomeItem homeItem) {
        return homeItem.getType() == 3;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_function_frag_simple_style, parent, false);
        CameraViewHolder cameraViewHolder = new CameraViewHolder(view);

        RecyclerView recyclerView = cameraViewHolder.recyclerView;
        // Four columns for four tiles puts them all on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.context, 4));
        adapter = new SimpleFuncAdapter();
        recyclerView.setAdapter(adapter);

        // The camera image reports target 8 at once, without the 200 ms delay the tiles use.
        cameraViewHolder.cameraImageView.setOnClickListener(v -> listener.onPositionSelected(8));

        return cameraViewHolder;
    }

    @Override
    protected void onBindViewHolder(final HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean needPadding, boolean shouldAlignChild) {
        // Only the NEW_ANIMATION_PAYLOAD string rebinds all tiles, replaying the effects badge
        // pop-in; any other payload is ignored.
        if (!payloads.isEmpty() && payloads.get(0) instanceof String && payloads.get(0).equals(HomeAdapter.NEW_ANIMATION_PAYLOAD)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(HomeItem item) {
        return 2;
    }

    /**
     * Scales to 90% about the centre at once and holds that size until bounceView replaces it.
     */
    private void shrinkView(final View view) {
        if (view != null) {
            ScaleAnimation shrink = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrink.setFillAfter(true);
            shrink.setDuration(0);
            view.startAnimation(shrink);
        }
    }

    /**
     * Scales from zero to full size about the centre over 500 ms, keeping the end state.
     */
    private void popInView(final View view) {
        if (view != null) {
            ScaleAnimation popIn = new ScaleAnimation(0.0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            popIn.setDuration(500);
            popIn.setRepeatCount(0);
            popIn.setFillAfter(true);
            view.startAnimation(popIn);
        }
    }

    /**
     * Release bounce: 0.9 to 1.05 in 120 ms, then 1.05 to 1.0 in 80 ms, started by the first
     * animation's end callback.
     */
    private void bounceView(final View view) {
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


    /**
     * Wraps the section root, exposing the inner grid and the separate camera image.
     */
    final class CameraViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        ImageView cameraImageView;

        CameraViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_func_items);
            cameraImageView = (ImageView) itemView.findViewById(R.id.camera_imageview);
        }
    }

    class SimpleFuncAdapter extends RecyclerView.Adapter<SimpleFuncAdapter.SimpleFuncItemViewHolder> {
        private final String effectsTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_effects);
        private final String editTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_edit);
        private final String collageTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_collage);
        private final String biggerTitle = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_bigger);
        private final List<String> titles = new ArrayList<>();
        private final List<Integer> iconResIds = new ArrayList<>();
        /**
         * Parallel lists: index i of titles, iconResIds and targetIds describes tile i, so edits
         * must keep them aligned.
         */
        private final List<Integer> targetIds = new ArrayList<>();

        /**
         * Grid order and target ids: edit 5, bigger 12, collage 7, effects 0.
         */
        SimpleFuncAdapter() {
            titles.add(editTitle);
            iconResIds.add(R.drawable.home_ic_edit);
            targetIds.add(5);

            titles.add(biggerTitle);
            iconResIds.add(R.drawable.home_ic_bigger);
            targetIds.add(12);

            titles.add(collageTitle);
            iconResIds.add(R.drawable.home_ic_collage);
            targetIds.add(7);

            titles.add(effectsTitle);
            iconResIds.add(R.drawable.home_ic_live_sticker);
            targetIds.add(0);
        }

        @Override
        public SimpleFuncItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new SimpleFuncItemViewHolder(LayoutInflater.from(BaseApplication.get()).inflate(R.layout.home_func_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final SimpleFuncItemViewHolder holder, int position) {
            String title = titles.get(position);
            // For the effects tile the title is read again from the same string resource it was
            // loaded from, so the text shown equals effectsTitle.
            if (TextUtils.equals(effectsTitle, title)) {
                title = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_effects);
            }
            holder.titleView.setText(title);
            holder.iconView.setBackgroundResource(iconResIds.get(position));


            // Only the effects tile shows the badge, and only while its new-mark key is shown;
            // every other case hides it explicitly so recycled holders stay correct.
            if (TextUtils.equals(effectsTitle, titles.get(position))
                    && AdConfig.getNewMarkManager().isShown(AdConfig.KEY_EFFECTS_NEW_MARK)) {
                holder.newMarkView.setVisibility(View.VISIBLE);
                popInView(holder.itemView);
            } else {
                holder.newMarkView.setVisibility(View.GONE);
            }

            // The bind-time position is captured. After 200 ms the listener gets that tile's
            // target id, and the effects badge is dismissed in the new-mark manager only if still
            // visible; otherwise a log line is written.
            holder.itemView.setOnClickListener(v -> v.postDelayed(() -> {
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
            }, 200));

            // Returning false lets the click listener still fire; down shrinks the icon, and up or
            // cancel bounces it back.
            holder.itemView.setOnTouchListener((v, event) -> {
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

            });
        }

        @Override
        public void onBindViewHolder(SimpleFuncItemViewHolder holder, int position, List<Object> payloads) {
            // No payload goes through the full bind; any payload only replays the pop-in, leaving
            // title, icon and badge as previously bound.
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

        // 广告 itemView 回收时需要释放
        @Override
        public void onViewRecycled(SimpleFuncItemViewHolder holder) {
            // Base recycling runs after the native ad view, if the item is one, has been released.
            if (holder.itemView instanceof KCNativeAdView) {
                ((KCNativeAdView) holder.itemView).release();
                Logger.log("Home func ad released");
            }
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemViewType(int position) {
            // All tiles share one view type and one layout.
            return 0;
        }

        class SimpleFuncItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;
            ImageView newMarkView;

            SimpleFuncItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv);
                iconView = (ImageView) itemView.findViewById(R.id.civ_func_ic);
                newMarkView = (ImageView) itemView.findViewById(R.id.civ_func_new_mark_ic);
            }
        }
    }
}
