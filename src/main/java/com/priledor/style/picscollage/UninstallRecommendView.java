/*
 * Fills the recommendation panel inside an UninstallPopupView with one featured entry chosen by
 * getFirstRecommendApp plus fixed boost and themes entries. Each entry's icon and text share one
 * click handler. The featured entry routes through onClick, which dispatches on its RecommendType
 * to the matching opener. Openers start an activity or a route. Some of them also log analytics
 * and close the popup without animation through popup.dismiss(false). The popup reference supplies
 * the context, the Launcher for the boost screen and dismissal.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.actionsheet.uninstall.UninstallPromoteFeatureView;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.emoji.EmojiActivity;
import com.superapps.view.TypefacedTextView;
import com.vertical.color.phone.activity.ColorPhoneActivity;

@SuppressLint("ViewConstructor")
public class UninstallRecommendView extends LinearLayout {

    /**
     * Parent popup; supplies the context, its Launcher for the boost screen, and dismiss(false)
     * after some entries are opened.
     */
    private UninstallPopupView popup;

    public UninstallRecommendView(UninstallPopupView popup) {
        // Takes the popup's context, which the popup's constructor has already required to be a
        // Launcher.
        super(popup.getContext());

        this.popup = popup;

        LayoutInflater.from(popup.getContext()).inflate(R.layout.xx, this);

        bindViews();
    }

    private void bindViews() {
        // The featured entry is computed once; its icon, title and click type are bound to both
        // the icon view and the text view.
        RecommendApp first = getFirstRecommendApp();
        // uninstallpopup大图标及文字
        UninstallPromoteFeatureView typeBigIconView = findViewById(R.id.bkz);
        typeBigIconView.setFeatureImageView(first.iconRes);
        typeBigIconView.setOnClickListener(v -> onClick(v, first.type));
        TypefacedTextView descriptionView = findViewById(R.id.bl0);
        descriptionView.setText(first.title);
        descriptionView.setOnClickListener(v -> onClick(v, first.type));
        UninstallPromoteFeatureView boostPlusIconView = findViewById(R.id.bl1);
        boostPlusIconView.setFeatureImageView(R.drawable.aoo);
        // The method reference passes the clicked view through to openBoostPlus, which hands it to
        // the launcher's startBoostPlusActivity.
        boostPlusIconView.setOnClickListener(this::openBoostPlus);
        TypefacedTextView boostPlusDescriptionView = findViewById(R.id.bl2);
        boostPlusDescriptionView.setOnClickListener(this::openBoostPlus);
        // themes 部分
        UninstallPromoteFeatureView themesIconView = findViewById(R.id.bl3);
        themesIconView.setFeatureImageView(R.drawable.aos);
        themesIconView.setOnClickListener(v -> openThemes());
        TypefacedTextView themesDescriptionView = findViewById(R.id.bl4);
        themesDescriptionView.setOnClickListener(v -> openThemes());
    }

    private void onClick(View v, RecommendType recommendType) {
        // Only openEmoji, openBoostPlus and openThemes dismiss the popup; the other openers start
        // their destination and leave the popup in place.
        switch (recommendType) {
            case WALLPAPERS:
                openWallpapers();
                break;
            case AVATAR_MAKER:
                openZmoji();
                break;
            case CALL_FLASH:
                openCallFlash();
                break;
            case EMOJI:
                openEmoji();
                break;
            case HOROSCOPE:
                openHoroscope();
                break;
            case THEMES:
                openThemes();
                break;
            case ANTIVIRUS:
                openAntivirus();
                break;
            case BOOST_PLUS:
                openBoostPlus(v);
                break;
        }
    }

    private void openZmoji() {
        Analytics.logEvent("Zmoji_Opened_From_Uninstall_View");
        try {
            // The open event is logged before the lookup, so it is recorded even when the class is
            // missing; in that case the exception is printed and nothing starts.
            Intent first = new Intent(getContext(), Class.forName("com.futurebits.zmoji.lib.splash.ZMSplashActivity"));
            ActivityLauncher.startActivitySafely(getContext(), first);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openWallpapers() {
        // Opens the customize screen on tab 1 with source "Uninstall_View", whereas openThemes
        // opens tab 0 with its own source text.
        Intent wallpapers = CustomizeActivity.getLaunchIntent(getContext(), "Uninstall_View",
                1, true);
        getContext().startActivity(wallpapers, null);
    }

    private void openCallFlash() {
        Intent intent = new Intent(getContext(), ColorPhoneActivity.class);
        getContext().startActivity(intent, null);
    }

    public void openHoroscope() {
        // The stored index picks the route: 0 or more opens the detail route with that index, for
        // example 3 gives /horoscope/detail with bundle_horoscope_index=3; the default -1 opens
        // the guide route.
        int horoscopeIndex = PrefsStore.getInstance(AppContext.context).getInt("user_horoscope", -1);

        try {
            if (horoscopeIndex > -1) {
                Router.getInstance().build("/horoscope/detail")
                        .withInt("bundle_horoscope_index", horoscopeIndex)
                        .navigation();
            } else {
                Router.getInstance().build("/horoscope/guide").navigation();
            }
        } catch (Exception e) {
            // Any routing failure is printed and swallowed, so the click does nothing further.
            e.printStackTrace();
        }
    }

    private void openAntivirus() {
        Analytics.logEvent("Uninstall_View_Antivirus");
        Intent intent = new Intent();
        // The activity is named explicitly by package and class strings rather than by a class
        // reference.
        ComponentName componentName = new ComponentName("com.belbera.zodiac.launcher", "com.belbera.zodiac.launcher.desktop.antivirus.AntivirusActivity");
        intent.setComponent(componentName);
        ActivityLauncher.startActivitySafely(getContext(), intent);
    }

    private void openEmoji() {
        // Logs the click and open source, starts the activity, logs the disappear event, then
        // closes the popup without animation; openBoostPlus and openThemes follow the same order.
        Analytics.logEventWithParams("Uninstall_Popups_RecommendClick", new String[]{"mClickType", "Emoji"});
        Analytics.logEventWithParams("Emoji_OpenFrom", new String[]{"mClickType", "From Uninstall popup window"});
        getContext().startActivity(new Intent(getContext(), EmojiActivity.class));
        Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Recommendicon"});
        popup.dismiss(false);
    }

    private void openBoostPlus(View view) {
        Analytics.logEventWithParams("Uninstall_Popups_RecommendClick", new String[]{"mClickType", "Boost"});
        Analytics.logEventWithFlag("BoostPlus_Open", true, new String[]{"Type", "Uninstall popup window"});
        AdAnalytics.logEvent("PhoneClean_Function", "BoostPlus", "BoostPlus_Open");
        // The boost screen is started through the popup's Launcher with the clicked view.
        popup.getLauncher().startBoostPlusActivity(view);
        Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Recommendicon"});
        popup.dismiss(false);
    }

    private void openThemes() {
        Analytics.logEventWithParams("Uninstall_Popups_RecommendClick", new String[]{"mClickType", "Themes"});
        String source = "From Uninstall popup window";
        int tabPosition = 0;
        Intent themes = CustomizeActivity.getLaunchIntent(getContext(), source, tabPosition, true);
        getContext().startActivity(themes);
        Analytics.logEventWithParams("Uninstall_Popups_Disappear", new String[]{"mClickType", "Recommendicon"});
        popup.dismiss(false);
    }

    private RecommendApp getFirstRecommendApp() {
        RecommendApp recommendApp = new RecommendApp();
        // The switch subject is a fixed string, so the launcherJelly case runs and the featured
        // entry is horoscope; other strings map to call flash, avatar maker, emoji, wallpapers or
        // antivirus.
        switch ("launcherJelly") {
            case "launcherFlash":
            case "launcherLive":
                recommendApp.iconRes = R.drawable.aop;
                recommendApp.type = RecommendType.CALL_FLASH;
                recommendApp.title = getResources().getString(R.string.c7);
                break;
            case "launcherZmoji":
                recommendApp.iconRes = R.drawable.aon;
                recommendApp.type = RecommendType.AVATAR_MAKER;
                recommendApp.title = getResources().getString(R.string.aqt);
                break;
            case "launcherEmoji":
            case "launcherLollipop":
            case "launcherSP":
            case "launcherChocolate":
            case "launcherCookie":
                recommendApp.iconRes = R.drawable.aoq;
                recommendApp.type = RecommendType.EMOJI;
                recommendApp.title = getResources().getString(R.string.a3l);
                break;
            case "launcherHoroscope":
            case "launcherJelly":
                recommendApp.iconRes = R.drawable.aor;
                recommendApp.type = RecommendType.HOROSCOPE;
                recommendApp.title = getResources().getString(R.string.a1d);
                break;
            case "launcherWallpaper":
            // default shares the wallpapers branch, so any unlisted string gets the wallpapers
            // entry; the launcherSecurity case below has its own body.
            default:
                recommendApp.iconRes = R.drawable.aot;
                recommendApp.type = RecommendType.WALLPAPERS;
                recommendApp.title = getResources().getString(R.string.t4);
                break;
            case "launcherSecurity":
                recommendApp.iconRes = R.drawable.aom;
                recommendApp.type = RecommendType.ANTIVIRUS;
                // The title is resolved by resource name at runtime; if the name is not found,
                // getIdentifier returns 0 and getString throws Resources.NotFoundException.
                recommendApp.title = getResources().getString(getResources().getIdentifier("settings_header_antivirus", "string", "com.belbera.zodiac.launcher"));
        }
        return recommendApp;
    }

    /**
     * Holder for the featured entry's icon resource, click type and title, filled only by
     * getFirstRecommendApp.
     */
    class RecommendApp {
        int iconRes;
        RecommendType type;
        String title;

        private RecommendApp() {}
    }

    /**
     * Destinations that onClick can dispatch to for the featured entry.
     */
    enum RecommendType {
        CALL_FLASH,
        AVATAR_MAKER,
        EMOJI,
        WALLPAPERS,
        HOROSCOPE,
        THEMES,
        ANTIVIRUS,
        BOOST_PLUS
    }

}
