package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** Finds the launchable activities of a package (or of all packages) for a user profile. */
public class SearchResultsProvider {

    private static SearchResultsProvider instance;

    private final Context context;

    public static synchronized SearchResultsProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SearchResultsProvider(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private SearchResultsProvider(Context context) {
        this.context = context;
    }

    /**
     * The MAIN/LAUNCHER activities of packageName (all packages when null). The launcher shows
     * the apps of its own user, so other profiles have none.
     */
    public List<SearchResult> search(String packageName, IconPackInfo user) {
        List<SearchResult> results = new ArrayList<>();
        if (user != null && !user.equals(IconPackInfo.getInstance())) {
            return results;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null) {
                results.add(new SearchResult(info));
            }
        }
        return results;
    }
}
