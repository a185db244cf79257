/*
 * Base fragment for a horizontal list of filters shown either in the camera or in the editor.
 * newInstance packs the id to preselect, the place the list appears in and display options into
 * arguments, and onCreate reads them and loads the camera or the general filter list. Once the
 * view exists, one download listener is registered for every filter, so progress, failure and
 * completion refresh the matching rows or select the filter the user tapped; onDestroyView removes
 * it. Selection events go to a listener taken from setListener, the parent camera fragment or the
 * hosting activity.
 */
package com.lantavel.colorcam.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.priledor.style.picscollage.AnimatedFragment;
import com.priledor.style.picscollage.CameraFragment;
import com.priledor.style.picscollage.ResourceDownloadManager;
import com.priledor.style.picscollage.ResourceUtils;
import com.priledor.style.picscollage.ListenerHelper;
import com.priledor.style.picscollage.FilterListAdapter;
import com.priledor.style.picscollage.FilterListFragment;
import com.priledor.style.picscollage.FilterManager;
import com.priledor.style.picscollage.Logger;
import android.support.v7.widget.LinearSmoothScroller;
import com.priledor.style.picscollage.StickerResource;

import java.util.ArrayList;

/**
 * Filter list interface, provide base functions.
 */
public abstract class BaseFilterFragment extends AnimatedFragment {

