package com.priledor.style.picscollage;

/**
 * One makeup part (eyeshadow, blush, contour, brows, lashes, liner): its sticker package (a zip)
 * is drawn on each face by the face beautify engine, and the result is mixed with the frame before
 * it by the strength (0 shows the face as it was, 1 the full makeup).
 */
public class MakeupPartFilter extends Effect {

    private final TextureFilter stickerLayer = TextureFilter.create(BaseApplication.getContext());
    private final StickerRenderer mixer = new StickerRenderer();
    private String stickerPath;

    /** A new package is applied on the next frame; the same one again changes nothing. */
    public void setStickerPath(String path) {
        if (path == null ? stickerPath != null : !path.equals(stickerPath)) {
            stickerPath = path;
            stickerLayer.sourcePath = path;
            stickerLayer.dirty = false;
        }
    }

    public void setStrength(float strength) {
        mixer.setIntensity(strength);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame made = stickerLayer.render(frame);
        if (made == frame) {
            return frame;
        }
        mixer.setTextureId(frame.getTextureId());
        return mixer.render(made);
    }

    @Override
    public void release() {
        stickerLayer.release();
        mixer.release();
    }
}
