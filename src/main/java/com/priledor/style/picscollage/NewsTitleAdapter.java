/*
 * Feeds a list view with text-only news rows: the first line of each item's title and its
 * formatted time. Each row view is inflated once, its two text views are cached in a holder kept
 * in the view's tag, and both are reused when the list hands the view back.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.List;

public class NewsTitleAdapter extends BaseAdapter {
    private List<NewsItem> items;
    private LayoutInflater inflater;

    public NewsTitleAdapter(List<NewsItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        NewsTitleViewHolder holder;
        if (convertView == null) {
            holder = new NewsTitleViewHolder();
            // Passing the parent with false applies the row layout's params without attaching the
            // row, which the list does itself.
            convertView = inflater.inflate(R.layout.t0, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.b9_);
            holder.timeView = (TextView) convertView.findViewById(R.id.b9a);
            convertView.setTag(holder);
        } else {
            holder = (NewsTitleViewHolder) convertView.getTag();
        }
        String title = items.get(position).getTitle();
        if (title != null) {
            String[] tempTitles = title.split("\n");
            // Keeps only the first line; a title that is just a newline splits to an empty array
            // and is left unchanged.
            if (tempTitles.length > 0) {
                title = tempTitles[0];
            }
        }
        holder.titleView.setText(title);

        String time = TimeFormatter.format(items.get(position).getTime());
        holder.timeView.setText(time);
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class NewsTitleViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
