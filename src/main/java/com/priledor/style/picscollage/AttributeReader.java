package com.priledor.style.picscollage;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Reads the custom xml attributes of a view.
 */
public interface AttributeReader<T extends View> {

    /**
     * @param a the array with the attributes associated to the view.
     */
    void readAttributes(TypedArray a);

}
