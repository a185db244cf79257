/*
 * Builds a screen of switches through SwitchSettingsActivity.addSwitch: one master switch for the
 * page, then one per card that B1ScreenConfig reports as offered. Each toggle writes its
 * preference and broadcasts the reorder-cards action. The master switch enables or disables every
 * card switch held in cardSwitches without changing their checked state, and card switches start
 * enabled only when the master preference is on.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;

import com.priledor.style.picscollage.B1ScreenConfig;
import com.priledor.style.picscollage.SwitchSettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Minus-one page settings: the page itself and each card the config offers can be shown or
 * hidden; every change asks the page to rebuild its cards.
 */
public class MinusOnePageSettingsActivity extends SwitchSettingsActivity {

    /**
     * Lets card take a config setter such as B1ScreenConfig::setMostAppsShow as a method
     * reference.
     */
    interface Setter {
        void set(boolean show);
    }

    /**
     * Only the card switches, so the master listener can enable or disable all of them.
     */
    private final List<SwitchCompat> cardSwitches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Minus one page");
        addSwitch("Show the minus one page", B1ScreenConfig.isMasterShowPref(), (b, checked) -> {
            B1ScreenConfig.setMasterShow(checked);
            // Cards keep their own checked value; they just can't be changed while the page is
            // off.
            for (SwitchCompat card : cardSwitches) {
                card.setEnabled(checked);
            }
            changed();
        });
        // Each card passes its offered flag, its current show preference and the setter that
        // stores a new value.
        card(B1ScreenConfig.isMostAppsEnabled(), "Most used apps", B1ScreenConfig.isMostAppsShowPref(), B1ScreenConfig::setMostAppsShow);
        card(B1ScreenConfig.isCleanCenterEnabled(), "Clean center", B1ScreenConfig.isCleanCenterShowPref(), B1ScreenConfig::setCleanCenterShow);
        card(B1ScreenConfig.isLuckyGameEnabled(), "Lucky", B1ScreenConfig.isLuckyGameShowPref(), B1ScreenConfig::setLuckyGameShow);
        card(B1ScreenConfig.isGamesEnabled(), "Popular games", B1ScreenConfig.isGamesShowPref(), B1ScreenConfig::setGamesShow);
        card(B1ScreenConfig.isWeatherEnabled(), "Weather", B1ScreenConfig.isWeatherShowPref(), B1ScreenConfig::setWeatherShow);
        card(B1ScreenConfig.isNotesEnabled(), "Notes", B1ScreenConfig.isNotesShowPref(), B1ScreenConfig::setNotesShow);
        card(B1ScreenConfig.isContactsEnabled(), "Favourite contacts", B1ScreenConfig.isContactsShowPref(), B1ScreenConfig::setContactsShow);
        card(B1ScreenConfig.isPhoneUsageEnabled(), "Phone usage", B1ScreenConfig.isPhoneUsageShowPref(), B1ScreenConfig::setPhoneUsageShow);
        card(B1ScreenConfig.isCallFlashEnabled(), "Call flash", B1ScreenConfig.isCallFlashShowPref(), B1ScreenConfig::setCallFlashShow);
        card(B1ScreenConfig.isWallpaperEnabled(), "Wallpapers", B1ScreenConfig.isWallpaperShowPref(), B1ScreenConfig::setWallpaperShow);
        card(B1ScreenConfig.isEmojiEnabled(), "Daily emoji", B1ScreenConfig.isEmojiShowPref(), B1ScreenConfig::setEmojiShow);
    }

    /** A card the config does not offer gets no switch. */
    private void card(boolean offered, String title, boolean shown, Setter setter) {
        // Without a switch it also stays out of cardSwitches, so the master switch never touches
        // it.
        if (!offered) {
            return;
        }
        SwitchCompat view = addSwitch(title, shown, (b, checked) -> {
            setter.set(checked);
            changed();
        });
        // Matches the master preference at creation; the master listener keeps it in step
        // afterwards.
        view.setEnabled(B1ScreenConfig.isMasterShowPref());
        cardSwitches.add(view);
    }

    /** The minus-one page (MinusOnePageView's receiver) rebuilds its cards. */
    private void changed() {
        // The action string must match the one the page's receiver listens for, or no rebuild
        // happens.
        sendBroadcast(new Intent("minus_one_action_reorder_cards"));
    }
}
