package com.priledor.style.picscollage;

/**
 * The face beautify renderer of the SenseTime detector (StickerInit): a TextureFilter like
 * BeautifyFilter, whose live sticker package may react to face actions (open mouth, blink...).
 * getTriggerAction() gives the action flags the detector must look for on each frame: none, as
 * the packages this app draws (through BeautifyFilter) react to no action.
 */
public class BeautifyStickerFilter extends TextureFilter {

    public static long getTriggerAction() {
        return 0L;
    }
}
