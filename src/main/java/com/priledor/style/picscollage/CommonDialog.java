/*
 * Builds and shows an AppDialog from chained builder calls. CommonDialogBuilder records each
 * setting in a DialogParams instance. create() constructs the CommonDialog, which makes its
 * AppDialog, and DialogParams.apply then copies the recorded values onto it. The builder's show()
 * does the same and then displays the dialog. Settings only take effect through create() or
 * show(), so builder calls made afterwards are not applied to a dialog that already exists.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Use this class to initialized different kinds of the dialogs, just like AlertDialog, with
 * {@link com.priledor.style.picscollage.CommonDialog.CommonDialogBuilder}.
 */
public class CommonDialog {

    /**
     * Owned by this wrapper; the builder reaches it directly in create() to apply the params.
     */
    private AppDialog dialog;

    /**
     * alwaysShow picks the AppDialog constructor: true uses the two-argument form, false the
     * one-argument form.
     */
    private CommonDialog(Context context, boolean alwaysShow) {
        if (alwaysShow) {
            dialog = new AppDialog(context, alwaysShow);
        } else {
            dialog = new AppDialog(context);
        }
    }

    public void show() {
        dialog.show();
    }


    public static class CommonDialogBuilder {

        private Context context;
        private DialogParams params;

        public CommonDialogBuilder(Context context) {
            this.context = context;
            params = new DialogParams();
        }

        public CommonDialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(CharSequence text,
                                                     View.OnClickListener listener) {
            // Passes -1 as the style, so plain and styled positive buttons share one code path.
            return setPositiveButtonWithStyle(text, listener, -1);
        }

        public CommonDialogBuilder setPositiveButtonWithStyle(CharSequence text,
                                                              View.OnClickListener listener,
                                                              int buttonStyle) {
            params.positiveText = text;
            params.positiveListener = listener;
            params.positiveButtonStyle = buttonStyle;
            return this;
        }

        public CommonDialogBuilder setNegativeButton(CharSequence text,
                                                     View.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public CommonDialogBuilder setTheme(int themeResId) {
            params.theme = themeResId;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        public CommonDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public CommonDialogBuilder setTipText(String message) {
            params.tipText = message;
            return this;
        }

        public CommonDialog create() {
            // The AppDialog exists before apply runs, so every setting is copied onto an already
            // constructed dialog object.
            CommonDialog dlg = new CommonDialog(context, params.alwaysShow);
            params.apply(dlg.dialog);
            return dlg;
        }

        /**
         * Shortcut for create() followed by show(); each call builds a new dialog from the same
         * params.
         */
        public CommonDialog show() {
            CommonDialog dlg = create();
            dlg.show();
            return dlg;
        }

    }

    static class DialogParams {
        private boolean alwaysShow;
        /**
         * Both cancel flags default to true and, unlike the text fields, are always passed to the
         * dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int theme;

        private CharSequence title;

        private CharSequence message;
        private CharSequence secondaryMessage;

        private CharSequence positiveText;
        private int positiveButtonStyle;
        private View.OnClickListener positiveListener;

        private CharSequence negativeText;
        private View.OnClickListener negativeListener;

        private String tipText;

        private DialogInterface.OnCancelListener cancelListener;

        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Text values are applied only when non-empty, so a null or empty title, message or button
         * label leaves the dialog's own default. A button listener whose text is empty is dropped
         * with it. Listeners are applied only when non-null, while the flags, theme and alwaysShow
         * are set unconditionally, so an unset theme passes 0.
         */
        void apply(AppDialog dialog) {
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }

            if (!TextUtils.isEmpty(secondaryMessage)) {
                dialog.setSecondaryMessage(secondaryMessage);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                dialog.setPositiveButton(positiveText, positiveListener, positiveButtonStyle);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }

            if (!TextUtils.isEmpty(tipText)) {
                dialog.setTipText(tipText);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setTheme(theme);
            dialog.setAlwaysShow(alwaysShow);
        }
    }
}
