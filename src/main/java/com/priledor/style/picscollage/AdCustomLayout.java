package com.priledor.style.picscollage;

/**
 * The caller's layout for an express ad: the layout resource and the ids of the views in it that
 * get the ad's title, subtitle (description), icon, primary view (image), action button and
 * AdChoices view. Callers name the same slot in several ways (setActionId / setActionButtonId /
 * setActionViewId ...); each pair of names stores one id. An id left unset is 0 (no such view).
 */
public class AdCustomLayout {
    private final int layoutId;
    private int titleId;
    private int subtitleId;
    private int iconId;
    private int primaryId;
    private int actionId;
    private int choiceId;

    public AdCustomLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setTitleId(int id) {
        titleId = id;
    }

    public void setTitleViewId(int id) {
        titleId = id;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setSubtitleId(int id) {
        subtitleId = id;
    }

    public void setDescriptionId(int id) {
        subtitleId = id;
    }

    public void setDescriptionViewId(int id) {
        subtitleId = id;
    }

    public int getSubtitleId() {
        return subtitleId;
    }

    public void setIconId(int id) {
        iconId = id;
    }

    public void setIconViewId(int id) {
        iconId = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setPrimaryId(int id) {
        primaryId = id;
    }

    public void setPrimaryViewId(int id) {
        primaryId = id;
    }

    public void setImageId(int id) {
        primaryId = id;
    }

    public void setImageViewId(int id) {
        primaryId = id;
    }

    public int getPrimaryId() {
        return primaryId;
    }

    public void setActionId(int id) {
        actionId = id;
    }

    public void setActionButtonId(int id) {
        actionId = id;
    }

    public void setActionViewId(int id) {
        actionId = id;
    }

    public int getActionId() {
        return actionId;
    }

    public void setChoiceId(int id) {
        choiceId = id;
    }

    public void setChoiceViewId(int id) {
        choiceId = id;
    }

    public int getChoiceId() {
        return choiceId;
    }
}
