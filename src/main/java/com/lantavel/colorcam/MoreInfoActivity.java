/*
 * Shows a details screen for one media item passed in the launching intent as a serializable
 * MediaInfo. onCreate turns the item into label/value string pairs: title, type, album, formatted
 * date, resolution, readable size and path. InfoAdapter shows these pairs in a vertical
 * RecyclerView, and DividerDecoration draws the theme's list divider under each row. InfoHolder
 * keeps the two text views each row fills, and the toolbar's up button closes the screen.
 */
package com.lantavel.colorcam;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.HostActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreInfoActivity extends HostActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.activity_more_info);

        Toolbar toolbar = (Toolbar) findViewById(AppResources2.IdRes.toolbar);
        toolbar.setTitle(AppResources2.StringRes.action_more_info);
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without the "intent_key_info" extra the list gets no adapter and the screen stays empty.
        if (getIntent().getSerializableExtra("intent_key_info") != null) {
            AlbumManager.MediaInfo mediaInfo = (AlbumManager.MediaInfo) getIntent().getSerializableExtra("intent_key_info");
            // Uses an abbreviated month and a 12-hour clock with AM/PM in the default locale;
            // dateTaken is read as milliseconds since the epoch.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
            // Each entry is {label, value}, and list order is display order.
            List<String[]> list = new ArrayList<>();
            list.add(new String[]{getString(AppResources2.StringRes.more_info_title), mediaInfo.title});
            list.add(new String[]{getString(AppResources2.StringRes.more_info_type), mediaInfo.type});
            list.add(new String[]{getString(AppResources2.StringRes.more_info_album), mediaInfo.album});
            list.add(new String[]{getString(AppResources2.StringRes.more_info_date), sdf.format(new Date(mediaInfo.dateTaken))});
            list.add(new String[]{getString(AppResources2.StringRes.more_info_resolution), mediaInfo.resolution});
            list.add(new String[]{getString(AppResources2.StringRes.more_info_size), formatSize(mediaInfo.sizeInBytes)});
            list.add(new String[]{getString(AppResources2.StringRes.more_info_path), mediaInfo.path});

            RecyclerView recyclerView = (RecyclerView) findViewById(AppResources2.IdRes.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerDecoration(this, DividerDecoration.VERTICAL_LIST));
            InfoAdapter adapter = new InfoAdapter(list);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Sizes under 1024, negatives included, print as plain bytes. Larger ones use exp = floor(log
     * base 1024 of size) and take the unit letter at exp-1 in "KMGTPE": 1536 gives "1.5 KB" and
     * 5,000,000 gives "4.8 MB". %.1f follows the default locale, so the decimal point may be a
     * comma.
     */
    private String formatSize(long size) {
        String hrSize = null;
        if (size < 1024) {
            hrSize = size + " B";
        } else {
            int exp = (int) (Math.log(size) / Math.log(1024));
            char pre = ("KMGTPE").charAt(exp - 1);
            hrSize = String.format("%.1f %sB", size / Math.pow(1024, exp), "" + pre);        }
        return hrSize;
    }

    /**
     * Looks up the label and value views once per inflated row, so binding only sets text.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView detailView;

        public InfoHolder(View itemView) {
            super(itemView);

            descView = (TextView) itemView.findViewById(AppResources2.IdRes.desc);
            detailView = (TextView) itemView.findViewById(AppResources2.IdRes.detail);
        }
    }

    /**
     * Holds the caller's list by reference; getItemCount treats a null list as empty.
     */
    public static class InfoAdapter extends RecyclerView.Adapter<InfoHolder> {
        List<String[]> items;

        public InfoAdapter(List<String[]> items) {
            this.items = items;
        }

        @Override
        public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new InfoHolder(inflater.inflate(AppResources2.LayoutRes.item_photo_info, parent, false));
        }

        @Override
        public void onBindViewHolder(InfoHolder holder, int position) {
            // pair[0] is the label and pair[1] the value, matching how onCreate builds the list.
            String[] pair = items.get(position);
            holder.descView.setText(pair[0]);
            holder.detailView.setText(pair[1]);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Draws the theme's listDivider drawable after each child and reserves matching space through
     * getItemOffsets, in either list orientation.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

        static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

        static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

        private Drawable divider;
        private int orientation;

        public DividerDecoration(Context context, int orientation) {
            // The attribute array is recycled right after the drawable is read, as TypedArray
            // requires.
            final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
            divider = typedArray.getDrawable(0);
            typedArray.recycle();
            setOrientation(orientation);
        }

        /**
         * Any value other than the two LinearLayoutManager orientations throws
         * IllegalArgumentException.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (orientation == VERTICAL_LIST) {
                drawVertical(c, parent, state);
            } else {
                drawHorizontal(c, parent, state);
            }
        }

        /**
         * Spans the parent's padded width and starts each divider just below the child's bottom
         * margin, filling the space getItemOffsets reserved.
         */
        private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * The horizontal counterpart: spans the padded height and sits just right of each child's
         * right margin.
         */
        private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * Adds the divider's intrinsic height below each item in vertical mode, or its intrinsic
         * width to the right in horizontal mode; every item, the last included, gets this space.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (orientation == HORIZONTAL_LIST) {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes this activity and returns to whatever is beneath it in the
        // back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
