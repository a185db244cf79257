package com.priledor.style.picscollage;

/**
 * The editor's menu animation code is four flag fields, one per hex digit: hide the bottom menu
 * (1 slide up, 2 slide down), show the bottom menu (16 from the top, 32 from the bottom), hide the
 * top bar (256), show the top bar (4096); 0 in a field means "at once". 33 = show from the bottom
 * and hide upwards.
 */
public final class MenuAnimations {

    private MenuAnimations() {
    }

    public static int hideType(int animation) {
        return animation & 0xF;
    }

    public static int showType(int animation) {
        return animation & 0xF0;
    }

    public static int topHideType(int animation) {
        return animation & 0xF00;
    }

    public static int topShowType(int animation) {
        return animation & 0xF000;
    }
}
