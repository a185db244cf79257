package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * The icons of the apps shown by the launcher (app drawer, shortcuts, features), kept in memory
 * per component and user. Icons are loaded through IconCache on first use; apply reloads one,
 * removals drop them.
 */
public class AppModel {

    private final HashMap<Key, Bitmap> icons = new HashMap<>();

    /** The icon of the activity the intent starts, for that user; loaded and kept on first use. */
    public Bitmap getIcon(Intent intent, UserHandle user) {
        ComponentName component = intent == null ? null : intent.getComponent();
        Key key = component == null ? null : new Key(component, user);
        synchronized (icons) {
            Bitmap icon = key == null ? null : icons.get(key);
            if (icon != null) {
                return icon;
            }
        }
        Bitmap icon = IconCache.getInstance(BaseApplication.getContext()).getIcon(intent);
        if (key != null && icon != null) {
            synchronized (icons) {
                icons.put(key, icon);
            }
        }
        return icon;
    }

    /**
     * Reloads the icon of the component for the pack's user in the background, then runs the
     * callback on the main thread. With reload false a kept icon is left as it is.
     */
    public void apply(ComponentName component, IconPackInfo iconPack, Runnable callback, boolean reload) {
        Key key = new Key(component, iconPack == null ? null : iconPack.getUser());
        MainThreadHandler.runInBackground(() -> {
            boolean load;
            synchronized (icons) {
                load = reload || !icons.containsKey(key);
                if (load) {
                    icons.remove(key);
                }
            }
            if (load) {
                getIcon(new Intent(Intent.ACTION_MAIN).setComponent(component), key.user);
            }
            if (callback != null) {
                MainThreadHandler.runOnMainThread(callback);
            }
        });
    }

    /**
     * The app's details changed (update, relabel): its label is read again from result and, with
     * reloadIcon, its icon is loaded again.
     */
    public void onItemUpdated(AppInfo info, SearchResult result, boolean reloadIcon) {
        info.label = result.getLabel(BaseApplication.getContext().getPackageManager());
        info.title = info.label;
        if (reloadIcon) {
            UserHandle user = info.query == null ? null : info.query.getUser();
            ComponentName component = info.getTargetComponent();
            if (component != null) {
                synchronized (icons) {
                    icons.remove(new Key(component, user));
                }
            }
            info.icon = getIcon(info.getIntent(), user);
        }
    }

    /** A launcher feature (themes, boost...) is kept with its own icon, under the feature's name. */
    public void addFeature(ItemInfo feature, String name, IconPackInfo iconPack) {
        Bitmap icon = feature.getIcon(this);
        if (icon != null) {
            synchronized (icons) {
                icons.put(new Key(new ComponentName("feature", name), iconPack == null ? null : iconPack.getUser()), icon);
            }
        }
    }

    /** The app left the drawer: its icons are dropped, for every user. */
    public void onItemRemoved(AppInfo app) {
        ComponentName component = app == null ? null : app.getTargetComponent();
        if (component == null) {
            return;
        }
        synchronized (icons) {
            Iterator<Map.Entry<Key, Bitmap>> it = icons.entrySet().iterator();
            while (it.hasNext()) {
                if (component.equals(it.next().getKey().component)) {
                    it.remove();
                }
            }
        }
    }

    /** The component is gone for the pack's user: its icon is dropped. */
    public void onComponentRemoved(ComponentName component, IconPackInfo iconPack) {
        synchronized (icons) {
            icons.remove(new Key(component, iconPack == null ? null : iconPack.getUser()));
        }
    }

    private static final class Key {
        final ComponentName component;
        final UserHandle user;

        Key(ComponentName component, UserHandle user) {
            this.component = component;
            this.user = user;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return Objects.equals(component, other.component) && Objects.equals(user, other.user);
        }

        @Override
        public int hashCode() {
            return Objects.hash(component, user);
        }
    }
}
