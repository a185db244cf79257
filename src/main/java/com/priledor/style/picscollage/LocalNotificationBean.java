package com.priledor.style.picscollage;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One local push notification, read from its config map: Title, Messages (one is picked as the
 * body), Image, Icon, TitleColor/BodyColor ("#rrggbb"), ActionType (Zodiac, Filter, Sticker,
 * LiveSticker, TakePhoto, EditPhoto, Challenge, FunnyQuiz) and ActionName (the target item).
 */
public class LocalNotificationBean implements Serializable {
    private String title = "";
    private List<String> messages = new ArrayList<>();
    private String imageUrl = "";
    private String icon = "";
    private int titleColor = -1;
    private int bodyColor = -1;
    private String actionType = "";
    private String actionName;

    public LocalNotificationBean(Map<String, ?> config) {
        title = PreferenceUtils.getString(config, "", "Title");
        imageUrl = PreferenceUtils.getString(config, "", "Image");
        icon = PreferenceUtils.getString(config, "", "Icon");
        titleColor = parseColor(PreferenceUtils.getString(config, "", "TitleColor"));
        bodyColor = parseColor(PreferenceUtils.getString(config, "", "BodyColor"));
        actionType = PreferenceUtils.getString(config, "", "ActionType");
        actionName = PreferenceUtils.getString(config, null, "ActionName");
        List<?> list = PreferenceUtils.getList(config, "Messages");
        if (list != null) {
            for (Object message : list) {
                messages.add(String.valueOf(message));
            }
        }
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The first message; "" when there is none. */
    public String getBody() {
        return messages.isEmpty() ? "" : messages.get(0);
    }

    public void setMessages(List<String> messages) {
        this.messages = new ArrayList<>(messages);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBodyColor() {
        return bodyColor;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionName() {
        return actionName;
    }

    /** The action type, as the notification filters name it. */
    public String getType() {
        return actionType;
    }

    /** The target item, as the notification filters name it. */
    public String getTargetId() {
        return actionName;
    }
}
