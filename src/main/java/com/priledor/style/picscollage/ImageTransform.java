package com.priledor.style.picscollage;

/**
 * A picture transform handed to ImageOptions (FeatureItemDelegate's home feature images). No code
 * asks anything of it, so it leaves pictures as they are.
 */
public class ImageTransform {
}
