/*
 * Hosts the live sticker panel: a horizontal strip of group tabs kept in step with a ViewPager of
 * group pages, plus a beauty-level slider that fades in and dims itself. The selected sticker is
 * stored in the fragment arguments under "live_sticker_selected", which onResume,
 * setSelectedSticker, onPageSelected and clearSelection all read or write, and applyToPage pushes
 * it to a page. Group pages report selections back through onStickerSelected2 and onCancel, and
 * those calls are forwarded to listeners taken from the parent fragment or set through setters. A
 * single Handler schedules the slider's dimming, and onDestroyView clears it.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.livesticker.LiveStickerGroup;
import com.lantavel.colorcam.widget.CustomSeekBar;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Acts as the LiveStickerCallback and CancelCallback for its child group pages, passing their
 * events on to its own listeners.
 */
public class LiveStickerGroupFragment extends AnimatedFragment
    implements CustomSeekBar.OnProgressChangedListener, LiveStickerCallback, CancelCallback, LiveStickerTabAdapter.TabClickListener {
  protected RecyclerView tabRecycler;
  protected ViewPager viewPager;
  protected AppCompatImageView iconView;
  protected AppCompatImageView backgroundView;
  private LiveStickerCallback stickerListener;
  private CancelCallback parentListener;
  protected BeautyLevelListener beautyListener;

  protected ViewGroup beautyContainer;
  protected Handler handler = new Handler();
  /**
   * Counts the stickers applied while the panel is shown; it is logged when the panel is hidden
   * and reset when it is shown again.
   */
  private int applyCount = 0;

  protected List<LiveStickerGroup> groups;
  protected LiveStickerTabAdapter tabAdapter;
  protected LiveStickerPagerAdapter pagerAdapter;
  protected String sourceTag;

  /**
   * Builds a LiveStickerPanelFragment, which is typed here as a LiveStickerGroupFragment, with the
   * starting selection, a background-mode flag and the source tag in its arguments.
   */
  public static LiveStickerGroupFragment newInstance(LiveSticker liveSticker,
      boolean backgroundModeDueToPreviewRatio, String from) {
    LiveStickerGroupFragment fragment = new LiveStickerPanelFragment();
    Bundle args = new Bundle();
    args.putParcelable("live_sticker_selected", liveSticker);
    args.putBoolean("current_background_mode_due_to_preview_ratio",
        backgroundModeDueToPreviewRatio);
    args.putString("key_from", from);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    sourceTag = getArguments().getString("key_from");
    super.onCreate(savedInstanceState);
    // The tab and pager set-up in onCreateView reads groups.get(newPosition) without a size check,
    // so the repository must return at least one group.
    groups = LiveStickerRepository.getInstance().getGroups();
    if (getParentFragment() instanceof LiveStickerCallback) {
      stickerListener = (LiveStickerCallback) getParentFragment();
    }
    if (getParentFragment() instanceof CancelCallback) {
      parentListener = (CancelCallback) getParentFragment();
    }
    if (getParentFragment() instanceof BeautyLevelListener) {
      beautyListener = (BeautyLevelListener) getParentFragment();
    }
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_live_sticker_group, container, false);
    // 不允许点击穿透
    view.setOnTouchListener((v, event) -> true);

    beautyContainer = (ViewGroup) view.findViewById(R.id.live_sticker_beauty_container);
    // Pressing the slider cancels any pending dim and restores full opacity; releasing it
    // schedules the dim again after 3000 ms.
    beautyContainer.setOnTouchListener((v, event) -> {
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        handler.removeCallbacks(hideBeautyRunnable);
        beautyContainer.setAlpha(1f);
      } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
        handler.postDelayed(hideBeautyRunnable, 3000);
      }
      return true;
    });
    CustomSeekBar seekBar = (CustomSeekBar) view.findViewById(R.id.live_sticker_seek_bar);
    seekBar.setProgress(CameraPreferences.getLiveStickerLevel());
    seekBar.setOnProgressChangedListener(this);
    tabRecycler = (RecyclerView) view.findViewById(R.id.live_sticker_group_tab_recycler_view);
    LinearLayoutManager groupLayoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.HORIZONTAL, false);
    tabRecycler.setLayoutManager(groupLayoutManager);
    int selectedPosition = 0;
    int newPosition = 0;
    // If no "hot" or "new" group exists, each index stays 0; if an id appears more than once, the
    // last match wins.
    for (int i = 0; i < groups.size(); i ++) {
      if ("hot".equals(groups.get(i).getId())) {
        selectedPosition = i;
      }
      if ("new".equals(groups.get(i).getId())) {
        newPosition = i;
      }
    }
    // 第一次启动不标记New Mark
    if (AppLockConfig.getAppLaunchCount() > 1) {
      // When there is no "new" group, newPosition is 0, so the first group is the one checked and
      // possibly selected here.
      if (AdConfig.getNewMarkManager().isNewGroup(groups.get(newPosition))) {
        // 标记为已查看
        AdConfig.getNewMarkManager().markGroupSeen(groups.get(newPosition));
        // 选择new tab
        selectedPosition = newPosition;
      }
    }
    tabAdapter = new LiveStickerGroupTabAdapter(selectedPosition, groups, this);
    tabRecycler.setAdapter(tabAdapter);

    pagerAdapter = new LiveStickerPagerAdapter(getChildFragmentManager(), groups, sourceTag);
    viewPager = (ViewPager) view.findViewById(R.id.live_sticker_viewPager);
    viewPager.setAdapter(pagerAdapter);
    // The pager starts on page 0, so it only has to be moved when another tab was chosen.
    if (selectedPosition != 0){
      viewPager.setCurrentItem(selectedPosition);
    }
    viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {

      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LiveStickerGroupFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      // Keeps the tab strip in step with a swipe and pushes the stored selection to the newly
      // shown page.
      @Override public void onPageSelected(int position) {
        tabRecycler.getLayoutManager().scrollToPosition(position);
        tabAdapter.setSelectedPosition(position);
        LiveSticker selectedSticker =
            getArguments().getParcelable("live_sticker_selected");
        applyToPage(selectedSticker, position);
      }
    });
    return view;
  }

  protected void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    Logger.log("onViewPageScrolled position: "+ position + " positionOffset: " + positionOffset +
             " positionOffsetPixels: " + positionOffsetPixels);
  }

  @Override public void onStickerSelected2(LiveSticker liveSticker) {
    getArguments().putParcelable("live_sticker_selected", liveSticker);
    // The image path is compared with the group id "my", and applySelectedSticker also matches an
    // image path against group ids.
    if ("my".equals(liveSticker.getImagePath())) {
      TrackerEventLogger.log("temp_my_tab_livesticker_click", "name", liveSticker.getName());
    }
    applyCount++;
    showBeautyBar();
    // stickerListener is used without a null check, so it must be set by onCreate or
    // setStickerListener before a page reports a selection.
    stickerListener.onStickerSelected2(liveSticker);
  }

  public void setStickerListener(LiveStickerCallback listener) {
    this.stickerListener = listener;
  }

  /**
   * A cancel from a page clears the stored selection, passes the cancel to the parent and hides
   * the slider.
   */
  @Override public void onCancel() {
    clearSelection();
  }

  public void setParentListener(CancelCallback listener) {
    this.parentListener = listener;
  }

  public void setBeautyListener(BeautyLevelListener listener) {
    this.beautyListener = listener;
  }

  public interface BeautyLevelListener {
    void onBeautyLevelChanged(int progress);
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      TrackerEventLogger.log("liveStickerApplyCount", "count", String.valueOf(applyCount), "from",
          sourceTag);
    } else {
      applyCount = 0;
    }
    // The page on screen is told to go inactive or active, and markActive there refreshes the "my"
    // group and applies any parked selection.
    Fragment pagerAdapterCurrentFragment = pagerAdapter.getCurrentFragment();
    if (pagerAdapterCurrentFragment instanceof LiveStickerDetailFragment){
      if (hidden){
        ((LiveStickerDetailFragment)pagerAdapterCurrentFragment).markInactive();
      } else {
        ((LiveStickerDetailFragment)pagerAdapterCurrentFragment).markActive();
      }
    }
  }

  protected void clearSelection() {
    assert getArguments() != null;
    getArguments().putParcelable("live_sticker_selected", null);
    if (parentListener != null) {
      parentListener.onCancel();
    }
    hideBeautyBar();
  }

  @Override public void onResume() {
    super.onResume();
    assert getArguments() != null;
    LiveSticker parcelableSelected =
        getArguments().getParcelable("live_sticker_selected");
    if (parcelableSelected != null) {
      // Re-applies a selection that setSelectedSticker stored while the fragment was not resumed.
      applySelectedSticker();
    }
  }

  @Override public void onDestroyView() {
    // Drops pending dim callbacks so none of them runs against the destroyed view.
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  public void setSelectedSticker(LiveSticker liveSticker) {
    assert getArguments() != null;
    getArguments().putParcelable("live_sticker_selected", liveSticker);
    // When the fragment is not resumed, only the argument is updated, and onResume applies it
    // later.
    if (isResumed()) {
      applySelectedSticker();
    }
  }

  protected void showBeautyBar() {
    // Stops any running hide animation first; a bar that is already visible keeps its alpha and
    // its pending dim.
    beautyContainer.clearAnimation();
    if (beautyContainer.getVisibility() != View.VISIBLE) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
      alphaAnimation.setDuration(300);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
          handler.removeCallbacks(hideBeautyRunnable);
          beautyContainer.setVisibility(View.VISIBLE);
          beautyContainer.setAlpha(1f);
        }

        @Override public void onAnimationEnd(Animation animation) {
          // After the 300 ms fade-in, the bar dims to half alpha in 3 s unless a touch or a slider
          // drag cancels the dim.
          handler.postDelayed(hideBeautyRunnable, 3000);
        }

        @Override public void onAnimationRepeat(Animation animation) {
        }
      });
      beautyContainer.startAnimation(alphaAnimation);
    }
  }

  @Override public void onProgressChangeStart(int progress, float percent) {
  }

  @Override public void onProgressChangeEnd(int progress, float percent) {
    TrackerEventLogger.log("livesticker_beauty_adjust", "level", String.valueOf(progress), "from",
        sourceTag);
    handler.postDelayed(hideBeautyRunnable, 3000);
  }

  @Override public void onProgressChanged(int progress, float percent) {
    handler.removeCallbacks(hideBeautyRunnable);
    beautyContainer.setAlpha(1);
    if (beautyListener != null) {
      beautyListener.onBeautyLevelChanged(progress);
    }
  }

  /**
   * Dims the bar to 0.5 alpha instead of hiding it; only hideBeautyBar sets it to GONE.
   */
  private Runnable hideBeautyRunnable = new Runnable() {
    @Override public void run() {
      beautyContainer.setAlpha(0.5f);
    }
  };

  protected void hideBeautyBar() {
    beautyContainer.clearAnimation();
    if (beautyContainer.getVisibility() == View.VISIBLE) {
      // Fades from the current alpha, so a bar already dimmed to 0.5 goes from 0.5 to 0.
      AlphaAnimation alphaAnimation = new AlphaAnimation(beautyContainer.getAlpha(), 0f);
      alphaAnimation.setDuration(300);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
          handler.removeCallbacks(hideBeautyRunnable);
        }

        @Override public void onAnimationEnd(Animation animation) {
          beautyContainer.setVisibility(View.GONE);
        }

        @Override public void onAnimationRepeat(Animation animation) {
        }
      });
      beautyContainer.startAnimation(alphaAnimation);
    }
  }

  @Override public void onTabClick(int position, View view) {
    // Changes page without animation, and onPageSelected then updates the tab strip and the page's
    // selection.
    viewPager.setCurrentItem(position, false);
  }

  public void scrollToGroup(int groupId) {
    viewPager.setCurrentItem(groupId, false);
  }

  protected void applySelectedSticker() {
    assert getArguments() != null;
    LiveSticker liveSticker = getArguments().getParcelable("live_sticker_selected");
    if (liveSticker != null) {
      // Posted to the container so showBeautyBar runs later on the UI thread, not during this
      // call.
      beautyContainer.post(this::showBeautyBar);
      for (int i = 0; i < groups.size(); i++) {
        LiveStickerGroup group = groups.get(i);
        // A sticker's image path is matched against group ids; only the first matching group is
        // used, and with no match nothing further happens.
        if (TextUtils.equals(liveSticker.getImagePath(), group.getId())) {
          tabAdapter.setSelectedPosition(i);
          viewPager.setCurrentItem(i);
          applyToPage(liveSticker, i);
          return;
        }
      }
    } else {
      // A null selection is pushed to every page, so each page's adapter clears its selection or
      // parks nothing.
      for (int i = 0; i < pagerAdapter.getCount(); i ++){
        applyToPage(null, i);
      }
    }
  }

  public void applyToPage(LiveSticker liveSticker, int position) {
    // The cast assumes every pager item is a LiveStickerDetailFragment; if that page has no
    // adapter yet, setSelectedLiveSticker stores the sticker in its arguments.
    LiveStickerDetailFragment page = (LiveStickerDetailFragment) pagerAdapter.instantiateItem(viewPager, position);
    page.setSelectedLiveSticker(liveSticker);
  }

  public int getCurrentGroupIndex() {
    // Before onCreateView has built the tab adapter, this reports group 0.
    return tabAdapter != null ? tabAdapter.getSelectedPosition() : 0;
  }

  /**
   * Returns the left edge of the first visible tab, or 0 if there is none, so that with
   * getFirstVisiblePosition it can be passed back to scrollTabTo to restore the strip's scroll.
   */
  public int getScrollOffset() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecycler.getLayoutManager();
    if (layoutManager != null) {
      View firstItem = layoutManager.findViewByPosition(getFirstVisiblePosition());
      if (firstItem != null) {
        return firstItem.getLeft();
      }
    }
    return 0;
  }

  public int getFirstVisiblePosition() {
    LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecycler.getLayoutManager();
    return layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
  }

  public void scrollTabTo(int position, int offset) {
    LinearLayoutManager layoutManager = (LinearLayoutManager) tabRecycler.getLayoutManager();
    if (layoutManager != null) {
      layoutManager.scrollToPositionWithOffset(position, offset);
    }
  }

  /**
   * iconView and backgroundView are not assigned in this class, so each is updated only when it
   * has been set elsewhere.
   */
  public void setIcons(int iconResId, int bgResId) {
    if (iconView != null) {
      iconView.setImageResource(iconResId);
    }
    if (backgroundView != null) {
      backgroundView.setBackgroundResource(bgResId);
    }
  }
}
