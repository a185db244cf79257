/*
 * Decides whether the five-star rating card may appear for a guide request and opens it.
 * getShowState checks eligibility for the RatingSource in params[0], show re-checks the params and
 * either opens the card or hands over to the next tip, and dismiss closes the open card. For
 * sources other than SETTING, the shown state is written to the same preference flag the card
 * sets.
 */
package com.priledor.style.picscollage;

public class FiveStarTip extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.FIVE_STAR_RATE;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        if (!isEligible(tipInfo.params[0])) {
            return GuideManager.ShowState.NOT_SHOW;
        }
        // An eligible but deferred tip is reported as NEXT_SHOW rather than shown now.
        return tipInfo.isDeferred() ? GuideManager.ShowState.NEXT_SHOW : GuideManager.ShowState.SHOW;
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            // The cast holds because canShow has just checked that params[0] is a RatingSource.
            FiveStarRateCard.RatingSource source = (FiveStarRateCard.RatingSource) tipInfo.params[0];
            FiveStarRateCard.showCard(tipInfo.context, source);
            markShown(source);
        } else {
            // Passing on keeps the guide queue moving when this tip cannot be shown.
            GuideManager.getInstance().showNextTip();
        }
    }

    @Override
    public void dismiss() {
        EventBus.post("tip_dismiss");
        FiveStarRateCard.dismissCurrent();
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        return super.canShow(tipInfo) && tipInfo.params != null
                && tipInfo.params.length >= 1 && tipInfo.params[0] instanceof FiveStarRateCard.RatingSource;
    }

    /**
     * Eligibility depends on the source and may have side effects. WALLPAPER increments its
     * counter on every check, so it first passes on the second check. BOOST needs a trigger count
     * of at least 4. SETTING always passes.
     */
    private boolean isEligible(Object param) {
        if (!(param instanceof FiveStarRateCard.RatingSource)) return false;
        boolean showed = PrefsStore.getInstance(AppContext.context).getBoolean("PREF_KEY_FIVE_STAR_SHOWED", false);
        boolean needMoreTimes;
        switch ((FiveStarRateCard.RatingSource) param) {
            case BOOSTPLUS:
                return !showed;

            case WALLPAPER:
                PrefsStore.getInstance(AppContext.context).increment("wallpaper_selected_times");
                int times = PrefsStore.getInstance(AppContext.context).getInt("wallpaper_selected_times", 0);
                needMoreTimes = times < 2;

                return !needMoreTimes && !showed;

            case BOOST:
                needMoreTimes = GuideManager.getInstance().getTriggerCount() < 4;
                return !needMoreTimes&& !showed;
            case SETTING:
                return true;
        }
        return false;
    }

    private void markShown(FiveStarRateCard.RatingSource source) {
        if (source != FiveStarRateCard.RatingSource.SETTING) {
            PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_FIVE_STAR_SHOWED", true);
        }
    }
}
