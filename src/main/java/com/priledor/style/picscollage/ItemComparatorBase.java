package com.priledor.style.picscollage;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.Comparator;

/**
 * Orders launcher items by the user profile they belong to: items of the same user are equal, the
 * launcher's own user comes first and other profiles follow by their serial number. Subclasses
 * order by title and fall back to this.
 */
public abstract class ItemComparatorBase<T extends AppEntry> implements Comparator<T> {

    private final UserManager userManager;
    private final IconPackInfo myUser;

    public ItemComparatorBase(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        myUser = IconPackInfo.getInstance();
    }

    @Override
    public int compare(T lhs, T rhs) {
        return compareItems(lhs, rhs);
    }

    public int compareItems(T lhs, T rhs) {
        IconPackInfo a = lhs.iconPackInfo;
        IconPackInfo b = rhs.iconPackInfo;
        if (a == null ? b == null : a.equals(b)) {
            return 0;
        }
        if (myUser.equals(a)) {
            return -1;
        }
        if (myUser.equals(b)) {
            return 1;
        }
        return Long.compare(serial(a), serial(b));
    }

    private long serial(IconPackInfo user) {
        if (user == null || userManager == null) {
            return Long.MAX_VALUE;
        }
        UserHandle handle = user.getUser();
        return userManager.getSerialNumberForUser(handle);
    }
}
