/*
 * Renders a home-screen section of four shortcut tiles in a two-column grid nested inside one row
 * of the outer list, and reports a tapped tile to the shared PositionListener as a target id. The
 * outer delegate claims items of type 6, inflates the section layout and creates one inner
 * FlatFuncAdapter. That adapter's index-aligned arrays supply each tile's label, background, icon
 * and target id. The outer adapter reaches the inner one through the adapter field: a
 * NEW_ANIMATION_PAYLOAD rebinds every tile, while refreshActionItem rebinds only the tile with a
 * matching target id. New-mark badges come from the effects new-mark flag and the beauty menu
 * usage store, and pop in with a scale animation.
 */
package com.priledor.style.picscollage;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.keyboardutils.view.HSGifImageView;

import java.util.List;

final class FlatFuncDelegate extends ItemDelegate<HomeItem> {

    /**
     * Inner adapter from the latest onCreateViewHolder call and null before it; refreshActionItem
     * checks for null but onBindViewHolder does not, so the section must be created before it is
     * bound.
     */
    private FlatFuncAdapter adapter;
    private HomeAdapter.PositionListener listener;

    FlatFuncDelegate(HomeAdapter.PositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(HomeItem homeItem) {
        return homeItem.getType() == 6;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_function_frag_flat_style, parent, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_func_items);
        // Left and right padding are 1/24 of the screen width, top padding is 1/18 and bottom
        // padding is zero; on a 1080 px wide screen that gives 45 px at the sides and 60 px at the
        // top.
        recyclerView.setPadding((int) (ScreenUtils2.screenWidth * 0.041666668F), (int) (ScreenUtils2.screenWidth * 0.055555556f), (int) (ScreenUtils2.screenWidth * 0.041666668F), 0);
        // Six spans with every item taking three gives two tiles per row, so the four tiles form a
        // 2 by 2 grid.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.context, 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FlatFuncAdapter();
        recyclerView.setAdapter(adapter);

        return new FuncGroupViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(final HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean needPadding, boolean shouldAlignChild) {
        // Only a String payload equal to NEW_ANIMATION_PAYLOAD does anything: it rebinds every
        // tile so badges and their pop-in replay; an empty or different payload leaves the inner
        // list as it was bound.
        if (!payloads.isEmpty() && payloads.get(0) instanceof String && payloads.get(0).equals(HomeAdapter.NEW_ANIMATION_PAYLOAD)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(HomeItem item) {
        return 2;
    }

    /**
     * Rebinds the single tile whose target id equals type, e.g. 8 rebinds the tile at index 1; it
     * is ignored before the adapter exists or for an unknown id.
     */
    public void refreshActionItem(int type) {
        if (adapter != null) {
            adapter.refreshActionItem(type);
        }
    }

    class FlatFuncAdapter extends RecyclerView.Adapter<FlatFuncAdapter.FlatFuncItemViewHolder> {
        /**
         * Labels are read once per adapter instance from application resources, so a changed
         * string only shows up in a newly created adapter.
         */
        private final String beautyLabel = BaseApplication.get().getResources().getString(R.string.edit_menu_beauty);
        private final String cameraLabel = BaseApplication.get().getResources().getString(R.string.album_menu_action_camera);
        private final String effectsLabel = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_effects);
        private final String zodiacLabel = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_zodiac);
        private final String quizLabel = BaseApplication.get().getResources().getString(R.string.home_fragment_subtitle_quiz);
        /**
         * labels, backgroundResIds, iconResIds and targetIds are index-aligned, with entry i of
         * each describing tile i, so adding or reordering a tile means editing all four arrays
         * together; getItemCount follows labels.
         */
        private final String[] labels = new String[]{beautyLabel, cameraLabel, effectsLabel, quizLabel};
        private final int[] backgroundResIds = new int[]{R.drawable.home_edit_bg, R.drawable.home_camera_bg, R.drawable.home_store_bg, R.drawable.home_funny_quiz_bg};
        private final int[] iconResIds = new int[]{R.drawable.home_edit_icon, R.drawable.home_camera_icon, R.drawable.home_store_icon, OtherResources.IdRes.quiz};
        /**
         * Target ids sent to the listener: index 0 sends 9, index 1 sends 8, index 2 sends 0 and
         * index 3 sends 11.
         */
        private final int[] targetIds = new int[]{9, 8, 0, 11};

        @Override
        public FlatFuncItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_func_item_flat_style, parent, false);
            return new FlatFuncItemViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final FlatFuncItemViewHolder holder, int position) {
            // Arrays are indexed by the holder's adapter position at bind time, and the click
            // handler below captures this same value.
            final int adapterPosition = holder.getAdapterPosition();
            holder.titleView.setText(labels[adapterPosition]);
            // The quiz label gets two lines and every other label one; both branches set it
            // because recycled holders keep their previous line count.
            if (labels[adapterPosition].equals(quizLabel)) {
                holder.titleView.setLines(2);
            } else {
                holder.titleView.setLines(1);
            }
            holder.iconView.setImageResource(iconResIds[adapterPosition]);
            holder.contentView.setBackgroundResource(backgroundResIds[adapterPosition]);

            final boolean isBeauty = TextUtils.equals(beautyLabel, labels[position]);
            final boolean isEffects = TextUtils.equals(effectsLabel, labels[position]);

            // Effects shows the badge while its new-mark key is shown, and beauty shows it while
            // the usage store reports MENU_HOME_BEAUTY as used; otherwise it is hidden explicitly
            // so a recycled holder doesn't keep a stale badge.
            if (isEffects && AdConfig.getNewMarkManager().isShown(AdConfig.KEY_EFFECTS_NEW_MARK)) {
                holder.newMarkView.setVisibility(View.VISIBLE);
                popInView(holder.newMarkView);
            } else if (isBeauty && MenuUsageStore.getInstance().isUsed("MENU_HOME_BEAUTY")) {
                holder.newMarkView.setVisibility(View.VISIBLE);
                popInView(holder.newMarkView);
            } else {
                holder.newMarkView.setVisibility(View.GONE);
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The tap is handled 200 ms later on the view's queue, and nothing happens at
                    // all without a listener. The badge is hidden on any tile, but only the
                    // effects key is dismissed in the new-mark manager, so the beauty badge shows
                    // again on a later bind while its usage flag still holds.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPositionSelected(targetIds[adapterPosition]);
                                holder.newMarkView.setVisibility(View.GONE);
                                if (isEffects) {
                                    AdConfig.getNewMarkManager().dismiss(AdConfig.KEY_EFFECTS_NEW_MARK);
                                }
                            }
                        }
                    }, 200);
                }
            });
        }

        class FlatFuncItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            HSGifImageView iconView;
            View contentView;
            View cardView;
            ImageView newMarkView;

            FlatFuncItemViewHolder(View itemView, int type) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv);
                iconView = (HSGifImageView) itemView.findViewById(R.id.civ_func_ic);
                contentView = itemView.findViewById(R.id.ll_content);
                cardView = itemView.findViewById(R.id.card_view);
                newMarkView = (ImageView) itemView.findViewById(R.id.civ_func_new_mark_ic);
                // Overrides the layout's percent values for the icon, setting its top margin to
                // 13% and its width to 22% of the parent. Doing this in the constructor means the
                // values apply from the first layout.
                PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.getPercentLayoutInfo().topMarginPercent = 0.13f;
                layoutParams.getPercentLayoutInfo().widthPercent = 0.22f;
            }
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        private void popInView(final View view) {
            if (view != null) {
                // Scales from zero to full size about the view's centre, once, over 500 ms;
                // fillAfter keeps the final scale after it ends.
                ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                view.startAnimation(animation);
            }
        }

        /**
         * A linear search maps a target id to its tile index, with -1 meaning no match; on a
         * match, notifyItemChanged without a payload makes that tile go through the full bind
         * again.
         */
        private void refreshActionItem(int position) {
            int targetIndex = -1;
            for (int i = 0; i < targetIds.length; i++) {
                if (targetIds[i] == position) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex >= 0) {
                notifyItemChanged(targetIndex);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder passes this value to the holder constructor: 0 for indexes 0 and
            // 1, and 1 for the rest.
            return position <= 1 ? 0 : 1;
        }
    }
}
