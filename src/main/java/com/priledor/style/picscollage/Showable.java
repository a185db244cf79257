/*
 * A contract for views that show themselves inside a given DialogWindow.
 */
package com.priledor.style.picscollage;

public interface Showable {
    void show(DialogWindow win);
}
