/*
 * Holds a makeup selection and turns it into a chain of render filters. A look package loaded from
 * its config.kc fills a map of sticker paths that one sticker layer draws together. Each single
 * makeup type keeps its own path and intensity, and brows, lashes and liner also keep a color.
 * setEffectItem, setIntensity, setColor and resetEffect only change this state. buildEffects then
 * creates each filter layer once, reuses it on later calls and pushes the current values into it.
 * Where a single type and the package both supply a sticker, the single choice wins.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

public class FilterStateManager {
    /**
     * Keyed by makeup type (Blush, Eyeshadow, Contour, Eyebrows, Eyelashes, Eyeliner). Each value
     * is the package directory joined with the file name read from the config, and all entries are
     * drawn by the one effectsLayer.
     */
    private HashMap<String, String> effectPaths;
    /**
     * Created on the first buildEffects call that has package entries and reused afterwards; its
     * opacity comes from effectsIntensity.
     */
    private StickerFilter effectsLayer;

    private LipstickFilter lipstickLayer;
    /**
     * Null or empty means no lipstick layer is built; otherwise it names a directory holding the
     * unzipped lipstick resources.
     */
    private String lipstickPath;
    /**
     * Passed to LipstickFilter.setStyle, for example "_stain" for a package whose LipType is
     * "matte".
     */
    private String lipstickSuffix;
    /**
     * The starting intensities here are the same numbers that resetEffect restores and
     * defaultIntensity returns, so the three places must change together.
     */
    private float lipstickIntensity = 0.8f;

    private MakeupPartFilter eyeshadowLayer;
    private String eyeshadowPath;
    private float eyeshadowIntensity = 0.8f;

    private MakeupPartFilter blushLayer;
    private String blushPath;
    private float blushIntensity = 0.6f;

    private MakeupPartFilter contourLayer;
    private String contourPath;
    private float contourIntensity = 0.6f;

    private ContactLensFilter eyecolorLayer;
    private String eyecolorPath;
    private float eyecolorIntensity = 0.7f;

    private MakeupPartFilter eyebrowsLayer;
    private String eyebrowsPath;
    private float eyebrowsIntensity = 0.8f;
    /**
     * Handed with the path to MakeupAssets.resolveMakeupZipPath to pick the sticker zip;
     * resetEffect restores this black default.
     */
    private String eyebrowsColor = "#000000";

    private MakeupPartFilter eyelashesLayer;
    private String eyelashesPath;
    private float eyelashesIntensity = 0.8f;
    private String eyelashesColor = "#000000";

    private MakeupPartFilter eyelinerLayer;
    private String eyelinerPath;
    private float eyelinerIntensity = 0.7f;
    private String eyelinerColor = "#000000";

    /**
     * Opacity of the package sticker layer; only the catch-all branch of setIntensity changes it.
     */
    private float effectsIntensity = 0.8f;

    public FilterStateManager() {
        effectPaths = new HashMap<>();
    }

    /**
     * Reads config.kc from a look package directory and rebuilds the package state from the first
     * entry of its effects array. Any failure, such as a missing or unparsable config or an
     * exception while reading it, lands in the outer catch, which prints the trace and reports the
     * path. Fields set before the failure keep their new values.
     */
    private void loadFilterPackage(String path) {
        // Entries from the previously loaded package are dropped even if this load then fails.
        effectPaths.clear();
        String configPath = path + File.separator + "config.kc";
        try {
            File configFile = new File(configPath);
            if (!configFile.exists()) {
                throw new Exception("No config file in filter package: " + configPath);
            }

            ConfigObject config = ConfigFileParser.loadConfig(configFile);
            if (config == null) {
                throw new Exception("Invalid config file in filter package: " + configPath);
            }

            // Only the first effects entry is read; any later entries are ignored.
            ConfigObject effectConfig = config.getObject("effects").getObjectAt(0);

            // 按照资源包中的内容更新滤镜(单个美妆)
            for(String makeupType : MakeUpConfig.singleTypes) {
                resetEffect(makeupType);
            }

            String blush = effectConfig.getString("Blush");
            if (!TextUtils.isEmpty(blush)) {
                effectPaths.put("Blush", path + File.separator + blush);
            }

            // The config spells the key EyeShadow, but the map key is Eyeshadow, which is the name
            // pruneOverlappingEffects looks up.
            String eyeshadow = effectConfig.getString("EyeShadow");
            if (!TextUtils.isEmpty(eyeshadow)) {
                effectPaths.put("Eyeshadow", path + File.separator + eyeshadow);
            }

            String contour = effectConfig.getString("Contour");
            if (!TextUtils.isEmpty(contour)) {
                effectPaths.put("Contour", path + File.separator + contour);
            }

            String eyebrows = effectConfig.getString("Eyebrows");
            if (!TextUtils.isEmpty(eyebrows)) {
                effectPaths.put("Eyebrows", path + File.separator + eyebrows);
            }

            String eyelashes = effectConfig.getString("Eyelashes");
            if (!TextUtils.isEmpty(eyelashes)) {
                effectPaths.put("Eyelashes", path + File.separator + eyelashes);
            }

            String eyeliner = effectConfig.getString("Eyeliner");
            if (!TextUtils.isEmpty(eyeliner)) {
                effectPaths.put("Eyeliner", path + File.separator + eyeliner);
            }

            // Eye color goes straight into eyecolorPath rather than the map, so it is drawn by the
            // ContactLensFilter layer and counts in isEmpty.
            String cons = effectConfig.getString("Cons");
            if (!TextUtils.isEmpty(cons)) {
                eyecolorPath = path + File.separator + cons;
            }

            String lipstickMask = effectConfig.getString("Lipsticker");
            String lipType = effectConfig.getString("LipType");
            // 更新唇彩效果
            if (!TextUtils.isEmpty(lipstickMask)) {
                // The mask archive is unzipped into a fixed lipstick folder inside the package. If
                // that folder already exists it is reused without unzipping again.
                String lipstickDir = path + File.separator + "lipstick";
                if (new File(lipstickDir).exists()) {
                    lipstickPath = lipstickDir;
                    if (!TextUtils.isEmpty(lipType)) {
                        // matte maps to _stain and any other type just gets an underscore in
                        // front, so gloss becomes _gloss. An empty LipType leaves lipstickSuffix
                        // unchanged.
                        lipstickSuffix = "_" + (TextUtils.equals(lipType, "matte") ? "stain" : lipType);
                    }
                } else {
                    try {
                        ZipUtils.unzip(new File(path + File.separator + lipstickMask), new File(lipstickDir));
                    } catch (ZipException e) {
                        e.printStackTrace();
                        ErrorReporter.cleanUp(new File(lipstickDir));
                    }
                    // The folder is handed to cleanup when unzipping throws, and lipstickPath is
                    // only set if the folder exists after that.
                    if (new File(lipstickDir).exists()) {
                        lipstickPath = lipstickDir;
                        if (!TextUtils.isEmpty(lipType)) {
                            lipstickSuffix = "_" + (TextUtils.equals(lipType, "matte") ? "stain" : lipType);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(path);
        }
    }

    /**
     * Builds the render chain from the current state, adding layers in a fixed order: package
     * stickers, lipstick, eye color, eyeshadow, blush, contour, eyebrows, eyelashes, eyeliner. A
     * layer is added only when its path is non-empty, so with nothing selected EffectChain.create
     * receives an empty list. Layers are created lazily and kept, so repeated calls reconfigure
     * the same filter objects.
     */
    public Effect buildEffects() {
        List<Effect> layers = new ArrayList<>();
        if (effectPaths.size() > 0) {
            if (effectsLayer == null) {
                effectsLayer = new StickerFilter();
            }
            // Must run before the path list is collected, so that a type chosen on its own is not
            // also drawn from the package.
            pruneOverlappingEffects();
            List<String> effectsPaths = new ArrayList<>();
            for (String type: effectPaths.keySet()) {
                String effectPath = effectPaths.get(type);
                if (!TextUtils.isEmpty(effectPath)) {
                    effectsPaths.add(effectPath);
                }
            }
            effectsLayer.setOpacity(effectsIntensity);
            effectsLayer.setStickerNames(effectsPaths);

            layers.add(effectsLayer);
        }

        if (!TextUtils.isEmpty(lipstickPath)) {
            if (lipstickLayer == null) {
                lipstickLayer = new LipstickFilter();
            }
            lipstickLayer.setLevel(lipstickIntensity);
            // An empty suffix leaves whatever style the reused layer already had.
            if (!TextUtils.isEmpty(lipstickSuffix)) {
                lipstickLayer.setStyle(lipstickSuffix);
            }
            lipstickLayer.loadMakeup(lipstickPath);

            layers.add(lipstickLayer);
        }

        if (!TextUtils.isEmpty(eyecolorPath)) {
            if (eyecolorLayer == null) {
                eyecolorLayer = new ContactLensFilter();
            }
            eyecolorLayer.setLevel(eyecolorIntensity);
            eyecolorLayer.loadMasks(eyecolorPath);

            layers.add(eyecolorLayer);
        }

        if (!TextUtils.isEmpty(eyeshadowPath)) {
            if (eyeshadowLayer == null) {
                eyeshadowLayer = new MakeupPartFilter();
            }
            eyeshadowLayer.setStickerPath(eyeshadowPath);
            eyeshadowLayer.setStrength(eyeshadowIntensity);

            layers.add(eyeshadowLayer);
        }

        if (!TextUtils.isEmpty(blushPath)) {
            if (blushLayer == null) {
                blushLayer = new MakeupPartFilter();
            }
            blushLayer.setStickerPath(blushPath);
            blushLayer.setStrength(blushIntensity);

            layers.add(blushLayer);
        }

        if (!TextUtils.isEmpty(contourPath)) {
            if (contourLayer == null) {
                contourLayer = new MakeupPartFilter();
            }
            contourLayer.setStickerPath(contourPath);
            contourLayer.setStrength(contourIntensity);

            layers.add(contourLayer);
        }

        if (!TextUtils.isEmpty(eyebrowsPath)) {
            if (eyebrowsLayer == null) {
                eyebrowsLayer = new MakeupPartFilter();
            }
            eyebrowsLayer.setStrength(eyebrowsIntensity);
            // Brows, lashes and liner resolve their sticker from both path and color, so changing
            // only the color still changes the sticker on the next build.
            eyebrowsLayer.setStickerPath(MakeupAssets.resolveMakeupZipPath(eyebrowsColor, eyebrowsPath));

            layers.add(eyebrowsLayer);
        }

        if (!TextUtils.isEmpty(eyelashesPath)) {
            if (eyelashesLayer == null) {
                eyelashesLayer = new MakeupPartFilter();
            }
            eyelashesLayer.setStrength(eyelashesIntensity);
            eyelashesLayer.setStickerPath(MakeupAssets.resolveMakeupZipPath(eyelashesColor, eyelashesPath));

            layers.add(eyelashesLayer);
        }

        if (!TextUtils.isEmpty(eyelinerPath)) {
            if (eyelinerLayer == null) {
                eyelinerLayer = new MakeupPartFilter();
            }
            eyelinerLayer.setStrength(eyelinerIntensity);
            eyelinerLayer.setStickerPath(MakeupAssets.resolveMakeupZipPath(eyelinerColor, eyelinerPath));

            layers.add(eyelinerLayer);
        }

        return EffectChain.create(layers);
    }

    /**
     * Deletes the package entry for each type that also has an individual path. The removal stays
     * in effectPaths: resetting that single type later does not bring the package entry back until
     * a package is loaded again. Example: a package with Blush and Contour plus a picked blush
     * leaves only Contour in the map.
     */
    private void pruneOverlappingEffects() {
        if (!TextUtils.isEmpty(eyeshadowPath) && !TextUtils.isEmpty(effectPaths.get("Eyeshadow"))) {
            effectPaths.remove("Eyeshadow");
        }

        if (!TextUtils.isEmpty(blushPath) && !TextUtils.isEmpty(effectPaths.get("Blush"))) {
            effectPaths.remove("Blush");
        }

        if (!TextUtils.isEmpty(contourPath) && !TextUtils.isEmpty(effectPaths.get("Contour"))) {
            effectPaths.remove("Contour");
        }

        if (!TextUtils.isEmpty(eyebrowsPath) && !TextUtils.isEmpty(effectPaths.get("Eyebrows"))) {
            effectPaths.remove("Eyebrows");
        }

        if (!TextUtils.isEmpty(eyelashesPath) && !TextUtils.isEmpty(effectPaths.get("Eyelashes"))) {
            effectPaths.remove("Eyelashes");
        }

        if (!TextUtils.isEmpty(eyelinerPath) && !TextUtils.isEmpty(effectPaths.get("Eyeliner"))) {
            effectPaths.remove("Eyeliner");
        }
    }

    /**
     * A known type clears its path and restores its default intensity, and also its color for
     * brows, lashes and liner. Any other string resets each type in MakeUpConfig.singleTypes and
     * empties the package map. The filter layer objects themselves are kept.
     */
    public void resetEffect(String type) {
        switch (type) {
            case "Lipstick":
                lipstickPath = null;
                lipstickSuffix = null;
                lipstickIntensity = 0.8f;
                break;
            case "Eyeshadow":
                eyeshadowPath = null;
                eyeshadowIntensity = 0.8f;
                break;
            case "Blush":
                blushPath = null;
                blushIntensity = 0.6f;
                break;
            case "Contour":
                contourPath = null;
                contourIntensity = 0.6f;
                break;
            case "Eyecolor":
                eyecolorPath = null;
                eyecolorIntensity = 0.7f;
                break;
            case "Eyebrows":
                eyebrowsPath = null;
                eyebrowsColor = "#000000";
                eyebrowsIntensity = 0.8f;
                break;
            case "Eyelashes":
                eyelashesPath = null;
                eyelashesIntensity = 0.8f;
                eyelashesColor = "#000000";
                break;
            case "Eyeliner":
                eyelinerPath = null;
                eyelinerIntensity = 0.7f;
                eyelinerColor = "#000000";
                break;
            default:
                for (String makeupType : MakeUpConfig.singleTypes) {
                    resetEffect(makeupType);
                }
                effectPaths.clear();
                break;
        }
    }

    /**
     * Lipstick and Eyecolor store the item's base path, and the other single types store its
     * package path. Any other folder is treated as a whole look package loaded from its base path,
     * which replaces the package map.
     */
    public void setEffectItem(MakeupItem item) {
        switch (item.getFolder()) {
            case "Lipstick":
                lipstickPath = item.getBasePath();
                break;
            case "Eyecolor":
                eyecolorPath = item.getBasePath();
                break;
            case "Eyeshadow":
                eyeshadowPath = item.getPackagePath();
                break;
            case "Blush":
                blushPath = item.getPackagePath();
                break;
            case "Contour":
                contourPath = item.getPackagePath();
                break;
            case "Eyebrows":
                eyebrowsPath = item.getPackagePath();
                break;
            case "Eyelashes":
                eyelashesPath = item.getPackagePath();
                break;
            case "Eyeliner":
                eyelinerPath = item.getPackagePath();
                break;
            default:
                loadFilterPackage(item.getBasePath());
                break;
        }
    }

    /**
     * Any type outside the switch applies the value to each type in MakeUpConfig.singleTypes and
     * to the package layer. Example: setIntensity(0.5f, "MakeUp_Looks") falls to the default
     * branch, so the listed single types and effectsIntensity all become 0.5.
     */
    public void setIntensity(float intensity, String type) {
        switch (type) {
            case "Lipstick":
                lipstickIntensity = intensity;
                break;
            case "Eyeshadow":
                eyeshadowIntensity = intensity;
                break;
            case "Blush":
                blushIntensity = intensity;
                break;
            case "Contour":
                contourIntensity = intensity;
                break;
            case "Eyecolor":
                eyecolorIntensity = intensity;
                break;
            case "Eyebrows":
                eyebrowsIntensity = intensity;
                break;
            case "Eyelashes":
                eyelashesIntensity = intensity;
                break;
            case "Eyeliner":
                eyelinerIntensity = intensity;
                break;
            default:
                for (String makeupType : MakeUpConfig.singleTypes) {
                    setIntensity(intensity, makeupType);
                }
                effectsIntensity = intensity;
                break;
        }
    }

    /**
     * Only brows, lashes and liner have a color and other types are ignored. The string goes
     * unchanged to resolveMakeupZipPath in buildEffects.
     */
    public void setColor(String color, String type) {
        switch (type) {
            case "Eyebrows":
                eyebrowsColor = color;
                break;
            case "Eyelashes":
                eyelashesColor = color;
                break;
            case "Eyeliner":
                eyelinerColor = color;
                break;
            default:
                break;
        }
    }

    /**
     * Checks only the per-type paths, not the package sticker map, so a package that supplies only
     * stickers still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(lipstickPath)
                && TextUtils.isEmpty(eyeshadowPath)
                && TextUtils.isEmpty(blushPath)
                && TextUtils.isEmpty(contourPath)
                && TextUtils.isEmpty(eyecolorPath)
                && TextUtils.isEmpty(eyebrowsPath)
                && TextUtils.isEmpty(eyelashesPath)
                && TextUtils.isEmpty(eyelinerPath);
    }

    /**
     * Stored as given; unlike the package loader, this adds no leading underscore.
     */
    public void setLipstickSuffix(String lipType) {
        lipstickSuffix = lipType;
    }

    /**
     * Mirrors the field defaults: 0.6 for blush and contour, 0.7 for eye color and eyeliner, and
     * 0.8 for the rest, including unknown types.
     */
    public static float defaultIntensity(String type) {
        float intensity = 0.8f;
        switch (type) {
            case "Lipstick":
                break;
            case "Eyeshadow":
                break;
            case "Blush":
                intensity = 0.6f;
                break;
            case "Contour":
                intensity = 0.6f;
                break;
            case "Eyecolor":
                intensity = 0.7f;
                break;
            case "Eyebrows":
                break;
            case "Eyelashes":
                break;
            case "Eyeliner":
                intensity = 0.7f;
                break;
            default:
                break;
        }
        return intensity;
    }
}
