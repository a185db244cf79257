/*
 * Full-screen sticker picker that keeps a group strip fragment and a ViewPager of per-group
 * sticker pages on the same group. Picking a sticker or leaving hands the strip's selected group
 * and scroll offset back to the caller through setResult: OK with the sticker, CANCELED without
 * it. It follows three outside sources: an event bus for catalogue updates, the download manager
 * for download starts, and, only while resumed, the coin manager to refresh the balance chip.
 * onCreate registers the bus and download listeners and onDestroy removes them, while pager
 * positions and stickerGroups indexes must stay aligned throughout.
 */
package com.lantavel.colorcam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import android.support.v4.view.ViewPager;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.ResourceDownloadManager;
import com.priledor.style.picscollage.ListenerHelper;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.ImmersiveBaseActivity;
import com.priledor.style.picscollage.StickerGroupAdapter;
import com.priledor.style.picscollage.StickerGroupPagerAdapter;
import com.priledor.style.picscollage.StickerListFragment;
import com.priledor.style.picscollage.StickerManager;
import com.priledor.style.picscollage.StickerResource;

import java.util.List;

public class EditStickerDetailActivity extends ImmersiveBaseActivity implements StickerGroupPagerAdapter.OnStickerSelectedListener, CoinCenterManager.CoinChangeListener {
    private LinearLayout coinCenterLayout;
    private TextView costView;
    private ImageView costIcon;
    /**
     * Value of the "from" extra; it is only compared with one fixed source name when logging
     * download starts.
     */
    private String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        immersiveEnabled = true;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(AppResources2.LayoutRes.activity_edit_sticker_detail);

        fromSource = getIntent().getStringExtra("from");
        ((ImageView) findViewById(AppResources2.IdRes.handle_button)).setOnClickListener(v -> {
            // The handle button reports the same cancel result as the system back key before
            // closing.
            setCancelResult();
            finish();
        });

        StickerGroup selectedGroup = getIntent().getParcelableExtra("EXTRA_SELECTED_GROUP");
        // Without an incoming group the first group of StickerManager's list is used, so that list
        // must hold at least one group.
        if (selectedGroup == null) {
            selectedGroup = StickerManager.getInstance().waitForGroups().get(0);
        }
        // EXTRA_OFFSET is the same key this activity writes into its results; it defaults to 0
        // when absent.
        StickerListFragment stickerGroupFragment = StickerListFragment.newInstance(selectedGroup, false, getIntent().getIntExtra("EXTRA_OFFSET", 0));
        // commitNow attaches the fragment synchronously, so getGroupFragment can find it by tag
        // when selectGroup runs at the end of onCreate.
        getSupportFragmentManager()
                .beginTransaction()
                .add(AppResources2.IdRes.edit_upper_container, stickerGroupFragment, FRAGMENT_STICKERGROUP)
                .commitNow();
        // A tap on a group in the strip moves the pager to that group; the store button opens the
        // store limited to its sticker tab.
        stickerGroupFragment.setListener(new StickerGroupAdapter.OnGroupActionListener() {
            @Override
            public void onGroupSelected(StickerGroup group) {
                selectGroup(group);
            }

            @Override
            public void onStoreClick() {
                Intent intent = new Intent(EditStickerDetailActivity.this, StoreActivity.class);
                intent.putExtra("intent_key_default_tab", "tab_sticker");
                intent.putExtra("show_default_tab_only", true);
                intent.putExtra("entry_from", 3);
                startActivity(intent);
            }
        });


        groupNameView = (TextView) findViewById(AppResources2.IdRes.sticker_group_name_tv);
        groupNameView.setText(selectedGroup.getTitle());

