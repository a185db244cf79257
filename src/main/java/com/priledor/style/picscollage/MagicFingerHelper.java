/*
 * Manages the chosen touch effect and its downloadable assets. The chosen name lives in
 * preferences under magic_finger.effect (default "none"), and changing it posts
 * magic_finger.refresh so holders of a cached effect drop it. createEffectByName maps each known
 * name to an effect class and yields null for "none" or an unknown name. The effect list from the
 * asset config holds archive URLs; an effect's name is the URL's file name without extension, and
 * downloadEffect fetches an archive, unpacks it into files/magicFinger/<name> on a background
 * thread and reports the result on the main thread. The path helpers build file locations inside
 * that folder.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.LauncherApplication;

import java.io.File;
import java.util.ArrayList;

public class MagicFingerHelper {
    private static final String MAGIC_FINGER_ROOT = "/magicFinger";

    public static String getEffect() {
        // Lower-cased on read, so a stored "Bubble" still matches the lower-case names in
        // createEffectByName.
        return PrefsStore.getInstance(AppContext.context).getString("magic_finger.effect", "none").toLowerCase();
    }

    public static void setEffect(String effectName) {
        PrefsStore.getInstance(AppContext.context).putString("magic_finger.effect", effectName);
        // The touch handler clears its cached effect on this event, so its next touch builds the
        // new effect.
        EventBus.post("magic_finger.refresh");
    }

    public static BitmapEffect createEffect(Launcher launcher) {
        return createEffectByName(launcher, getEffect());
    }

    private static BitmapEffect createEffectByName(Launcher launcher, String effectName) {
        BitmapEffect effect = null;
        // An unknown name matches no case and leaves effect null, the same result as "none"; a
        // null name would throw, as a string switch does on null.
        switch (effectName) {
            case "none":
                break;

            case "bubble":
                effect = new SlideUpEffect(launcher, effectName);
                break;

            case "butterfly":
                effect = new PulseEffect(launcher, effectName);
                break;

            case "candy":
                effect = new SpinInEffect(launcher, effectName);
                break;

            case "cactus":
                effect = new FadeInEffect(launcher, effectName);
                break;

            case "coconuttree":
                effect = new SlideUpSoftEffect(launcher, effectName);
                break;

            case "coin":
                effect = new SpinOutEffect(launcher, effectName);
                break;

            case "dollar":
                effect = new SpinTwirlEffect(launcher, effectName);
                break;

            case "emoji":
                effect = new FadeInSoftEffect(launcher, effectName);
                break;

            case "feature":
                effect = new SpinTwirlSoftEffect(launcher, effectName);
                break;

            case "fireworks":
                effect = new PulseSoftEffect(launcher, effectName);
                break;

            case "glasses":
                effect = new FadeInFlatEffect(launcher, effectName);
                break;

            case "heart":
                effect = new SlideUpStrongEffect(launcher, effectName);
                break;

            case "hellosummer":
                effect = new FadeInWideEffect(launcher, effectName);
                break;

            case "lighting":
                effect = new FlipInSoftEffect(launcher, effectName);
                break;

            case "light":
                effect = new FlipInEffect(launcher, effectName);
                break;

            case "lip":
                effect = new PulseFastEffect(launcher, effectName);
                break;

            case "mouth":
                effect = new FadeInFastEffect(launcher, effectName);
                break;

            case "petal":
                effect = new SlideSideEffect(launcher, effectName);
                break;

            case "pig":
                effect = new FadeInPairEffect(launcher, effectName);
                break;

            case "pineapple":
                effect = new SlideUpTightEffect(launcher, effectName);
                break;

            case "ribbon":
                effect = new FadeOutEffect(launcher, effectName);
                break;

            case "shell":
                effect = new SpinLongEffect(launcher, effectName);
                break;

            case "smileface":
                effect = new FlipInFastEffect(launcher, effectName);
                break;

            case "snow":
                effect = new SpinPairEffect(launcher, effectName);
                break;

            case "starmoon":
                effect = new SlideDownTransition(launcher, effectName);
                break;

            case "twentynineteen":
                effect = new RotateTransition(launcher, effectName);
                break;

            case "unicorn":
                effect = new SlideInTransition(launcher, effectName);
                break;

            case "watermelon":
                effect = new SlideOutTransition(launcher, effectName);
                break;

            case "icecream":
                effect = new SpinZoomEffect(launcher, effectName);
                break;
        }
        return effect;
    }

    public static void drawPreview(Launcher launcher, String effectName) {
        BitmapEffect effect = createEffectByName(launcher, effectName);
        if (effect != null) {
            // Plays at a fixed point, centred horizontally and two fifths down the screen: a 1080
            // × 1920 screen gives (540, 768). Touches pass 1 or 2 as the last argument; the
            // preview passes 8.
            int w = DisplayUtils.getScreenWidth(launcher) / 2;
            int h = DisplayUtils.getScreenHeight(launcher) * 2 / 5;
            try {
                effect.play(w, h, 8);
            } catch (Exception e) {
                // Errors are printed and swallowed so a failed preview does not reach the caller.
                e.printStackTrace();
            }
        }
    }

    public static void downloadIfNeeded() {
        String effect = getEffect();
        // Stops at the first entry whose file name equals the current effect and downloads only
        // that one.
        for (Object item : getEffectList()) {
            // Each entry is cast to String, so the list must hold only strings.
            String url = (String) item;
            if (TextUtils.equals(effect, getEffectName(url))) {
                downloadEffect(url, new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        Analytics.logEventWithFlag("Upgrade_MagicFinger_Download", true, new String[]{"result", "success"});
                    }

                    @Override
                    public void onFailure() {
                        Analytics.logEventWithFlag("Upgrade_MagicFinger_Download", true, new String[]{"result", "fail"});
                    }
                });
                break;
            }
        }
    }

    /**
     * The archive is saved at the magicFinger download path for this URL; callback may be null,
     * and on success it is called from the main thread.
     */
    public static void downloadEffect(final String url, final DownloadCallback callback) {
        final Context context = LauncherApplication.getContext();
        Download.getInstance().enqueue(new SingleDownloadTask(new Download.DownloadItem(url,
                Download.getFilePath("magicFinger", url)), new SingleDownloadTask.Listener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onItemSuccess(final Download.DownloadItem item) {
                // Extraction is posted to a background thread rather than done inside this
                // listener.
                MainThreadHandler.postToBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String effectName = getEffectName(url);
                            ArchiveUtils.extract(Download.getFilePath("magicFinger", url), getEffectDir(context, effectName));

                            // Success is posted to the main thread before the archive is deleted
                            // on this background thread, so the callback may run while the file
                            // still exists.
                            MainThreadHandler.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });

                            // clean
                            new File(Download.getFilePath("magicFinger", url)).delete();
                        } catch (Throwable t) {
                            // Catches Throwable, so an Error during extraction also reports
                            // failure.
                            MainThreadHandler.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                }
                            });
                            // Removes the partly unpacked folder as well as the archive so no
                            // half-written effect is left under files/magicFinger.
                            ErrorReporter.deleteRecursively(new File(getEffectDir(context, getEffectName(url))));
                            new File(Download.getFilePath("magicFinger", url)).delete();
                        }
                    }
                });
            }

            @Override
            public void onItemFailure(Download.DownloadItem item) {
                // A failed download reports at once; nothing was unpacked, so there is nothing to
                // delete.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }), null);
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    public static String getFramePath(Context context, String effectName, int frameIndex) {
        // Frames are numbered from 1: frameIndex = 0 gives magic_finger_<name>_1.png.
        return context.getFilesDir() + MAGIC_FINGER_ROOT + "/" + effectName + "/magic_finger_" + effectName + "_" + (frameIndex + 1) + ".png";
    }

    public static String getEffectPath(Context context, String effectName) {
        // Path of the effect's image without a frame number, for example
        // <files>/magicFinger/heart/magic_finger_heart.png.
        return context.getFilesDir() + MAGIC_FINGER_ROOT + "/" + effectName + "/magic_finger_" + effectName + ".png";
    }

    public static String getEffectDir(Context context, String effectName) {
        return context.getFilesDir() + MAGIC_FINGER_ROOT + "/" + effectName;
    }

    public static ArrayList getEffectList() {
        // Raw cast of the config list; callers treat its entries as archive URL strings.
        return (ArrayList) AssetConfig.getList("Application", "MagicFinger");
    }

    /**
     * Takes the text between the last / or \ and the last dot: "a/b/heart.zip" gives "heart" and
     * "heart.zip" gives "heart". "none" passes through unchanged, while null, a path with no dot,
     * or a dot only inside a folder name ("a/b.c/heart") gives "".
     */
    public static String getEffectName(String effectPath) {
        String effectName = "";
        if (effectPath != null) {
            if (TextUtils.equals(effectPath, "none")) {
                effectName = effectPath;
            } else {
                int dotIndex = effectPath.lastIndexOf('.');
                int separatorIndex = Math.max(effectPath.lastIndexOf('/'), effectPath.lastIndexOf('\\'));
                if (dotIndex > separatorIndex) {
                    effectName = effectPath.substring(separatorIndex + 1, dotIndex);
                }
            }
        }
        return effectName;
    }
}
