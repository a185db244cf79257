/*
 * List row of view type 70 that holds a styled title and subtitle, a source string, a highlight
 * flag and a timestamp, with the timestamp passed to the constructor first.
 */
package com.priledor.style.picscollage;

import android.text.Spanned;

public class MessageItem implements ListItem {
    public Spanned title;
    public Spanned subtitle;
    public String source;
    public boolean highlighted;
    public long timestamp;

    public MessageItem(long timestamp, Spanned title, Spanned subtitle, String source, boolean highlighted) {
        this.timestamp = timestamp;
        this.title = title;
        this.subtitle = subtitle;
        this.source = source;
        this.highlighted = highlighted;
    }

    @Override
    public int getViewType() {
        return 70;
    }
}
