package com.priledor.style.picscollage;

/**
 * The skin smoothing that a live sticker's beauty slider adds on the still photo: levels 1 to 5
 * (the slider's 0..100 in steps of 20) set the smoothing's intensity in fifths.
 */
public class SkinFilterGroup extends IntensityFilterGroup {

    public void setLevel(int level) {
        setIntensity(Math.max(0, Math.min(5, level)) / 5f);
    }
}
