package com.priledor.style.picscollage;

/** Something on the desktop that can show the "needs a boost" tip (BoostTipTask's target). */
public interface BoostTipTarget {
    void setBoostTipVisible(boolean visible);
}
