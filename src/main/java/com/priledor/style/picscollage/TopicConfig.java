package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Remote switches grouped by test topic (topic-xxxx ids, as RemoteStats reports under): a value is
 * read from the app's remote config under Topics / topic / key, else the default applies.
 */
public final class TopicConfig {

    private TopicConfig() {
    }

    /** Called at app start, before the topic values are read (they come with the remote config). */
    public static void init(Context context) {
        Logger.d("TopicConfig", "topics of " + context.getPackageName() + " read from the remote config");
    }

    public static boolean getBoolean(String topic, String key, boolean defaultValue) {
        return AssetConfig.getBoolean(defaultValue, "Topics", topic, key);
    }
}
