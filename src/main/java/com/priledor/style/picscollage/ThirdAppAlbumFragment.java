/*
 * Hosts the album grid and, once an album is tapped, a photo picker for that album, both in one
 * container managed by the child FragmentManager. currentTag names the child in front, and the
 * activation, show, select-all, pause and deactivate hooks go only to that child. Back presses and
 * filter changes go to every child. Titles go to a TitleListener taken from the parent fragment or
 * host, and selections from children are passed on unchanged to this fragment's own
 * selectionListener. Back from the picker removes it and shows the grid again.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ThirdAppAlbumFragment extends AlbumTabFragment implements AlbumTabFragment.SelectionListener, ResultCallback {
    private AlbumGridFragment albumFragment;

    /**
     * Argument key under which the picker receives the opened album's key.
     */
    private static final String KEY_PHOTO_PICKER_ALBUM_ID = "album_id";
    /**
     * Holds either "fragment_tag_album_picker" or "fragment_tag_photo_picker", the same strings
     * used as the child fragment tags.
     */
    private String currentTag = "fragment_tag_album_picker";

    private TitleListener titleListener;

    /**
     * Set when an album opens and cleared when the list is shown again; getTitle looks up its
     * name.
     */
    private String currentAlbumId;

    public ThirdAppAlbumFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Parent fragment first, then host. If neither provides a TitleListener, attach throws.
        if (getParentFragment() != null) {
            if (!(getParentFragment() instanceof TitleListener)) {
                throw new RuntimeException("No instance of listener.");
            }
            titleListener = (TitleListener) getParentFragment();
        } else {
            if (!(context instanceof TitleListener)) {
                throw new RuntimeException("No instance of listener.");
            }
            titleListener = (TitleListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        titleListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset, then corrected from the restored children: after recreation, a surviving photo
        // picker means the picker was in front.
        currentTag = "fragment_tag_album_picker";

        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager == null) {
            return;
        }

        Fragment photoPickerFragment = childFragmentManager.findFragmentByTag("fragment_tag_photo_picker");
        if (photoPickerFragment != null) {
            currentTag = "fragment_tag_photo_picker";
        }

        // A restored grid is reused. Otherwise a new one gets this fragment's arguments, so it
        // sees the same mode flags, and is added under the grid tag.
        albumFragment = (AlbumGridFragment) childFragmentManager.findFragmentByTag("fragment_tag_album_picker");
        if (albumFragment != null) {
            return;
        }

        albumFragment = new AlbumGridFragment();
        albumFragment.setArguments(getArguments());

        childFragmentManager.beginTransaction()
                .add(AppResources.ViewIds.content_layout, albumFragment, "fragment_tag_album_picker")
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.Layouts.album_fragment_all_albums, container, false);
    }

    @Override
    public void onResult(AlbumAdapter.AlbumItem albumItem) {
        openAlbum(albumItem);
    }

    /**
     * Does nothing while a picker is already in front, so a second tap can't stack two pickers.
     */
    private void openAlbum(AlbumAdapter.AlbumItem albumItem) {
        if (currentTag.equals("fragment_tag_photo_picker")) {
            return;
        }

        currentAlbumId = albumItem.getAlbumKey();

        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment albumPickerFragment = fragmentManager.findFragmentByTag("fragment_tag_album_picker");
        if (albumPickerFragment != null) {
            // The grid is hidden, not removed, so that Back (showAlbumList) can show it again.
            transaction.hide(albumPickerFragment);
        }

        BasePhotoPickerFragment fragment = new BasePhotoPickerFragment();
        // The arguments are cloned, so adding the album key doesn't change this fragment's bundle
        // or the grid's.
        Bundle args = (Bundle) getArguments().clone();
        args.putString(KEY_PHOTO_PICKER_ALBUM_ID, albumItem.getAlbumKey());
        fragment.setArguments(args);

        transaction.add(AppResources.ViewIds.content_layout, fragment, "fragment_tag_photo_picker");
        transaction.show(fragment);
        transaction.commit();

        currentTag = "fragment_tag_photo_picker";

        // Called after currentTag changes, so getTitle returns the album's name instead of the
        // all-albums title.
        if (titleListener != null) {
            titleListener.onTitleChanged(getTitle());
        }
    }

    /**
     * Removes the picker and shows the hidden grid again in one transaction, then marks the grid
     * as current.
     */
    private void showAlbumList() {
        currentAlbumId = null;

        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment photoPickerFragment = fragmentManager.findFragmentByTag("fragment_tag_photo_picker");
        Fragment albumPickerFragment = fragmentManager.findFragmentByTag("fragment_tag_album_picker");

        transaction.remove(photoPickerFragment);
        transaction.show(albumPickerFragment);

        transaction.commit();

        currentTag = "fragment_tag_album_picker";
    }

    @Override
    public boolean handleBackPressed() {
        // Every child sees the back press first, for example the grid leaving selection mode. The
        // results are OR-ed, so if any child consumes the press, the picker isn't closed.
        boolean handled = false;

        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager != null) {
            List<Fragment> childFragments = fragmentManager.getFragments();
            if (childFragments != null) {
                for (Fragment fragment : childFragments) {
                    if (fragment != null) {
                        // Each child is cast to AlbumTabFragment, so only tab fragments may be
                        // added here.
                        handled |= ((AlbumTabFragment) fragment).handleBackPressed();
                    }
                }
            }
        }

        // A child consumed the press, so nothing more is done.
        if (handled) {
        } else if (isInPhotoPicker()) {
            showAlbumList();

            if (titleListener != null) {
                String title;
                // When the shortcut is supported, the title is the shortcut name; otherwise it is
                // getTitle, which by now gives the all-albums title.
                if(AlbumShortcutHelper.isSupported()) {
                    title = getString(AppResources.PhotoAndSubtitleIds.beauty_album_shortcut_name);
                } else {
                    title = getTitle();
                }
                titleListener.onTitleChanged(title);
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Forwards to the child in front and reports true in every case, including when this fragment
     * isn't added.
     */
    @Override
    public boolean activateIfVisible() {
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return true;
        }

        AlbumTabFragment fragment = (AlbumTabFragment) fragmentManager.findFragmentByTag(currentTag);
        fragment.activateIfVisible();

        return true;
    }

    @Override
    public void markActive() {
        super.markActive();
        // Logs a different view event depending on whether the shortcut is supported.
        if(AlbumShortcutHelper.isSupported()) {
            CameraAnalytics.log("album_tab_albums_viewed");
        } else {
            CameraAnalytics.log("album_tab_allAlbum_viewed");
        }

    }

    @Override
    public void onShow() {
        super.onShow();

        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager != null) {
            AlbumTabFragment fragment = (AlbumTabFragment) fragmentManager.findFragmentByTag(currentTag);
            fragment.onShow();
        }

        // The front child is told first, then any open picker is closed, so showing the tab always
        // returns to the album list.
        if (isInPhotoPicker()) {
            showAlbumList();
        }
    }

    private boolean isInPhotoPicker() {
        return currentTag.equals("fragment_tag_photo_picker");
    }

    @Override
    public String getTitle() {
        // In the picker this is the opened album's name from AlbumManager; otherwise it is the
        // all-albums string.
        return isInPhotoPicker() ? AlbumManager.getInstance().getAlbumName(currentAlbumId) : getString(AppResources.PhotoAndSubtitleIds.album_toolbar_title_all_album);
    }

    @Override
    public void onSelectAll() {
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }

        AlbumTabFragment fragment = (AlbumTabFragment) fragmentManager.findFragmentByTag(currentTag);
        if (fragment != null) {
            fragment.onSelectAll();
        }
    }

    @Override
    public void onPause2() {
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }

        AlbumTabFragment fragment = (AlbumTabFragment) fragmentManager.findFragmentByTag(currentTag);
        if (fragment != null) {
            fragment.onPause2();
        }
    }

    @Override
    public void deactivateIfHidden() {
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }

        AlbumTabFragment fragment = (AlbumTabFragment) fragmentManager.findFragmentByTag(currentTag);
        if (fragment != null) {
            fragment.deactivateIfHidden();
        }
    }

    @Override
    public void onFilterChanged(MediaItem filter) {
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }

        List<Fragment> childFragments = fragmentManager.getFragments();
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                if (fragment != null) {
                    ((AlbumTabFragment) fragment).onFilterChanged(filter);
                }
            }
        }
    }

    @Override
    public boolean isAlbumTab() {
        // True only while the grid is in front.
        return "fragment_tag_album_picker".equals(currentTag);
    }

    /**
     * Returns null when this fragment isn't added, and callers treat that as nothing to do.
     */
    private FragmentManager getChildManager() {
        if (isAdded()) {
            return getChildFragmentManager();
        } else {
            return null;
        }
    }

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    /**
     * Passes a child's selection upward unchanged; selectionListener is set only while this
     * fragment is attached.
     */
    @Override
    public void onItemsSelected(List<?> items) {
        selectionListener.onItemsSelected(items);
    }
}
