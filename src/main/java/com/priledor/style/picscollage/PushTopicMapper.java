/*
 * Maps three internal topic names to fixed push topic identifiers by exact comparison. Any other
 * name, including null, maps to null.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

public class PushTopicMapper extends TopicMapper {

    @Override
    public String toTopic(String topic) {
        if (TextUtils.equals(topic, "ChargeReport")) {
            return "topic-6xbb76h99";
        } else if (TextUtils.equals(topic, "dailyRecommend")) {
            return "topic-6xxuzk1ff";
        } else if (TextUtils.equals(topic, "NotificationPush")) {
            return "topic-6yht7xfui";
        }

        return null;
    }
}
