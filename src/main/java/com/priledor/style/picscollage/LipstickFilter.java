package com.priledor.style.picscollage;

import java.io.File;

/**
 * Lipstick: the unpacked lipstick folder holds one sticker package per finish ("<folder>" for the
 * plain one, "<folder>_stain", "<folder>_<type>" for the others); the chosen one is drawn on the
 * lips by the face beautify engine and mixed with the face by the level (0..1).
 */
public class LipstickFilter extends Effect {

    private final MakeupPartFilter layer = new MakeupPartFilter();
    private String style = "";

    public void setLevel(float level) {
        layer.setStrength(level);
    }

    /** The finish suffix ("_stain", "_gloss"...); applied by the next loadMakeup. */
    public void setStyle(String style) {
        this.style = style == null ? "" : style;
    }

    /** Uses the finish's package inside the folder, or the folder itself when it has none. */
    public void loadMakeup(String folder) {
        String name = new File(folder).getName();
        File styled = new File(folder, name + style);
        layer.setStickerPath(styled.exists() ? styled.getPath() : folder);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        return layer.render(frame);
    }

    @Override
    public void release() {
        layer.release();
    }
}
