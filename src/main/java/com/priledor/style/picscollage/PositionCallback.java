package com.priledor.style.picscollage;

/**
 * Told which position a picker moved to: 0 while a grid takes over horizontal touches (drag
 * selection), 1 when it gives them back.
 */
public interface PositionCallback {
    void onPositionSelected(int position);
}
