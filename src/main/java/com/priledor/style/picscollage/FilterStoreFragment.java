/*
 * Shows the filter groups from FilterManager as a vertical list on a store page and opens a detail
 * activity for the group the user taps. onCreate loads the group list. onCreateView inflates a
 * RecyclerView and wires the adapter and the row spacing to it. The adapter reports taps back
 * through onFilterGroupSelected. When the detail activity returns RESULT_OK for this fragment's
 * request code, the fragment notifies the host through activateIfVisible.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import java.util.ArrayList;

public class FilterStoreFragment extends StoreBaseFragment implements FilterGroupAdapter.FilterGroupListener {

    /**
     * Used both to start the detail activity and to match its result, so both sides stay in step
     * when this value changes.
     */
    private int requestCode = 0;
    private RecyclerView recyclerView;
    private FilterGroupAdapter adapter;
    private ArrayList<FilterGroup> filterGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once, before onCreateView runs, and the adapter receives this same list
        // reference.
        filterGroups = FilterManager.getFilterGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view is cast to RecyclerView, so the layout root must be a
        // RecyclerView or this cast throws ClassCastException.
        recyclerView = (RecyclerView) inflater.inflate(AppResources.Layouts.fragment_filter_store, container, false);
        setupRecyclerView();
        return recyclerView;
    }

    private void setupRecyclerView() {
        adapter = new FilterGroupAdapter(this, filterGroups);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The gap comes from a dimension resource and is already converted to pixels.
        recyclerView.addItemDecoration(new FilterSpacingDecoration(getResources().getDimensionPixelSize(AppResources.Dimens.filter_store_recycler_divide_height)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void markActive() {
        super.markActive();
        CameraAnalytics.log("filterStorePageShowed");
    }

    @Override
    public void onFilterGroupSelected(FilterGroup info) {
        // The fragment must have been given arguments, and getInt yields 0 when "entry_from" is
        // missing.
        int entry_from = getArguments().getInt("entry_from");
        Intent intent = new Intent(getActivity(), StoreFilterDetailActivity.class);
        intent.putExtra("from", "store");
        // putExtra here requires FilterGroup to be Parcelable or Serializable.
        intent.putExtra("filter_info_bundle", info);
        intent.putExtra("entry_from", entry_from);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other request codes are ignored, so the host is not
        // notified for them.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            activateIfVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Puts the spacing under every row except the last, so the list ends flush with no trailing
     * gap.
     */
    static class FilterSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        private FilterSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Uses the position where the view is laid out now, taken from its LayoutParams.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                    .getViewLayoutPosition();

            // For example, with 5 items, positions 0 to 3 get a bottom offset of spacing pixels
            // and position 4 gets 0.
            outRect.bottom = (position == parent.getAdapter().getItemCount() - 1) ? 0 : spacing;
        }
    }

}
