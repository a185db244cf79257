/*
 * Base class for the album picker tabs. At attach it reads mode flags from the arguments and
 * resolves a SelectionListener from the parent fragment or the host. It also gives default
 * versions of the tab hooks that subclasses override: most do nothing, and the rest return false
 * or null.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import java.util.List;

public class AlbumTabFragment extends VisibilityAwareFragment {
    /**
     * Resolved in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    protected SelectionListener selectionListener;

    protected boolean inSelectPhotosMode;

    private boolean collagePhotosMode = false;
    protected boolean selectOnePhotoMode = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() is used without a check, so every tab needs an arguments Bundle. An
        // absent key reads as false.
        collagePhotosMode=getArguments().getBoolean("isCollagePhotosMode");
        selectOnePhotoMode = getArguments().getBoolean("isSelectOnePhotoMode");

        inSelectPhotosMode = getArguments().getBoolean("key_is_in_select_photos_mode", false);

        // Parent fragment first, then host. If the chosen one doesn't implement SelectionListener,
        // a RuntimeException is thrown.
        if (getParentFragment() != null) {
            if (!(getParentFragment() instanceof SelectionListener)) {
                throw new RuntimeException("No instance of listener.");
            }
            selectionListener = (SelectionListener) getParentFragment();
        } else {
            if (!(context instanceof SelectionListener)) {
                throw new RuntimeException("No instance of listener.");
            }
            selectionListener = (SelectionListener) context;
        }
    }

    public boolean isCollagePhotosMode() {
        return collagePhotosMode;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        selectionListener = null;
    }

    /**
     * Defaults: a back press is not consumed, activation reports false and there is no title.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public boolean activateIfVisible() {
        return false;
    }

    public void deactivateIfHidden() {
    }

    public void onSelectAll() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public String getTitle() {
        return null;
    }

    public boolean isAlbumTab() {
        return false;
    }

    public void onPause2() {
    }

    public void onResume2() {
    }

    public void onFilterChanged(MediaItem filter) {
    }

    public interface SelectionListener {
        void onItemsSelected(List<?> items);
    }
}
