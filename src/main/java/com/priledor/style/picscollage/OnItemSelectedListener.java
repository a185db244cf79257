package com.priledor.style.picscollage;

/**
 * WheelView 滚动(快速滑动flinged)到某项的监听器。
 */
public interface OnItemSelectedListener {
    /**
     * Called to notify item selection of WheelView
     *
     * @param index
     *            (index:0-count-1), 0 means top item, count-1 means bottom item
     */
    void onItemSelected(int index);
}