    protected FilterListAdapter.FilterSelectListener listener;
    protected FilterListAdapter adapter;
    /**
     * Set to "camera" for a camera parent or "edit" for a listening activity; it stays empty when
     * setListener supplied the listener before attaching.
     */
    protected String source = "";
    protected RecyclerView recyclerView;
    /**
     * 1 loads the camera filter list; any other value loads the general list.
     */
    protected int showIn;
    protected ArrayList<FilterInfo> filters;
    protected boolean showTitle;
    protected int contentPaddingBottom;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set through setListener before attaching is kept; otherwise the parent camera
        // fragment is tried first and the activity second.
        if (listener == null) {
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof CameraFragment) {
                listener = (FilterListAdapter.FilterSelectListener) fragment;
                source = "camera";
            }
            if (listener == null && getActivity() instanceof FilterListAdapter.FilterSelectListener) {
                listener = (FilterListAdapter.FilterSelectListener) getActivity();
                source = "edit";
            }
        }
    }

    public static BaseFilterFragment newInstance(String id, int showIn) {
        return newInstance(id, showIn, false, 0, false);
    }

    public static BaseFilterFragment newInstance(String id, int showIn, boolean showTitle, int contentPaddingBottom, boolean isCurrentBackgroundModeDueToPreviewRatio) {
        // Always builds the concrete FilterListFragment; a null id leaves the "filterInfo"
        // argument out.
        BaseFilterFragment fragment = new FilterListFragment();
        Bundle args = new Bundle();
        if (id != null) {
            args.putString("filterInfo", id);
        }
        args.putInt("filterShowIn", showIn);
        args.putBoolean("filter_show_title", showTitle);
        args.putInt("filter_content_padding_bottom", contentPaddingBottom);
        args.putBoolean("current_background_mode_due_to_preview_ratio", isCurrentBackgroundModeDueToPreviewRatio);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, as newInstance sets them; a fragment created without them
        // would throw here.
        showIn = getArguments().getInt("filterShowIn");
        if (showIn == 1) {
            filters = FilterManager.getCameraFiltersWithStore();
        } else {
            filters = FilterManager.getFiltersWithStore();
        }

        //flag to show filter titles
        showTitle = getArguments().getBoolean("filter_show_title", false);
        contentPaddingBottom = getArguments().getInt("filter_content_padding_bottom", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same listener object is registered for each filter's download item, so events for
        // any of them arrive in downloadListener.
        for (FilterInfo info : filters) {
            ResourceDownloadManager.getInstance().addListener(ResourceUtils.createFilterItem(info), downloadListener);
        }
    }

    /**
     * Returns the index of the first filter with this id, or 0 when none matches, so an unknown id
     * falls back to the first entry; indexOf relies on FilterInfo equality by id.
     */
    protected int findFilterPosition(String filterId) {
        for (FilterInfo info : filters) {
            if (TextUtils.equals(info.getId(), filterId)) {
                return filters.indexOf(info);
            }
        }
        return 0;
    }

    /**
     * Each callback matches the resource name against filter ids and acts on the row at that
     * index, so filters, adapter and recyclerView must be set, as they are between onViewCreated
     * and onDestroyView.
     */
    private ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadFailed(StickerResource resource) {
            String nameInManager = resource.getName();
            for (int i = 0; i < filters.size(); i++) {
                if (TextUtils.equals(filters.get(i).getId(), nameInManager)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }

        @Override
        public void onFinished(StickerResource resource) {
            String nameInManager = resource.getName();
            for (int i = 0; i < filters.size(); i++) {
                if (TextUtils.equals(filters.get(i).getId(), nameInManager)) {
                    // If the finished filter is the one the user last clicked, it becomes selected
                    // and is reported with false as the second argument; other matching rows are
                    // only redrawn to show their new state.
                    if (TextUtils.equals(nameInManager, adapter.getClickedFilterName())) {
                        adapter.setSelectedPosition(i);
                        if (listener != null) {
                            listener.onFilterSelected(filters.get(i), false);
                        }
                    } else {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public void onCancelled(StickerResource resource) {

        }

        @Override
        public void onListenerAttached(StickerResource resource) {
            ListenerHelper.registerListener(this, resource);
        }

        @Override
        public void onListenerDetached(StickerResource resource) {
            ListenerHelper.unregisterListener(this, resource);
        }

        @Override
        public void onDownloadStart(StickerResource resource) {

        }

        @Override
        public void onDownloadProgress(StickerResource resource, float progress) {
            String nameInManager = resource.getName();
            for (int i = 0; i < filters.size(); i++) {
                if (TextUtils.equals(filters.get(i).getId(), nameInManager)) {
                    // Only a row currently bound on screen can be updated here; other rows pick up
                    // their state when rebound. The first matching id ends the loop.
                    FilterListAdapter.FilterViewHolder vh = (FilterListAdapter.FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (vh != null) {

                        // Switches once to the progress indicator and hides the download and
                        // unlock icons; later progress calls find it visible and skip this.
                        if (vh.downloadProgress.getVisibility() != View.VISIBLE) {
                            vh.downloadProgress.setVisibility(View.VISIBLE);
                            vh.downloadIcon.setVisibility(View.GONE);
                            vh.unlockIcon.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onDownloadComplete(StickerResource resource, long currentSize) {
            // Runs the same select-or-refresh handling as onFinished, but only when the resource
            // does not report itself as downloaded.
            if (!resource.isDownloaded()) {
                String nameInManager = resource.getName();
                for (int i = 0; i < filters.size(); i++) {
                    if (TextUtils.equals(filters.get(i).getId(), nameInManager)) {
                        if (TextUtils.equals(nameInManager, adapter.getClickedFilterName())) {
                            adapter.setSelectedPosition(i);
                            if (listener != null) {
                                listener.onFilterSelected(filters.get(i), false);
                            }
                        } else {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets the next onAttach look it up again from the new host.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // Removed before the view goes away, so later download events do not try to update rows of
        // a destroyed list.
        ResourceDownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroyView();
    }

    public void setListener(FilterListAdapter.FilterSelectListener listener) {
        this.listener = listener;
    }

    public void selectFilter(FilterInfo info) {
        // Ignored until the adapter exists. A null info selects position 0, an info not in the
        // list changes nothing, and the already selected filter is only scrolled to without being
        // reselected.
        if (adapter != null) {
            if (info == null) {
                adapter.setSelectedPosition(0);
            } else {
                if (filters.contains(info)) {
                    if (!TextUtils.equals(info.getId(), adapter.getSelectedFilterName())) {
                        adapter.setSelectedPosition(filters.indexOf(info));
                        recyclerView.smoothScrollToPosition(filters.indexOf(info));
                    } else {
                        Logger.log("same filter, do nothing");
                        recyclerView.smoothScrollToPosition(filters.indexOf(info));
                    }
                }
            }

        }
    }

    /**
     * Linear layout manager whose smooth scrolls stop with the target item centred in the list
     * rather than just brought into view.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context, int i, boolean reverseLayout) {
            super(context, i, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerSmoothScroller.setTargetPosition(position);
            startSmoothScroll(centerSmoothScroller);
        }

        class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Moves the view's centre onto the box's centre and ignores snapPreference: a box
                // from 0 to 1000 (centre 500) and a view from 800 to 1000 (centre 900) give -400,
                // shifting the item 400 pixels back to the middle.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        }
    }
}
