package com.priledor.style.picscollage;

/**
 * An effect package unpacked into a folder (a package filter, or a live sticker's look), drawn by
 * the face beautify engine (TextureFilter.create): the folder is the engine's sticker package, and
 * intensity and strength are its two beauty levels (eye enlarging, face lift). One renderer is made
 * and re-pointed when the package changes; setting the sticker path again makes the engine apply
 * the package anew.
 */
public class FilterPackage {

    private String packageName;
    private String stickerPath;
    private int intensity;
    private int strength;
    private TextureFilter renderer;

    public FilterPackage(String path, String name) {
        loadPackage(path, name);
    }

    public void loadPackage(String path, String name) {
        packageName = name;
        setStickerPath(path);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String path) {
        stickerPath = path;
        if (renderer != null) {
            renderer.sourcePath = path;
            renderer.dirty = false;
        }
    }

    /** Makes sure the renderer exists and shows this package with the current levels. */
    public void restoreCurrentEffect() {
        if (renderer == null) {
            renderer = TextureFilter.create(BaseApplication.getContext());
            setStickerPath(stickerPath);
        }
        renderer.setEnlargeLevel(intensity);
        renderer.setFaceLiftLevel(strength);
    }

    public void setIntensity(int level) {
        intensity = level;
        if (renderer != null) {
            renderer.setEnlargeLevel(level);
        }
    }

    public void setStrength(int level) {
        strength = level;
        if (renderer != null) {
            renderer.setFaceLiftLevel(level);
        }
    }

    public Effect getCombinedEffect() {
        restoreCurrentEffect();
        return renderer;
    }
}
