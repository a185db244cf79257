package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a whole makeup look (a package's stickers): each sticker package is drawn on the
 * faces by the face beautify engine, one after the other, and the result is mixed with the frame
 * before them by the opacity.
 */
public class StickerFilter extends Effect {

    private final List<TextureFilter> layers = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final StickerRenderer mixer = new StickerRenderer();

    public void setOpacity(float opacity) {
        mixer.setIntensity(opacity);
    }

    /** The sticker packages to draw; unchanged packages keep their layer. */
    public void setStickerNames(List<String> stickerPaths) {
        if (names.equals(stickerPaths)) {
            return;
        }
        for (TextureFilter layer : layers) {
            layer.release();
        }
        layers.clear();
        names.clear();
        names.addAll(stickerPaths);
        for (String path : stickerPaths) {
            TextureFilter layer = TextureFilter.create(BaseApplication.getContext());
            layer.sourcePath = path;
            layer.dirty = false;
            layers.add(layer);
        }
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame made = frame;
        for (TextureFilter layer : layers) {
            made = layer.render(made);
        }
        if (made == frame) {
            return frame;
        }
        mixer.setTextureId(frame.getTextureId());
        return mixer.render(made);
    }

    @Override
    public void release() {
        for (TextureFilter layer : layers) {
            layer.release();
        }
        mixer.release();
    }
}
