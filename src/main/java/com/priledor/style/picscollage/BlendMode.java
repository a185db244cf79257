/*
 * Declares eleven named blend modes as constants, with no further behavior.
 */
package com.priledor.style.picscollage;

public enum BlendMode {
    Hair,
    Darken,
    Hue,
    Lighten,
    Luminosity,
    SoftLight,
    ColorBurn,
    Multiply,
    Color,
    Overlay,
    Normal
}
