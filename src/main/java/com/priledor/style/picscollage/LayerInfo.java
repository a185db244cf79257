package com.priledor.style.picscollage;

/**
 * What a Layer.LayerHandler reports about its layer (getInfo); nothing reads a property of it.
 */
public class LayerInfo {
}
