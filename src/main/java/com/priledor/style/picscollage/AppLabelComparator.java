/*
 * Orders app entries and widget providers for display: entries of the current user come before
 * those of other users, and within each group labels are compared with the default-locale
 * Collator. Each object is turned into a component-plus-user key, which both decides the user
 * group and indexes a label cache, so each label is loaded once until clearCache is called.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.belbera.zodiac.launcher.desktop.widget.LauncherAppWidgetProviderInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/**
 * AppLabelComparator - 应用标签比较器
 * 
 * 用于比较应用标签，实现按字母顺序排序
 */
public class AppLabelComparator implements Comparator<Object> {
    
    /**
     * Labels keyed by component and user; compare fills it as entries are first seen, and only
     * clearCache empties it, so call that when labels may have changed.
     */
    private final HashMap<AppComponentKey, String> labelCache;
    private final Collator collator;
    private final IconCache iconCache;
    private final IconPackInfo userHelper;
    private final PackageManager packageManager;
    
    public AppLabelComparator(Context context) {
        iconCache = IconCache.getInstance(context);
        packageManager = context.getPackageManager();
        labelCache = new HashMap<>();
        collator = Collator.getInstance();
        userHelper = IconPackInfo.getUserHelper();
    }
    
    /**
     * 清空标签缓存
     */
    public void clearCache() {
        labelCache.clear();
    }
    
    @Override
    public final int compare(Object appInfoA, Object appInfoB) {
        AppComponentKey componentKeyA = toComponentKey(appInfoA);
        AppComponentKey componentKeyB = toComponentKey(appInfoB);
        boolean differentUserA = !userHelper.equals(componentKeyA.user);
        boolean differentUserB = !userHelper.equals(componentKeyB.user);
        
        // 两者都属于或都不属于当前用户时比较标签
        // 仅第一个不同则返回1
        // 仅第二个不同则返回-1
        if (!differentUserA || differentUserB) {
            if (differentUserA || !differentUserB) {
                String labelA = labelCache.get(componentKeyA);
                String labelB = labelCache.get(componentKeyB);
                
                // A missing label is loaded and stored; since get also returns null for a stored
                // null, a null label would be reloaded on every comparison.
                if (labelA == null) {
                    labelA = loadLabel2(appInfoA);
                    labelCache.put(componentKeyA, labelA);
                }
                if (labelB == null) {
                    labelB = loadLabel2(appInfoB);
                    labelCache.put(componentKeyB, labelB);
                }
                
                return collator.compare(labelA, labelB);
            }
            return -1;
        }
        return 1;
    }
    
    /**
     * 转换到组件键
     */
    private AppComponentKey toComponentKey(Object appInfo) {
        // Anything that is not a LauncherAppWidgetProviderInfo is cast to ResolveInfo, so other
        // types throw ClassCastException; activities take their user from
        // IconPackInfo.getUserHelper(), the same call that sets userHelper.
        if (appInfo instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo info = (LauncherAppWidgetProviderInfo) appInfo;
            return new AppComponentKey(info.provider, iconCache.getUser(info));
        } else {
            ResolveInfo info = (ResolveInfo) appInfo;
            ComponentName componentName = new ComponentName(
                info.activityInfo.packageName,
                info.activityInfo.name
            );
            return new AppComponentKey(componentName, IconPackInfo.getUserHelper());
        }
    }
    
    /**
     * 加载标签
     */
    private String loadLabel2(Object appInfo) {
        if (appInfo instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo info = (LauncherAppWidgetProviderInfo) appInfo;
            return PackageUtils.normalize((CharSequence) iconCache.getLabel(info));
        } else {
            ResolveInfo info = (ResolveInfo) appInfo;
            return PackageUtils.normalize(info.loadLabel(packageManager));
        }
    }
}
