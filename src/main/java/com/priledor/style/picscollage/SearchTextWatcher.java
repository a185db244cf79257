package com.priledor.style.picscollage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The TextWatcher a search page puts on its input: it hands every change to its listener until
 * released (the page is then detached and no longer told).
 */
public class SearchTextWatcher implements TextWatcher {

    private TextChangeListener listener;

    public SearchTextWatcher(TextChangeListener listener) {
        this.listener = listener;
    }

    /** Stops forwarding; the listener is dropped. */
    public void release() {
        listener = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null) {
            listener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }
}
