package com.priledor.style.picscollage;

/**
 * Resources of a dialog's look: the header background color, whether the header plays an
 * animation (a boolean resource, 0 for none) and the animation's asset names (string resources),
 * the header image, and the button color. 0 means "not set".
 */
public class DialogStyle {
    private final int headerColorRes;
    private final int animationEnabledRes;
    private final int animationNameRes;
    private final int animationImagesRes;
    private final int headerImageRes;
    private final int buttonColorRes;

    public DialogStyle(int headerColorRes, int animationEnabledRes, int animationNameRes,
                       int animationImagesRes, int headerImageRes, int buttonColorRes) {
        this.headerColorRes = headerColorRes;
        this.animationEnabledRes = animationEnabledRes;
        this.animationNameRes = animationNameRes;
        this.animationImagesRes = animationImagesRes;
        this.headerImageRes = headerImageRes;
        this.buttonColorRes = buttonColorRes;
    }

    public int getHeaderColorRes() {
        return headerColorRes;
    }

    public int getAnimationEnabledRes() {
        return animationEnabledRes;
    }

    public int getAnimationNameRes() {
        return animationNameRes;
    }

    public int getAnimationImagesRes() {
        return animationImagesRes;
    }

    public int getHeaderImageRes() {
        return headerImageRes;
    }

    public int getButtonColorRes() {
        return buttonColorRes;
    }
}
