package com.priledor.style.picscollage;

/**
 * One news story of the minus-one news feed: its title (the first line is the headline) and when
 * it was published. getTime() is the story's age, the length of time the feed shows ("3h").
 */
public class NewsItem {

    private final String title;
    private final long publishTime;

    public NewsItem(String title, long publishTime) {
        this.title = title;
        this.publishTime = publishTime;
    }

    public String getTitle() {
        return title;
    }

    /** Milliseconds since the story was published. */
    public long getTime() {
        return System.currentTimeMillis() - publishTime;
    }
}
