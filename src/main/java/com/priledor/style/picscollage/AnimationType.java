package com.priledor.style.picscollage;

/**
 * How a permission guide page animates: one layer (the page alone) or two (the page over a
 * sliding background).
 */
public enum AnimationType {
    SingleLayer,
    DoubleLayer
}
