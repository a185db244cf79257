/*
 * Supplies the page settings that override BasePageConfig: a fixed set of icon drawables,
 * options-menu hooks that add nothing, the custom semibold and regular typefaces, and theme
 * entries read from the asset config. It refreshes screen-flash items after they load. Policy and
 * terms links come from asset config keys, and both titles are fixed strings.
 */
package com.priledor.style.picscollage;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.belbera.zodiac.launcher.R;

import java.util.List;

public class PolicyPageConfig extends BasePageConfig {

    /**
     * Eight drawable resource ids, held per instance.
     */
    int[] iconResIds = {R.drawable.a18, R.drawable.a19,
            R.drawable.a1_, R.drawable.a1a,
            R.drawable.a1b, R.drawable.a1l,
            R.drawable.a1m, R.drawable.a1n};

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return false;
    }

    @Override
    public void onCreateOptionsMenu(MenuInflater inflater, Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public Typeface getSemiboldTypeface() {
        return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD);
    }

    @Override
    public Typeface getRegularTypeface() {
        return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
    }

    @Override
    public List<?> getThemeConfigList() {

        // Theme entries come from the nested asset path Application, ScreenFlash, Themes, and the
        // element type is left unchecked as List<?>.
        return AssetConfig.getList("Application", "ScreenFlash", "Themes");
    }

    @Override
    public void onItemsLoaded(List<ContentItem> newList) {
        // Only ScreenFlashItem entries are refreshed; other content items in the loaded list pass
        // through untouched.
        for (ContentItem resource : newList) {
            if (resource instanceof ScreenFlashItem) {
                ((ScreenFlashItem) resource).refresh();
            }
        }
    }

    @Override
    public String getPrivacyPolicyUrl() {
        // The URL is read from the key path Application, PrivacyPolicyURL, and the terms getter
        // below uses the sibling key TermsOfServiceURL.
        return AssetConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"});
    }

    @Override
    public String getTermsOfServiceUrl() {
        return AssetConfig.getString("", new String[]{"Application", "TermsOfServiceURL"});
    }

    @Override
    public String getPrivacyPolicyTitle() {
        return "Privacy Policy";
    }

    @Override
    public String getTermsOfServiceTitle() {
        return "Term of service";
    }
}