        viewPager = (ViewPager) findViewById(AppResources2.IdRes.viewpager);
        // The pager adapter, the page listener and selectGroup all index this list, so pager
        // position N always means stickerGroups.get(N).
        stickerGroups = StickerManager.getInstance().waitForGroups();


        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                final StickerListFragment fragment = getGroupFragment();
                if (fragment != null) {
                    fragment.scrollToPosition(position);
                    fragment.selectGroup(stickerGroups.get(position));
                    groupNameView.setText(stickerGroups.get(position).getTitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // This activity is the adapter's sticker listener, so a tap on a sticker ends in
        // onStickerSelected.
        stickerAdapter = new StickerGroupPagerAdapter(getSupportFragmentManager(),
                stickerGroups);
        stickerAdapter.setListener(this);
        viewPager.setAdapter(stickerAdapter);

        // Runs after the adapter is set so setCurrentItem has pages to move to.
        selectGroup(selectedGroup);
        EventBus.register(EVENT_UPDATE_FINISH, updateListener);
        ResourceDownloadManager.getInstance().addListener(stickerListener);

        coinCenterLayout = (LinearLayout) findViewById(AppResources2.IdRes.coin_center_ll);
        costView = (TextView) findViewById(AppResources2.IdRes.cost_tv);
        costIcon = (ImageView) findViewById(AppResources2.IdRes.cost_iv);
        // With the coin center off, the balance chip is hidden and no click handler or slide
        // animation is attached.
        if (CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            // Waits for a layout pass so the chip has a measured width, then removes itself so the
            // slide plays only once.
            coinCenterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Starts one full own width to the right (fromXDelta 1.0 RELATIVE_TO_SELF) and
                    // ends at its laid-out place over 200 ms.
                    Animation slideRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0
                            , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    slideRight.setDuration(200);
                    slideRight.setInterpolator(new LinearInterpolator());
                    slideRight.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The chip becomes visible only as the slide begins.
                            coinCenterLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    coinCenterLayout.startAnimation(slideRight);
                    coinCenterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            costView.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
            coinCenterLayout.setOnClickListener(v -> {
                Intent intent = new Intent(EditStickerDetailActivity.this, CoinCenterActivity.class);
                EditStickerDetailActivity.this.startActivity(intent);
                TrackerEventLogger.log("coin_balance_clicked", "from",
                        "edit_sticker_detail_page");
            });
        } else {
            coinCenterLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onCoinsAdded(int orignalCoins, int addedCoins, boolean hasAnimatedTextView) {
        if (costIcon == null) {
            return;
        }
        if (hasAnimatedTextView) {
            CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(), this, costIcon, addedCoins,
                    false, () -> {
                        hideMenu();
                    });
        } else {
            hideMenu();
        }
    }

    /**
     * Rewrites the balance text from the coin manager's current total and does nothing while
     * costView is unset.
     */
    private void hideMenu() {
        if (costView != null) {
            costView.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        }
    }

    @Override
    public void onCoinsSpent(int price) {
        hideMenu();
    }

    StickerGroupPagerAdapter stickerAdapter;
    /**
     * The same tag is used when adding the strip fragment and when looking it up.
     */
    private static final String FRAGMENT_STICKERGROUP = "FRAGMENT_STICKERGROUP_2";

    private TextView groupNameView;
    private List<StickerGroup> stickerGroups;
    private ViewPager viewPager;

    /**
     * Returns null when no fragment with that tag is attached, for example after onDestroy has
     * removed it.
     */
    private StickerListFragment getGroupFragment() {
        return (StickerListFragment) getSupportFragmentManager().findFragmentByTag(
                FRAGMENT_STICKERGROUP);
    }

    /**
     * Only download starts are acted on: for a sticker or sticker group, the owning group is
     * looked up by category, and one event is logged when that group was not unlocked by an ad and
     * the "from" extra equals "EXTRA_FREEZING_STEICKER".
     */
    private ResourceDownloadManager.DownloadListener stickerListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(StickerResource resource) {
            if ((resource instanceof Sticker || resource instanceof StickerGroup)) {
                StickerGroup group = StickerManager.getInstance().findGroup(resource.getCategory());
                if (!group.isUnlockedByAd() && TextUtils.equals(fromSource, "EXTRA_FREEZING_STEICKER")) {
                    TrackerEventLogger.log("temp_freeze_page_sticker_download");
                }
            }
        }

        @Override
        public void onDownloadProgress(StickerResource resource, float progress) {

        }

        @Override
        public void onDownloadComplete(StickerResource sticker, long size) {
        }

        @Override
        public void onFinished(StickerResource resource) {
        }

        @Override
        public void onCancelled(StickerResource resource) {
        }

        @Override
        public void onDownloadFailed(StickerResource resource) {
        }

        @Override
        public void onListenerAttached(StickerResource resource) {
            // Attach and detach are passed to ListenerHelper together with this listener and the
            // resource.
            ListenerHelper.registerListener(this, resource);
        }

        @Override
        public void onListenerDetached(StickerResource resource) {
            ListenerHelper.unregisterListener(this, resource);
        }
    };

    private static final String EVENT_UPDATE_FINISH = "sticker_update_finish";

    /**
     * On a catalogue update carrying non-null data, the groups are reloaded into the pager adapter
     * and the group that was showing is selected again by equals.
     */
    private EventReceiver updateListener = (eventName, data) -> {
        if (TextUtils.equals(eventName, EVENT_UPDATE_FINISH) && data != null) {
            if (viewPager != null) {
                int curPosition = viewPager.getCurrentItem();
                // This is captured before stickerGroups is replaced so it can be found at its new
                // index. For example, the shown group at index 2 becomes index 3 after a group is
                // inserted in front, and the pager moves to 3. A group that is gone yields indexOf
                // -1.
                StickerGroup selected = stickerGroups.get(curPosition);
                stickerGroups = StickerManager.getInstance().waitForGroups();
                if (stickerAdapter != null) {
                    stickerAdapter.setGroups(stickerGroups);

                    int newSelection = stickerGroups.indexOf(selected);
                    viewPager.setCurrentItem(newSelection);
                }
            }


        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StickerGroup intentGroup = intent.getParcelableExtra("apply_store_item");
        if (intentGroup != null) {
            stickerGroups = StickerManager.getInstance().waitForGroups();
            stickerAdapter.setGroups(stickerGroups);
            final StickerListFragment fragment = getGroupFragment();
            if (fragment != null) {
                fragment.updateGroups(stickerGroups);
                fragment.scrollToPosition(stickerGroups.indexOf(intentGroup));
            }
            selectGroup(intentGroup);
        }
    }

    /**
     * A null group, or one not equal to any entry in stickerGroups, is ignored. When the page
     * actually changes, setCurrentItem also fires onPageSelected, which updates the strip and the
     * title.
     */
    private void selectGroup(StickerGroup group) {
        if (group != null && stickerGroups.contains(group)) {
            viewPager.setCurrentItem(stickerGroups.indexOf(group));
            final StickerListFragment fragment = getGroupFragment();
            if (fragment != null) {
                fragment.selectGroup(group);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller still receives the
        // group and offset.
        setCancelResult();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        suspendImmersiveMode();
        // The coin listener is held only while resumed and is removed again in onPause.
        CoinCenterManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the transition for leaving this screen: the incoming screen does not animate and
        // this one slides to the bottom, and this also applies when opening the store or coin
        // center.
        overridePendingTransition(AppResources2.AnimRes.no_anim, AppResources2.AnimRes.slide_to_bottom);
        CoinCenterManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the strip fragment and clears its listener, which points back at this activity;
        // commitAllowingStateLoss is used because state may already be saved by now.
        StickerListFragment stickerGroupFragment = getGroupFragment();
        if (stickerGroupFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(stickerGroupFragment)
                    .commitAllowingStateLoss();
            stickerGroupFragment.setListener(null);
        }
        EventBus.unregister(updateListener);
        ResourceDownloadManager.getInstance().removeListener(stickerListener);
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_SELECTED_GROUP", getGroupFragment().getSelectedGroup());
        intent.putExtra("EXTRA_OFFSET", getGroupFragment().getScrollOffset());
        intent.putExtra("EXTRA_STICKER_TO_SHOW", sticker);
        setResult(RESULT_OK, intent);
        TrackerEventLogger.log("sticker_apply", "groupname", sticker.getGroupId());
        finish();

    }

    /**
     * Writes the same group and offset extras as onStickerSelected but without a sticker, so the
     * caller can restore the strip position after a cancel.
     */
    private void setCancelResult() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_SELECTED_GROUP", getGroupFragment().getSelectedGroup());
        intent.putExtra("EXTRA_OFFSET", getGroupFragment().getScrollOffset());
        setResult(RESULT_CANCELED, intent);
    }
}
