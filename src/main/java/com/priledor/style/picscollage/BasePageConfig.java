package com.priledor.style.picscollage;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.List;

/**
 * What a host app gives the call-flash (screen flash) pages: their options menu, typefaces, the
 * theme config list the pages build their items from (told back through onItemsLoaded), and the
 * privacy policy / terms of service links with their titles.
 */
public abstract class BasePageConfig {

    public abstract boolean onPrepareOptionsMenu(Menu menu);

    public abstract void onCreateOptionsMenu(MenuInflater inflater, Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem item);

    public abstract Typeface getSemiboldTypeface();

    public abstract Typeface getRegularTypeface();

    public abstract List<?> getThemeConfigList();

    public abstract void onItemsLoaded(List<ContentItem> newList);

    public abstract String getPrivacyPolicyUrl();

    public abstract String getTermsOfServiceUrl();

    public abstract String getPrivacyPolicyTitle();

    public abstract String getTermsOfServiceTitle();
}
