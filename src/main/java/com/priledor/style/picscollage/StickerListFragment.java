/*
 * Horizontal strip of sticker groups that lets the user pick a group or open the store, and
 * forwards both actions to an OnGroupActionListener set from outside. Groups are loaded from
 * StickerManager in onCreate. They are reloaded when an update-finished event arrives, and the
 * previous selection is restored if its group still exists. Group i sits at adapter position i +
 * 1, so every scroll by group index adds one. getScrollOffset can be saved and passed to
 * newInstance, so that a new strip with no selected group reopens at the same horizontal position.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.List;

public class StickerListFragment extends Fragment implements StickerGroupAdapter.OnGroupActionListener {

  private RecyclerView recyclerView;
  private View rootView;
  private List<StickerGroup> groups;

  private StickerGroupAdapter adapter;

  private StickerGroupAdapter.OnGroupActionListener listener;
  private LinearLayoutManager layoutManager;

  /**
   * Registered in onCreateView and unregistered in onDestroyView, so events are handled only while
   * the view exists.
   */
  private EventReceiver eventListener = (eventName, eventParam) -> {
    if (TextUtils.equals(eventName, "sticker_update_finish") && eventParam != null) {
      refreshGroups();
    } else if (TextUtils.equals(eventName, "editStickerRewardSuccessNotification")) {
      // Compares the event's group name with each group's display name and redraws only the first
      // matching row.
      String editStickerGroupUniqueName = eventParam.getString("EditStickerGroupUniqueName");
      for (int i = 0; i < groups.size(); i++) {
        if (TextUtils.equals(groups.get(i).getDisplayName(), editStickerGroupUniqueName)) {
          // adapter positions are shifted by one relative to the group list
          adapter.notifyItemChanged(i + 1);
          break;
        }
      }
    }
  };

  private void refreshGroups() {
    // Remembers the selection before the reload; with nothing selected, the first group of the old
    // list is used instead.
    StickerGroup currentSelectedGroup = adapter.getSelectedGroup();
    if (currentSelectedGroup == null) {
      currentSelectedGroup = groups.get(0);
    }
    StickerManager stickerManager = StickerManager.getInstance();
    // The selection is then restored by matching group names, not object identity.
    groups = stickerManager.waitForGroups();
    if (adapter != null) {
      adapter.setGroups(groups);
    }
    for (int i = 0; i < groups.size(); i++) {
      StickerGroup group = groups.get(i);
      if (currentSelectedGroup.getGroupName().equals(group.getGroupName())) {
        // Selects the remembered object itself, not the matching entry of the new list.
        adapter.setSelectedGroup(currentSelectedGroup);
        break;
      }
    }
  }

  /**
   * offset is used only when group is null. background picks the light placeholder icon and skips
   * setting a background colour on the root.
   */
  public static StickerListFragment newInstance(StickerGroup group, boolean background, int offset) {
    StickerListFragment fragment = new StickerListFragment();
    Bundle args = new Bundle();
    args.putParcelable("ARG_STICKER_GROUP", group);
    args.putBoolean("ARG_BACKGROUND", background);
    args.putInt("ARG_OFFSET", offset);
    fragment.setArguments(args);
    return fragment;
  }

  public void setListener(StickerGroupAdapter.OnGroupActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StickerManager stickerManager = StickerManager.getInstance();
    // Loads the groups before the view exists, so initViews can hand them straight to the adapter.
    groups = stickerManager.waitForGroups();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = View.inflate(getContext(), AppResources2.LayoutRes.layout_edit_sticker, null);
    initViews(rootView);
    EventBus.register("sticker_update_finish", eventListener);
    EventBus.register("editStickerRewardSuccessNotification", eventListener);
    return rootView;
  }

  private void initViews(View rootView) {
    boolean background = getArguments().getBoolean("ARG_BACKGROUND");
    // Background mode uses the light placeholder and sets no colour; otherwise the dark
    // placeholder is used and a solid colour is set below.
    if (background) {
      adapter = new StickerGroupAdapter(groups, this, AppResources2.DrawableRes.beauty_sticker_place_holder_vector_icon);
    } else {
      adapter = new StickerGroupAdapter(groups, this, AppResources2.DrawableRes.beauty_sticker_place_holder_vector_icon_dark);
    }
    recyclerView = (RecyclerView) rootView.findViewById(AppResources2.IdRes.sticker_recycler_view);
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    StickerGroup selectedGroup = getArguments().getParcelable("ARG_STICKER_GROUP");
    adapter.setSelectedGroup(selectedGroup);
    if (!background) {
      rootView.setBackgroundColor(getResources().getColor(AppResources2.ColorRes.edit_sticker_detail_bg));
    }
    int offset = getArguments().getInt("ARG_OFFSET");
    if (selectedGroup != null) {
      // indexOf returns -1 for a group not in the list, which scrolls to position 0.
      recyclerView.scrollToPosition(groups.indexOf(selectedGroup) + 1);
    } else {
      // Restores a pixel offset saved earlier with getScrollOffset.
      scrollToOffset(offset);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    onShown();

  }

  private void onShown() {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.unregister(eventListener);
  }

  @Override public void onGroupSelected(final StickerGroup group) {
    if (listener != null) {
      listener.onGroupSelected(group);
    }
  }

  @Override public void onStoreClick() {
    if (listener != null) {
      listener.onStoreClick();
    }
  }

  public void selectGroup(StickerGroup group) {
    if (adapter != null) {
      adapter.setSelectedGroup(group);
    }
  }

  public StickerGroup getSelectedGroup() {
    return adapter == null ? null : adapter.getSelectedGroup();
  }

  public int getScrollOffset() {
    return recyclerView == null ? 0 : recyclerView.computeHorizontalScrollOffset();
  }

  public void scrollToOffset(int offset) {
    if (layoutManager != null) {
      // Places the first item offset pixels to the left of the start, so 150 scrolls the strip by
      // 150 px; this mirrors computeHorizontalScrollOffset in getScrollOffset.
      layoutManager.scrollToPositionWithOffset(0, -offset);
    }
  }

  public void scrollToPosition(int position) {
    if (recyclerView != null) {
      // Converts a group index to its adapter position.
      recyclerView.scrollToPosition(position + 1);
    }
  }

  /**
   * Unlike refreshGroups, this leaves the selection untouched and redraws the whole list.
   */
  public void updateGroups(List<StickerGroup> groups) {
    this.groups = groups;
    adapter.setGroups(groups);
    adapter.notifyDataSetChanged();
  }
}
