/*
 * Alert dialog confirming that apps were locked, showing their icons in a horizontal list. The
 * constructor copies the icon paths of at most maxToShow apps from the front of the given list.
 * onCreate uses that count to choose singular or plural wording for the title and fills the list
 * through an inner adapter. It also logs a show event and wires a button that dismisses the
 * dialog. The adapter loads icons for positions 0 to 4, shows a fixed drawable at position 5 and
 * leaves later positions blank.
 */
package com.priledor.style.picscollage;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class LockSuccessDialog extends android.app.AlertDialog {

    private List<String> thumbnailPaths = new ArrayList<>();

    public LockSuccessDialog(Context context, List<AppInfo> appList, int maxToShow) {
        super(context);

        // Example: with 8 apps and maxToShow 6, paths for apps 0 to 5 are kept and the loop breaks
        // at 6. A maxToShow of 0 or less keeps none.
        for (int i = 0; i < appList.size(); i ++) {
            if (i < maxToShow) {
                thumbnailPaths.add(appList.get(i).getIconPath());
            } else {
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp);

        // Set title
        TextView title = (TextView) findViewById(R.id.a9x);
        // The title picks one of two strings depending on whether exactly one path was kept.
        title.setText(getContext().getString(R.string.g7, thumbnailPaths.size() == 1 ?
                getContext().getString(R.string.fs) : getContext().getString(R.string.ft)));

        // Set thumbnail list
        RecyclerView thumbnailList = (RecyclerView) findViewById(R.id.a9y);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailList.setLayoutManager(layoutManager);
        ThumbnailAdapter adapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(adapter);
        // The adapter reads thumbnailPaths directly, so the list shows one item per kept path.
        adapter.notifyDataSetChanged();

        Analytics.logEvent("AppLock_Alert_LockSuccessfully_Show");

        findViewById(R.id.a9z).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss is skipped when the activity behind the dialog's context is invalid.
                if (!ActivityUtils.isActivityInvalid(ActivityUtils.getActivity(getContext()))) {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    class ThumbnailAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.n5, parent, false);
            return new ThumbnailHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThumbnailHolder) {
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
                // Positions 0 to 4 show app icons, and position 5 shows a fixed drawable in place
                // of the sixth app's icon. Later positions are cleared because recycled holders
                // may still hold an earlier image.
                if (position < 5) {
                    // Thumbnail
                    Drawable item = ThemeManager.getInstance().getIconLoader().loadIcon(thumbnailPaths.get(position));
                    thumbnailHolder.thumbnail.setImageDrawable(item);
                } else if (position == 5) {
                    thumbnailHolder.thumbnail.setImageDrawable(DrawableCache.getInstance().getDrawable(getContext(), R.drawable.cy));
                } else {
                    thumbnailHolder.thumbnail.setImageDrawable(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return thumbnailPaths.size();
        }

        class ThumbnailHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;


            public ThumbnailHolder(View itemView) {
                super(itemView);

                // The cast requires this view in the item layout to be an AppCompatImageView.
                thumbnail = (AppCompatImageView) itemView.findViewById(R.id.atc);
            }
        }
    }

}
