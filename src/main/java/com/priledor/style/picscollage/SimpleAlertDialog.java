/*
 * Builds a support AlertDialog subclass from values gathered in AlertBuilder. The setters only
 * store a title, message, positive and negative buttons with their listeners, a custom view and
 * cancelability. create then makes a new dialog and applies only the values that were set, so any
 * that were not set are left as AlertDialog's defaults. show is create followed by showing the
 * dialog, and build is the same as create. The int overloads turn resource ids into text at once,
 * through the builder's context.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The app's alert dialog (the support AlertDialog) with its builder.
 */
public class SimpleAlertDialog extends AlertDialog {

    protected SimpleAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class AlertBuilder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private View view;
        /**
         * Starts as true, so a dialog can be cancelled with Back or an outside touch unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public AlertBuilder(Context context) {
            // Theme id 0 makes AlertDialog fall back to the alert dialog theme of the context.
            this(context, 0);
        }

        public AlertBuilder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public AlertBuilder setTitle(int titleId) {
            // The string is resolved now, not at create, and a later setTitle call replaces it.
            // The same holds for the other int overloads.
            return setTitle(context.getString(titleId));
        }

        public AlertBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertBuilder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public AlertBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public AlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public AlertBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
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

        public SimpleAlertDialog create() {
            // Each create builds a fresh dialog, so one builder can make several dialogs that
            // share the same settings.
            SimpleAlertDialog dialog = new SimpleAlertDialog(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // A button appears only when its text was set. A null listener still gives a button,
            // and clicking it just dismisses the dialog.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (view != null) {
                dialog.setView(view);
            }
            // Always applied, unlike the other values, because it carries the builder's default of
            // true.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public SimpleAlertDialog build() {
            return create();
        }

        public SimpleAlertDialog show() {
            SimpleAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
