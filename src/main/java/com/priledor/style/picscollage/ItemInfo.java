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
