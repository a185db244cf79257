package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

/**
 * An app in the app drawer: a launchable activity, identified by its component, with its label
 * and icon.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public CharSequence label;
    public Bitmap icon;
    /** The user profile the app was found for. */
    public IconPackInfo query;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    /** The app of result, found for user; its icon comes from appModel. */
    public AppInfo(Context context, SearchResult result, IconPackInfo user, AppModel appModel) {
        this();
        componentName = result.getComponentName();
        label = result.getLabel(context.getPackageManager());
        title = label;
        query = user;
        iconPackInfo = user;
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ApplicationInfo app = result.getAppInfo();
        if (app != null) {
            flags = ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? Launcher.FLAG_DOWNLOADED : 0)
                    | ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? Launcher.FLAG_UPDATED_SYSTEM_APP : 0);
        }
        if (appModel != null) {
            icon = appModel.getIcon(intent, user == null ? null : user.getUser());
        }
    }

    /** The key the icon loader finds the app's icon by: its flattened component. */
    public String getIconPath() {
        return componentName == null ? null : componentName.flattenToShortString();
    }

    /** The app's identity in the drawer: its component and user. */
    public AppComponentKey getComponentKey() {
        return new AppComponentKey(componentName, query);
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName != null ? componentName : super.getTargetComponent();
    }
}
