package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * An item that starts something (an app, a shortcut or a feature) through its intent. Items in
 * folders and in the quick-apps bar are ordered by index, rank and position.
 */
public class ItemInfo extends AppEntry {

    public Intent intent;
    public int flags;
    /** When the item was added to its folder. */
    public long addedTime;
    /** Place in its folder, -1 when in none. */
    public int index = -1;
    public int rank;
    public int position;
    /** Whether the user may rename / change the item, and remove it from the desktop. */
    public boolean editable = true;
    public boolean removable = true;
    /** The item's own icon (a feature's, a theme's); null: the app's icon from the icon cache. */
    protected android.graphics.Bitmap icon;
    /** The theme the item's icon was made for, or null. */
    protected ThemeInfo theme;

    public ItemInfo() {
    }

    /** A copy of other's place, title, intent and flags. */
    public ItemInfo(ItemInfo other) {
        id = other.id;
        itemType = other.itemType;
        container = other.container;
        screen = other.screen;
        cellX = other.cellX;
        cellY = other.cellY;
        spanX = other.spanX;
        spanY = other.spanY;
        title = other.title;
        iconPackInfo = other.iconPackInfo;
        intent = other.intent == null ? null : new Intent(other.intent);
        flags = other.flags;
        addedTime = other.addedTime;
        index = other.index;
        rank = other.rank;
        position = other.position;
        editable = other.editable;
        removable = other.removable;
        icon = other.icon;
        theme = other.theme;
        card = other.card;
    }

    public void setIcon(android.graphics.Bitmap icon) {
        this.icon = icon;
    }

    /** The item's own icon, else its app's icon from model (null without a model). */
    public android.graphics.Bitmap getIcon(AppModel model) {
        return icon != null ? icon : toBitmap(model);
    }

    /** The item is shown under theme: its own icon is made again for it on the next render. */
    public void setTheme(ThemeInfo theme) {
        this.theme = theme;
    }

    /** The badge card shown on the item's icon (update, lucky, selling point...), or null. */
    protected FeatureCard card;

    public void setCard(FeatureCard card) {
        this.card = card;
    }

    /** Hands the item to the model that keeps it; plain app items are read by the model itself. */
    public void accept(AppModel appModel) {
    }

    public Intent getIntent() {
        return intent;
    }

    /** The component the intent starts, or null. */
    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }

    public ComponentName getComponentName2() {
        return getTargetComponent();
    }

    public String getPackageName() {
        ComponentName component = getTargetComponent();
        if (component != null) {
            return component.getPackageName();
        }
        return intent == null ? null : intent.getPackage();
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    /** The item's icon from model's icon cache (for its intent and user); null without a model. */
    public android.graphics.Bitmap toBitmap(AppModel model) {
        if (model == null) {
            return null;
        }
        return model.getIcon(getIntent(), iconPackInfo == null ? null : iconPackInfo.getUser());
    }

    /** How many items this one stands for: 1, or the contents of a group. */
    public int getItemCount() {
        return 1;
    }

    @Override
    public String getKey() {
        ComponentName component = getTargetComponent();
        return component == null ? null : component.flattenToString();
    }

    @Override
    public void fillValues(Context context, ContentValues values) {
        super.fillValues(context, values);
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
        values.put("rank", rank);
    }
}
