/*
 * Wraps one entry of a media list: either a photo backed by AlbumManager.MediaInfo, or a typed
 * placeholder such as an ad, sticker, text, empty slot, link or frame. Photos take their id from
 * the MediaInfo, and every other item takes the next value of a shared static counter. equals and
 * hashCode key on the type plus whichever value that type carries.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.io.Serializable;

public final class MediaItem implements Serializable {
    /**
     * Generated ids start at 2^32, so they stay apart from photo ids as long as those remain below
     * that value.
     */
    private static long nextId = 4294967296L; //从2^32开始生成id
    // 0: ad, 1: sticker, 2: text, 3: photo, 4: empty, 5: link, 6: frame
    private final int type;
    private String url;
    private String text;
    private AlbumManager.MediaInfo source;
    private boolean loaded;
    public boolean selected;
    public int index;
    private long id;

    public long getId() {
        return id;
    }

    public MediaItem(AlbumManager.MediaInfo mediaInfo) {
        this.type = 3;
        this.source = mediaInfo;
        id = mediaInfo.id;
    }

    public MediaItem(int type) {
        this.type = type;
        id = nextId++;
    }

    /**
     * The string is kept in url for text items and in text for links; for any other type it is
     * dropped.
     */
    public MediaItem(int type, String url) {
        this.type = type;
        if (type == 2) {
            this.url = url;
        } else if (type == 5) {
            this.text = url;
        }
        id = nextId++;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        // Photos give their source path, ads give "ad", text items their url, and links "url:"
        // plus the link; every other type gives null.
        return this.isPhoto() ? source.path : isAd() ? "ad" : isText() ? url : isLink() ? ("url:" + text) : null;
    }

    public boolean isText() {
        return type == 2;
    }

    public boolean isPhoto() {
        return type == 3;
    }

    public boolean isSticker() {
        return type == 1;
    }

    public boolean isFrame() {
        return type == 6;
    }

    public boolean isAd() {
        return type == 0;
    }

    public boolean isLink() {
        return type == 5;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getAdUrl() {
        return text;
    }

    public boolean isEmpty() {
        return type == 4;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public AlbumManager.MediaInfo getSource() {
        return source;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof MediaItem))
            return false;
        MediaItem o = (MediaItem) obj;
        if (o.getType() != this.type)
            return false;
        // Ad, sticker, frame and empty items equal any item of the same type. Text items match on
        // url, and links match on text.
        if ((o.isAd() && this.isAd())
                || (o.isSticker() && this.isSticker())
                || (o.isFrame() && this.isFrame())
                || (o.isEmpty() && this.isEmpty())
                || (o.getUrl() != null && TextUtils.equals(o.getUrl(), this.url))
                || (o.isLink() && o.text != null && o.text.equals(this.text)))
            return true;
        // Otherwise both items need a source with the same id, so an item without a source equals
        // only itself.
        return !(o.getSource() == null || getSource() == null || o.getSource().id != getSource().id);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal items share a hash; ad, sticker,
        // frame and empty items hash to their type alone.
        int h = type;
        if (isText()) {
            h = 31 * h + (url == null ? 0 : url.hashCode());
        } else if (isLink()) {
            h = 31 * h + (text == null ? 0 : text.hashCode());
        } else if (source != null) {
            long sid = source.id;
            h = 31 * h + (int) (sid ^ (sid >>> 32));
        }
        return h;
    }
}
