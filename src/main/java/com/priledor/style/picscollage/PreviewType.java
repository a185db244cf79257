package com.priledor.style.picscollage;

/** How a call-flash theme's preview is drawn: a photo, a video, or one of the built-in animations. */
public enum PreviewType {
    BUILTIN,
    NEON,
    NEON_GLOW,
    PHOTO,
    VIDEO
}
