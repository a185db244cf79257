/*
 * Contract for list rows, each of which reports a single integer view type.
 */
package com.priledor.style.picscollage;

public interface ListItem {
    int getViewType();
}
