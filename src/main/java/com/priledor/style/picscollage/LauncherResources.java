package com.priledor.style.picscollage;

/** The launcher desktop's own names over R. */
public final class LauncherResources {

    private LauncherResources() {
    }

    public static final class Styleable {
        public static final int[] BubbleTextView = R.styleable.BubbleTextView;
    }
}
