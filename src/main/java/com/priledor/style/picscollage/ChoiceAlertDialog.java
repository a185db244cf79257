/*
 * Builds an AlertDialog from values collected in AlertBuilder. The setters only store values and
 * return the builder, and create() applies them to a new dialog in one pass, so setters called
 * after create() do not change that dialog. Only values that were set are applied, except
 * cancelable, which is always passed and is true by default. A custom view takes precedence over
 * single-choice items; without a view, the items are shown in a ListView built for that dialog.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The app's alert dialog, built with AlertBuilder. */
public class ChoiceAlertDialog extends AlertDialog {

    /**
     * Protected, so code outside this package and its subclasses gets a dialog through
     * AlertBuilder.
     */
    protected ChoiceAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Collects the dialog's title, message, view and buttons, then creates or shows it. */
    public static class AlertBuilder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private CharSequence[] choiceItems;
        /**
         * -1 means no row starts checked; choiceList checks a row only for an index of 0 or more.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener choiceListener;

        public AlertBuilder(Context context) {
            // Theme 0 lets AlertDialog use the context's default alert dialog theme.
            this(context, 0);
        }

        public AlertBuilder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public AlertBuilder setTitle(int resId) {
            // The resource is resolved now with the builder's context, so the text is fixed at
            // this call, not at create().
            title = context.getText(resId);
            return this;
        }

        public AlertBuilder setTitle(CharSequence text) {
            title = text;
            return this;
        }

        public AlertBuilder setMessage(int resId) {
            message = context.getText(resId);
            return this;
        }

        public AlertBuilder setMessage(CharSequence text) {
            message = text;
            return this;
        }

        public AlertBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            // Resolves the string and delegates, so both overloads store the same fields and a
            // later call replaces the earlier button.
            return setPositiveButton(context.getText(resId), listener);
        }

        public AlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(resId), listener);
        }

        public AlertBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public AlertBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** A list with one choice; tapping an item reports its position to the listener. */
        public AlertBuilder setSingleChoiceItems(CharSequence[] items, int checked, DialogInterface.OnClickListener listener) {
            // The array is stored as given and becomes the adapter's data only when create() runs.
            choiceItems = items;
            checkedItem = checked;
            choiceListener = listener;
            return this;
        }

        public ChoiceAlertDialog create() {
            ChoiceAlertDialog dialog = new ChoiceAlertDialog(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            } else if (choiceItems != null) {
                dialog.setView(choiceList(dialog));
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Always applied, so the builder's default of true holds when setCancelable was never
            // called.
            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            return dialog;
        }

        private ListView choiceList(final ChoiceAlertDialog dialog) {
            ListView list = new ListView(context);
            // The single-choice row layout gives each row a check mark, and CHOICE_MODE_SINGLE
            // keeps at most one checked.
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, choiceItems));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (checkedItem >= 0) {
                list.setItemChecked(checkedItem, true);
            }
            // A tap reports the row position with this dialog as the interface. The dialog is not
            // dismissed here, so the listener has to close it if that is wanted.
            list.setOnItemClickListener((parent, itemView, position, id) -> {
                if (choiceListener != null) {
                    choiceListener.onClick(dialog, position);
                }
            });
            return list;
        }

        /**
         * Same as create() followed by show(). The dialog is returned so the caller can dismiss it
         * later.
         */
        public ChoiceAlertDialog show() {
            ChoiceAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
