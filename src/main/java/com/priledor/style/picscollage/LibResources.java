package com.priledor.style.picscollage;

/** The launcher views' own names over R. */
public final class LibResources {

    private LibResources() {
    }

    public static final class Styleable {
        public static final int[] PageIndicator = R.styleable.PageIndicator;
        public static final int[] NoPaddingTextView = R.styleable.NoPaddingTextView;
    }
}
