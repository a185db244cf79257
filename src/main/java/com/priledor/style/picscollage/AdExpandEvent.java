/*
 * Marks an expand as an event named onExpand; width and height stay zero unless the two-argument
 * constructor sets them.
 */
package com.priledor.style.picscollage;

public class AdExpandEvent extends BaseAdEvent{

    private int width = 0;
    private int height = 0;

    public AdExpandEvent() {
        super("onExpand");
    }

    public AdExpandEvent(int width, int height) {
        super("onExpand");
        this.width = width;
        this.height = height;
    }

}
