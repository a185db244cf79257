package com.priledor.style.picscollage;

/**
 * Holds the mapper that turns a push category name into the topic it is subscribed under
 * (the camera library sets PushTopicMapper at start).
 */
public final class PushTopicRegistry {
    private static volatile TopicMapper mapper;

    private PushTopicRegistry() {
    }

    public static void setMapper(TopicMapper topicMapper) {
        mapper = topicMapper;
    }
}
