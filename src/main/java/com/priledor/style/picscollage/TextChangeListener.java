package com.priledor.style.picscollage;

/**
 * Receives the text changes of a search input (through SearchTextWatcher), in TextWatcher's three
 * steps.
 */
public interface TextChangeListener {
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(android.text.Editable s);
}
