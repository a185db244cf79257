package com.priledor.style.picscollage;

/** Hears the camera beauty panel's levels (0..100). */
public interface BeautyLevelListener {
    void setEyeEnlargeLevel(int level);

    void setFaceLiftLevel(int level);

    void setSkinWhitenLevel(int level);
}
