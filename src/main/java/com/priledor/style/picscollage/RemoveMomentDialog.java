/*
 * Rating-card style prompt for removing a moment. The title and an HTML-formatted body come from
 * string resources, and clicking the action runs the base click handling and then the given
 * runnable.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.belbera.zodiac.launcher.R;

public class RemoveMomentDialog extends BaseRatingCard {
    private Runnable action;

    @Override
    protected CharSequence getCardTitle() {
        return getTitleText();
    }

    public RemoveMomentDialog(Context context, Runnable action) {
        super(context);
        this.action = action;
    }

    protected String getTitleText() {
        return getHostContext().getString(R.string.aqi);
    }

    @Override
    protected CharSequence getCardContent() {
        // fromHtml turns the resource's markup into styled text for the card body.
        return Html.fromHtml(getHostContext().getString(R.string.aqh));
    }

    @Override
    protected int getActionTextRes() {
        return R.string.aqg;
    }

    @Override
    protected void onActionClick(View view) {
        // Base handling runs first, then the caller's action.
        super.onActionClick(view);
        action.run();
    }

    public static void show(Context context, Runnable action) {
        new RemoveMomentDialog(context, action).showCard();
    }
}
