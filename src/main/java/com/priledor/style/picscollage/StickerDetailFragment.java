/*
 * Shows the stickers of one StickerGroup, passed in the arguments, as a two-column vertical grid.
 * Sticker taps are forwarded to a StickerSelectListener set from outside. The adapter is built in
 * onCreateView from the group and its sticker list, with this fragment as its click listener, and
 * is released when the view is destroyed.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.List;

public class StickerDetailFragment extends Fragment implements StickerDetailAdapter.OnStickerClickListener {

  private RecyclerView recyclerView;

  private View rootView;

  private List<Sticker> stickers;

  private StickerDetailAdapter adapter;
  private StickerSelectListener listener;
  private GridLayoutManager layoutManager;

  public static StickerDetailFragment newInstance(StickerGroup group) {
    StickerDetailFragment fragment = new StickerDetailFragment();
    Bundle args = new Bundle();
    args.putParcelable("ARG_STICKER_GROUP", group);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the container's layout parameters are not applied to the root.
    rootView = View.inflate(getContext(), AppResources2.LayoutRes.layout_edit_sticker_detail, null);
    initViews(rootView);
    return rootView;
  }

  private void initViews(View rootView) {
    // Requires the arguments set by newInstance; without them there is no group to show.
    StickerGroup group = getArguments().getParcelable("ARG_STICKER_GROUP");
    stickers = group.getStickers();
    // The activity is passed as context, and this fragment receives clicks through onStickerClick.
    adapter = new StickerDetailAdapter(getActivity(), group, stickers, this);
    recyclerView = (RecyclerView) rootView.findViewById(AppResources2.IdRes.sticker_recycler_view);
    layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  public void setListener(StickerSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A new adapter is built on the next onCreateView, so each release pairs with one view
    // creation.
    adapter.release();
  }

  @Override public void onStickerClick(final Sticker sticker) {
    // Clicks are dropped while no listener has been set.
    if (listener != null) {
      listener.onStickerSelected(sticker);
    }
  }

  public interface StickerSelectListener {
    void onStickerSelected(Sticker sticker);
  }
}
