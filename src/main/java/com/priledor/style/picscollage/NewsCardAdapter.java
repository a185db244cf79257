/*
 * Feeds a list view with news rows: the first line of each item's title, its formatted time, and
 * an image whose visibility follows one flag for all rows. The holder built on first inflation is
 * kept in the view's tag and reused when the list passes that view back.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.List;

public class NewsCardAdapter extends BaseAdapter {
    private List<NewsItem> items;
    private LayoutInflater inflater;
    private boolean showImages;

    public NewsCardAdapter(List<NewsItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; this method does not itself ask the list view to redraw.
     */
    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    /**
     * Whether to show the image of each item
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsCardViewHolder holder;
        if (convertView == null) {
            holder = new NewsCardViewHolder();
            // With a null root, layout params declared on the row's root element are not applied.
            convertView = inflater.inflate(R.layout.sz, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.b9b);
            holder.titleView = (TextView) convertView.findViewById(R.id.b9_);
            holder.timeView = (TextView) convertView.findViewById(R.id.b9a);
            convertView.setTag(holder);
        } else {
            holder = (NewsCardViewHolder) convertView.getTag();
        }
        String title = items.get(position).getTitle();
        if (title != null) {
            String[] tempTitles = title.split("\n");
            // A title made only of a newline splits into an empty array and is kept whole; "Top
            // story" followed by a newline and more text becomes "Top story".
            if (tempTitles.length > 0) {
                title = tempTitles[0];
            }
        }
        holder.titleView.setText(title);

        String time = TimeFormatter.format(items.get(position).getTime());
        holder.timeView.setText(time);

        // INVISIBLE keeps the image's space, so rows keep the same layout whether or not images
        // are shown.
        if (showImages) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class NewsCardViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView timeView;
    }
}
