/*
 * Stores a progress value on a CascadeNode. setProgress reactivates the node when the value
 * changes, or on any value while state is 0, and resets it first if state is 1.
 */
package com.priledor.style.picscollage;

public class ProgressState extends CascadeNode {

    float progress = 0;

    @Override
    public void clearChildren() {
        super.clearChildren();
        progress = 0;
    }

    public void setProgress(int progress) {
        if (state == 0 || this.progress != progress) {
            this.progress = progress;

            if (state == 1) {
                reset();
            }

            activate();
        }
    }

    public void complete() {
        state = 2;
    }
}
