/*
 * Builds lists of apps to recommend. Config entries from AssetConfig are either "package:" names,
 * intent URIs or plain package names. Names resolve to an installed app's launch activity through
 * a shared cache, while intents are matched against system apps' launcher activities. When the
 * configured entries do not give exactly the requested count, a fixed set of dialer, messaging,
 * music and web-view intents tops the list up.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAppUtils {

    /**
     * Process-wide and never cleared here. Keys are the raw config items, so "package:x" and "x"
     * are cached apart. A null resolve result is stored too, but it reads back as a miss and is
     * looked up again.
     */
    private static Map<String, ResolveInfo> resolveInfoCache = new HashMap<String, ResolveInfo>();

    /**
     * Any exception while reading config or resolving leaves whatever was added so far. The loop
     * in addApps breaks only once the count passes size, so with size 4 the list can end with 5
     * apps; addDefaultApps then adds nothing, since it works only while below size.
     */
    public static List<ApplicationInfo> getRecommendApps(Context context, int size, String... types) {
        ArrayList<ApplicationInfo> recommendApps = new ArrayList<ApplicationInfo>();
        try {
            addPackageNames(context, recommendApps, size, types);
        } catch (Exception e) {
        }
        if (recommendApps.size() != size) {
            addDefaultApps(context, recommendApps, size);
        }
        return recommendApps;
    }

    private static void addPackageNames(Context context, ArrayList<ApplicationInfo> recommendApps, int size, String... types) {
        List packageNames = AssetConfig.getList(types);
        addApps(context, recommendApps, size, packageNames);
    }

    /**
     * Each inner list is resolved on its own with the same size limit and no default top-up; an
     * empty inner list gives an empty result list.
     */
    public static List<List<ApplicationInfo>> getRecommendLists(Context context, int size, String... types) {
        List<List<ApplicationInfo>> recommendedApps = new ArrayList<List<ApplicationInfo>>();
        List<List<String>> recommendPackageNames = AssetConfig.getList(types);

        for (List<String> pkgNames : recommendPackageNames) {
            ArrayList<ApplicationInfo> recommendApps = new ArrayList<ApplicationInfo>();
            addApps(context, recommendApps, size, pkgNames);
            Logger.verbose("recommend size == " + recommendApps.size());
            recommendedApps.add(recommendApps);
        }
        Logger.verbose("recommended size == " + recommendedApps.size());
        return recommendedApps;
    }

    /**
     * Items are cast to String, so the list must hold only strings. Resolved apps are not checked
     * for duplicates in the package branches.
     */
    public static void addApps(Context context, ArrayList<ApplicationInfo> recommendApps, int size, List packageNames) {
        final PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packageNames.size(); i++) {
            String item = (String) packageNames.get(i);
            if (item.startsWith("package:")) {
                ResolveInfo info = resolveInfoCache.get(item);
                // The prefix is stripped for the lookup but kept in the cache key.
                String pkgName = item.replaceFirst("package:", "");
                // Only installed packages that have a launch intent are resolved and cached.
                if (info == null && PackageUtils.isInstalled(pkgName)) {
                    Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
                    if (launchIntent != null) {
                        info = pm.resolveActivity(launchIntent, 0);
                        resolveInfoCache.put(item, info);
                    }
                }
                if (info != null) {
                    recommendApps.add(info.activityInfo.applicationInfo);
                }
                if (recommendApps.size() > size) {
                    break;
                }
            } else if (item.startsWith("intent:")) {
                try {
                    // Parse failures are printed and the item skipped; a parsed intent adds apps
                    // only while the list is below size.
                    Intent intent = Intent.parseUri(item, Intent.URI_INTENT_SCHEME);
                    ArrayList<Intent> intents = new ArrayList<Intent>(1);
                    intents.add(intent);
                    addRecommendedIntents(recommendApps, pm, intents, size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                ResolveInfo info = resolveInfoCache.get(item);
                if (info == null && PackageUtils.isInstalled(item)) {
                    Intent launchIntent = pm.getLaunchIntentForPackage(item);
                    if (launchIntent != null) {
                        info = pm.resolveActivity(launchIntent, 0);
                        resolveInfoCache.put(item, info);
                    }
                }
                if (info != null) {
                    recommendApps.add(info.activityInfo.applicationInfo);
                }
                if (recommendApps.size() > size) {
                    break;
                }
            }
        }
    }

    @TargetApi(15)
    public static void addDefaultApps(Context context, ArrayList<ApplicationInfo> recommendApps, int size) {
        final PackageManager pm = context.getPackageManager();
        ArrayList<Intent> defaultIntents = new ArrayList<Intent>();
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:"));
        defaultIntents.add(dialIntent);
        
        Intent smsIntent = new Intent("android.intent.action.SENDTO");
        smsIntent.setData(Uri.parse("smsto:"));
        defaultIntents.add(smsIntent);
        
        Intent musicIntent = new Intent();
        musicIntent.setAction(Intent.ACTION_MAIN);
        musicIntent.addCategory(Intent.CATEGORY_APP_MUSIC);
        musicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        musicIntent.setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1"));
        defaultIntents.add(musicIntent);
        
        Intent internetIntent = new Intent(Intent.ACTION_VIEW);
        internetIntent.setData(Uri.parse("http://www.facebook.com"));
        defaultIntents.add(internetIntent);
        
        addRecommendedIntents(recommendApps, pm, defaultIntents, size);
    }

    /**
     * The size test runs once on entry, not inside the loops, so a call that starts below size can
     * still add one app per intent beyond it. For each intent, the first resolving system app
     * whose launcher activities yield an addition or an exclusion ends the search.
     */
    private static void addRecommendedIntents(ArrayList<ApplicationInfo> recommendApps, PackageManager pm, ArrayList<Intent> intents, int size) {
        if (recommendApps.size() < size) {
            Logger.trace("addRecommend size == " + intents.size());
            for (int i = 0; i < intents.size(); ++i) {
                Intent intent = intents.get(i);
                List<ResolveInfo> infos = null;
                try {
                    // An IllegalStateException from the query skips just this intent.
                    infos = pm.queryIntentActivities(intent, 0);
                } catch (IllegalStateException e) {
                    continue;
                }
                if (infos == null || infos.isEmpty()) {
                    continue;
                }
                Logger.trace("addRecommend query size == " + infos.size());

                for (int j = 0; j < infos.size(); j++) {
                    ResolveInfo info = infos.get(j);
                    boolean result = false;
                    // Only system apps are considered; other matches are passed over.
                    if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        String packageName = info.activityInfo.applicationInfo.packageName;
                        Logger.trace("addRecommend packageName == " + packageName);
                        // Uses the package's launcher activities rather than the resolved
                        // activity, so a package with no launcher entry is skipped.
                        List<ActivityInfo> activityInfoList = queryLauncherActivities(packageName, pm);
                        if (activityInfoList == null || activityInfoList.isEmpty()) {
                            continue;
                        }
                        for (ActivityInfo activityInfo : activityInfoList) {
                            Logger.trace("addRecommend activityInfo == " + activityInfo.packageName);
                            boolean isUserAdded = false;
                            // Duplicates are found by package name against everything added so
                            // far, including earlier configured apps.
                            for (ApplicationInfo recommendInfo : recommendApps) {
                                if (recommendInfo.packageName.equals(activityInfo.packageName)) {
                                    isUserAdded = true;
                                }
                            }
                            if (!isUserAdded) {
                                // Four fixed pairs of intent URI and activity-name fragment are
                                // excluded. For example, for the image-capture intent an activity
                                // whose name contains "gallery" is not added. An exclusion still
                                // sets result, so it also ends the search for this intent.
                                String URIString = intent.toUri(Intent.URI_INTENT_SCHEME);
                                if (URIString.equals("intent:#Intent;action=android.intent.action.VIEW;type=image/*;end") && activityInfo.name.contains("camera")) {
                                    result = true;
                                    continue;
                                }
                                if (URIString.equals("intent:#Intent;action=android.media.action.IMAGE_CAPTURE;end") && activityInfo.name.contains("gallery")) {
                                    result = true;
                                    continue;
                                }
                                if (URIString.equals("intent:#Intent;action=android.intent.action.PICK;type=vnd.android.cursor.dir/contact;end") && activityInfo.name.contains("Dial")) {
                                    result = true;
                                    continue;
                                }
                                if (URIString.equals("intent:#Intent;scheme=tel;action=android.intent.action.DIAL;end") && activityInfo.name.contains("People")) {
                                    result = true;
                                    continue;
                                }
                                Logger.trace("addRecommend applicationInfo == " + activityInfo.applicationInfo);
                                recommendApps.add(activityInfo.applicationInfo);
                                result = true;
                            }
                        }

                    }

                    // Every launcher activity shares one package, so the duplicate check lets at
                    // most one app in per resolve info, and this break makes it at most one per
                    // intent.
                    if (result) {
                        break;
                    }
                }

            }
        }
    }

    /**
     * Returns null rather than an empty list when the query fails or finds nothing.
     */
    private static List<ActivityInfo> queryLauncherActivities(String packageName, PackageManager pm) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfos = null;
        try {
            resolveInfos = pm.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ArrayList<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                activityInfos.add(resolveInfo.activityInfo);
            }
            return activityInfos;
        }
        return null;
    }
}
