/*
 * Builds the welcome flow by reflection: a flavor string chooses a class name, that class's public
 * no-argument constructor is called, and the result is tied to the given host. Any caught
 * reflective failure is printed and replaced by TrivialWelcome, so the caller gets a WelcomeBase
 * with its host set.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.welcome.TrivialWelcome;

import java.lang.reflect.InvocationTargetException;

public class WelcomeFactory {

    public static WelcomeBase createWelcome(WelcomeHost host) {
        WelcomeBase temp = null;
        String welcomeClassName = null;
        // picks the welcome flow for this launcher flavor
        switch ("launcherJelly") {
            case "launcherJelly":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.JellyWelcome";
                break;
            case "launcherLive":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcherPowerful":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.PowerPhoneWelcome";
                break;
            case "launcherSecurity":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.SuperLauncherWelcome";
                break;
            case "launcherFlash":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.FlashPhoneWelcome";
                break;
            case "launcherZmoji":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.AvatarMePhoneWelcome";
                break;
            case "launcherWallpaper":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.LivePhoneWelcome";
                break;
            case "launcherSP":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.PopWelcome";
                break;
            case "launcherEmoji":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcherChocolate":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcher":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcherHoroscope":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcherCookie":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcherLollipop":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.CommonWelcome";
                break;
            case "launcherNut":
                welcomeClassName = "com.belbera.zodiac.launcher.welcome.LivePhoneWelcome";
                break;
            default:
                break;
        }

        try {
            // The chosen class needs a public no-argument constructor; a constructor that throws
            // surfaces here as InvocationTargetException.
            temp = (WelcomeBase) Class.forName(welcomeClassName).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Reached after any of the caught exceptions, since temp stays null then.
        if (temp == null) {
            temp = new TrivialWelcome();
        }
        // The host is set after construction, so a welcome's constructor cannot use it yet.
        temp.setHost(host);

        return temp;
    }

}
