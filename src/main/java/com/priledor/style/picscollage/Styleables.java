package com.priledor.style.picscollage;

/** Names over R's styleables used by drawables and scenes. */
public final class Styleables {

    private Styleables() {
    }

    public static final class Styleable {
        public static final int[] PreloadIconDrawable = R.styleable.PreloadIconDrawable;
        public static final int[] FallScene = R.styleable.FallScene;
    }
}
