package com.priledor.style.picscollage;

/**
 * The apps of one folder page, in the folder's order. A change redraws the page's list through
 * the adapter set on it.
 */
public class AppList extends AbstractItemAdapter {

    /** launcher: the launcher whose folder page this list fills. */
    public AppList(Launcher launcher) {
    }

    @Override
    protected void onDataChanged() {
        if (recyclerListener != null) {
            recyclerListener.notifyDataSetChanged();
        }
    }
}
