package com.priledor.style.picscollage;

/**
 * Maps a push category name (ChargeReport, dailyRecommend...) to the push topic it is subscribed
 * under; null when the name has no topic.
 */
public abstract class TopicMapper {
    public abstract String toTopic(String name);
}
