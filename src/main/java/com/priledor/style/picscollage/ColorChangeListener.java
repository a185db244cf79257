package com.priledor.style.picscollage;

/**
 * A desktop view that recolours itself (label and shadow colours) when the wallpaper colours
 * change.
 */
public interface ColorChangeListener {
    void onColorChanged();
}
