package com.priledor.style.picscollage;

/**
 * The area a collage Layer takes (Layer.getRect / setRect); nothing reads its coordinates.
 */
public class LayerRect {
}
