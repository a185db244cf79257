/*
 * Collects a typed passcode string from an on-screen keypad. Each constructor inflates the keypad
 * layout into this frame and makes this view the click listener for ten digit keys and a backspace
 * key. onClick then appends to or trims the text field and reports each change to one optional
 * listener. getText and clear read and reset that same string.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2;

public class PassCodeKeyboardView extends FrameLayout implements View.OnClickListener {

    TextChangeListener textListener;
    /**
     * Starts empty and is never null; it grows by one key label per digit press and shrinks by one
     * character per backspace.
     */
    private String text = "";

    public PassCodeKeyboardView(Context context) {
        super(context);
        initView();
    }

    public PassCodeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PassCodeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this view passed as root, the keys are attached under this FrameLayout and v is
        // this view, so the findViewById calls search the keypad.
        View v = inflate(getContext(), AppResources2.LayoutRes.keyboard, this);
        bindKeyListeners(v);
    }

    private void bindKeyListeners(View v) {

        v.findViewById(AppResources2.IdRes.t9_key_0).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_1).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_2).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_3).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_4).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_5).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_6).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_7).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_8).setOnClickListener(this);
        v.findViewById(AppResources2.IdRes.t9_key_9).setOnClickListener(this);

        v.findViewById(AppResources2.IdRes.t9_key_backspace).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view whose tag equals "number_button" appends; pressing a key labelled "7" turns
        // "12" into "127". The cast requires every view tagged this way to be a TextView.
        if (v.getTag() != null && "number_button".equals(v.getTag())) {
            TextView tv = (TextView) v;
            text += tv.getText();
            notifyTextChanged();
        } else if (v.getId() == AppResources2.IdRes.t9_key_backspace) {
            // delete
            int len = text.length();
            // Backspace on empty text changes nothing and sends no notification.
            if (len > 0) {
                text = text.substring(0, len - 1);
                notifyTextChanged();
            }
        }
    }

    public String getText() {
        return text;
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        textListener = textChangeListener;
    }

    /**
     * The listener is notified even when the text was already empty.
     */
    public void clear() {
        text = "";
        notifyTextChanged();
    }

    private void notifyTextChanged() {
        if (textListener != null) {
            textListener.onTextChanged(text);
        }
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }
}
