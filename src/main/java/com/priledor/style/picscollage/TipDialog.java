/*
 * Float-card dialog whose title, description, button labels, listeners and top image come from a
 * Params object, falling back to the base dialog's texts wherever Params leaves them unset. An
 * optional EventBatch logs analytics on show and on positive click. Each entry is an event name
 * followed by its extra parameters.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TipDialog extends BaseFloatCardDialog {

    private Params params;
    private EventBatch listener;

    /**
     * Expects params[0] to be a Params and params[1] an EventBatch or null; both fields are
     * assigned before initDialog, so the getters below already see them.
     */
    public TipDialog(Context context, Object[] params) {
        super(context, true);
        this.params = (Params) params[0];
        listener = (EventBatch) params[1];
        initDialog(context);
    }

    @Override
    protected CharSequence getDialogTitle() {
        return params.title != null ? params.title : super.getDialogTitle();
    }

    @Override
    protected CharSequence getDialogDesc() {
        return params.desc != null ? params.desc : super.getDialogDesc();
    }

    @Override
    protected int getNegativeButtonStringId() {
        // Only a positive id replaces the base label; 0, the unset default, keeps it.
        return params.negativeButtonStringId > 0 ? params.negativeButtonStringId : super.getNegativeButtonStringId();
    }

    @Override
    protected int getPositiveButtonStringId() {
        // There is no fallback here, so an unset id gives 0.
        return params.positiveButtonStringId;
    }

    @Override
    protected void onPositiveClick(View v) {
        if (params.positiveListener != null) {
            params.positiveListener.onClick(v);
        }
        if (listener != null) {
            listener.trackDismissEvents();
        }
        super.onPositiveClick(v);
    }

    @Override
    protected void onNegativeClick(View v) {
        if (params.negativeListener != null) {
            params.negativeListener.onClick(v);
        }
        super.onNegativeClick(v);
    }

    @Override
    public void show(DialogWindow dialogWindow) {
        super.show(dialogWindow);
        if (listener != null) {
            listener.trackShowEvents();
        }
    }

    @Override
    public Drawable getTopImageDrawable() {
        return params.topImageDrawable;
    }

    /**
     * Its private constructor means only code inside TipDialog can create instances.
     */
    public static class Params  {

        private CharSequence title;
        private int positiveButtonStringId;
        private View.OnClickListener positiveListener;

        private CharSequence desc;

        private int negativeButtonStringId;
        private View.OnClickListener negativeListener;
        private Drawable topImageDrawable;

        private Params() {
        }

    }

    public static class EventBatch {

        private List<List<String>> showEvents = new ArrayList<>(1);
        private List<List<String>> dismissEvents = new ArrayList<>(1);

        /**
         * The first string is the event name and the rest are extra parameters: ["Tip_Shown",
         * "Type", "Search"] logs Tip_Shown with Type and Search, and an empty list throws on
         * get(0).
         */
        private void trackEvents(List<String> params) {
            int size = params.size();
            if (size > 1) {
                String[] extraParams = new String[size - 1];
                params.subList(1, size).toArray(extraParams);
                Analytics.trackEvent(params.get(0), extraParams);
            } else {
                Analytics.trackEvent(params.get(0));
            }
        }

        private void trackShowEvents() {
            for (List<String> eventParams : showEvents) {
                trackEvents(eventParams);
            }
        }

        private void trackDismissEvents() {
            for (List<String> eventParams : dismissEvents) {
                trackEvents(eventParams);
            }
        }

    }
}
