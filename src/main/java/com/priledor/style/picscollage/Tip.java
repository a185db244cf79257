/*
 * Contract each guide tip implements so GuideManager can classify, gate, show and dismiss it.
 */
package com.priledor.style.picscollage;

public interface Tip {

    GuideManager.GuideType getGuideType();

    GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo);

    void show(GuideManager.TipInfo tipInfo);

    boolean canShow(GuideManager.TipInfo tipInfo);

    void dismiss();
}
