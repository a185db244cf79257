/*
 * Runs a makeup editing session over the current photo. startEditing builds a bottom bar, a
 * container with a horizontal group menu and a tabbed pager of items, and hooks up the shared
 * intensity seek bar. Tapping a group animates the layout, restores that group's color choice and
 * intensity from two maps, and starts face detection on the first tap. Item picks, color or
 * texture picks and slider moves update one FilterStateManager and push its rebuilt effects to
 * zoomView. createLayer logs the applied groups and commits the filtered image, while exitEditor
 * does not commit; both then call stopEditing, which clears all state, and startEditing, which
 * rebuilds the panel.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;
import com.lantavel.colorcam.widget.CustomSeekBar;
import com.lantavel.colorcam.widget.CustomViewPager;
import com.lantavel.colorcam.widget.ScrollMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Edit controller for MakeUp. It customizes makeup effects for a session.
 */
public class MakeupEditPanel extends BaseEditController implements CustomSeekBar.OnProgressChangedListener, ScrollMenuBar.OnScrollMenuItemSelectListener, OnStickerSelectListener {

    /**
     * Activity view whose height is animated to 160dp for looks or 130dp for other groups, and set
     * back to 130dp in stopEditing.
     */
    private View upperContainer;
    private RelativeLayout bottomBar;
    /**
     * Shared seek bar looked up from the activity; its 0-100 progress is the intensity stored per
     * group and divided by 100 for the filter.
     */
    private CustomSeekBar intensitySeekBar;
    private MakeupMenuAdapter menuAdapter;
    /**
     * Vertical color or texture bar, created on the activity root the first time a color group
     * needs it; null again after removeMenuBar.
     */
    private ScrollMenuBar menuBar;
    private EditProcessingLayout processingLayout;
    private FilterStateManager filterState;
    /**
     * Color choice per color group; its index is a menu position, which createLayer lowers by one
     * before indexing the color list or the texture suffixes.
     */
    private Map<String, ColorChoice> selectedGroups = new HashMap<>();
    /**
     * Per-group tag: index holds the 0-100 intensity, label the picked item key, and key the look
     * tag for the looks group.
     */
    private Map<String, ValueTag> appliedGroups = new HashMap<>();
    /**
     * True until the first group tap of a session; it picks the placeholder-shrink reveal and
     * triggers detectFace, and stopEditing sets it back.
     */
    private boolean firstSelection = true;
    private CustomViewPager viewPager;
    private ViewGroup makeupContainer;
    private Activity activity;
    /**
     * Group that was current when the panel last stopped, so the next startEditing can scroll the
     * menu back to it.
     */
    private String restoreGroup;
    /**
     * Group the seek bar and onProgressChanged write to; null between sessions.
     */
    private String currentGroup;
    /**
     * Item picked before any face result existed; onProcessingDone replays it once detection
     * finishes.
     */
    private MakeupItem pendingItem;
    /**
     * Set by the first group tap and cleared in stopEditing; disableFilter, enableFilter and
     * isBusy branch on it.
     */
    private boolean hasActiveMakeup = false;

    /**
     * createLayer indexes this with the stored lipstick position minus one: the default stored
     * position 2 gives "_stain", the same suffix onStickerSelected sets on first pick.
     */
    public static String[] lipstickTextureSuffixes = new String[]{"_matte", "_stain", "_glossy", "_shimmer"};

    /**
     * The activity is kept for view lookups and for building the pager adapter and the vertical
     * menu bar.
     */
    public MakeupEditPanel(Activity activity, Bundle state) {
        super(activity, state);
        this.activity = activity;
    }

    @Override
    public void startEditing(final int state) {
        super.startEditing(state);

        // Created anew on every start, so effects from the previous session are not carried into
        // buildEffects.
        filterState = new FilterStateManager();

        bottomBar = (RelativeLayout) View.inflate(context, R.layout.refactor_edit_photo_editing_basic_bottom_bar, null);
        ImageView forkButton = (ImageView) bottomBar.findViewById(R.id.fork_button);
        ImageView tickButton = (ImageView) bottomBar.findViewById(R.id.tick_button);
        TextView title = (TextView) bottomBar.findViewById(R.id.editing_menu_title);
        ImageView doubleTapButton = (ImageView) bottomBar.findViewById(R.id.guide_button);
        bottomBar.setBackgroundColor(Color.WHITE);

        // The isActive check ignores taps once the controller is no longer active; cancel goes
        // through confirmCancel, which asks before discarding picks.
        forkButton.setOnClickListener(view -> {
            if (isActive()) {
                confirmCancel();
            }

        });
        // Confirm commits the session through createLayer.
        tickButton.setOnClickListener(view -> {
            if (isActive()) {
                createLayer();
            }
        });

        title.setText(context.getText(R.string.makeup));
        makeupContainer = (ViewGroup) View.inflate(context, R.layout.makeup_edit_container_layout, null);

        final RecyclerView menuView = (RecyclerView) makeupContainer.findViewById(R.id.rv_makeup_menu);
        final RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();

        viewPager = (CustomViewPager) makeupContainer.findViewById(R.id.vp_makeup_item);
        // The panel itself is the adapter's listener, so item taps arrive in onStickerSelected and
        // group-clear taps in onGroupSelected.
        StickerPagerAdapter adapter = new StickerPagerAdapter(activity, this, viewPager, 1);
        adapter.setSelected(true);
        viewPager.setAdapter(adapter);
        final TabLayout tabLayout = (TabLayout) makeupContainer.findViewById(R.id.tb_item_tab);
        tabLayout.setupWithViewPager(viewPager);

        final View placeholderView = makeupContainer.findViewById(R.id.makeup_item_placeholder);

        upperContainer = activity.findViewById(R.id.edit_upper_container);
        float size;

        // Number of menu slots visible at once: 7.5 in landscape and 5.5 in portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            size = 7.5f;
        } else {
            size = 5.5f;
        }

        // Capped at the entry count, so with 4 look entries in portrait the adapter gets 4.0
        // instead of 5.5.
        size = MakeUpConfig.getLookItems().size() < size ? MakeUpConfig.getLookItems().size() : size;
        menuAdapter = new MakeupMenuAdapter(size, false, R.layout.makeup_edit_menu_layout);
        menuAdapter.setIconColors(activity.getResources().getColor(R.color.adjust_icon_selected), Color.BLACK);
        menuAdapter.setTextColors(activity.getResources().getColor(R.color.adjust_icon_selected), activity.getResources().getColor(R.color.photo_edit_text_unselected));
        menuAdapter.setMenuEntries(MakeUpConfig.getLookItems());

        menuAdapter.setMenuItemListener((v, menuEntry) -> {
            // Re-tapping the current group returns here, so animations, restores and logging run
            // only on a change of group.
            if (menuEntry.key.equals(currentGroup)) {
                return;
            }

            // Array slots let the lambdas write values; slot 0 is the menu height, 1 the upper
            // container, 2 the placeholder.
            final int[] menuHeight = new int[3];

            // The menu shrinks from 46dp to 42dp only while it is still at 46dp; the direct set
            // below makes later taps skip this branch at once.
            if (menuView.getLayoutParams().height == ScreenUtils2.dpToPx(46)) {
                ValueAnimator anim = ValueAnimator.ofInt(ScreenUtils2.dpToPx(46), ScreenUtils2.dpToPx(42));
                anim.addUpdateListener(animation -> {
                    menuHeight[0] = (int) animation.getAnimatedValue();
                    menuLayoutParams.height = menuHeight[0];
                    menuView.requestLayout();
                });
                anim.setDuration(200);
                anim.start();

                menuView.getLayoutParams().height = ScreenUtils2.dpToPx(42);
                menuView.requestLayout();
            }

            // The looks group gets a taller upper container, 160dp against 130dp.
            final int newHeight = menuEntry.key.equals("MakeUp_Looks") ? ScreenUtils2.dpToPx(160) : ScreenUtils2.dpToPx(130);
            ValueAnimator anim = ValueAnimator.ofInt(upperContainer.getLayoutParams().height, newHeight);
            anim.addUpdateListener(animation -> {
                menuHeight[1] = (int) animation.getAnimatedValue();
                upperContainer.getLayoutParams().height = menuHeight[1];
                upperContainer.requestLayout();
            });
            anim.setDuration(200);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.start();

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            // Looks shows the pager with its tabs; other groups hide the tabs. On the first
            // selection the placeholder shrinks from 42dp to 10dp and the pager appears after a
            // delay; later selections just fade in.
            switch (menuEntry.key) {
                case "MakeUp_Looks":
                    viewPager.setPagingEnabled(false);
                    if (firstSelection) {
                        viewPager.setVisibility(View.INVISIBLE);
                        ValueAnimator anim2 = ValueAnimator.ofInt(ScreenUtils2.dpToPx(42), ScreenUtils2.dpToPx(10));
                        anim2.addUpdateListener(animation -> {
                            menuHeight[2] = (int) animation.getAnimatedValue();
                            placeholderView.getLayoutParams().height = menuHeight[2];
                        });
                        anim2.setDuration(200);
                        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim2.start();
                        animateMenuReveal(alphaAnimation, viewPager, tabLayout, true);
                    } else {
                        tabLayout.startAnimation(alphaAnimation);
                        viewPager.startAnimation(alphaAnimation);
                        viewPager.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    viewPager.setPagingEnabled(false);
                    if (firstSelection) {
                        ValueAnimator anim2 = ValueAnimator.ofInt(ScreenUtils2.dpToPx(42), ScreenUtils2.dpToPx(10));
                        anim2.addUpdateListener(animation -> {
                            menuHeight[2] = (int) animation.getAnimatedValue();
                            placeholderView.getLayoutParams().height = menuHeight[2];
                        });
                        anim2.setDuration(200);
                        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim2.start();
                        animateMenuReveal(alphaAnimation, viewPager, tabLayout, false);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        viewPager.startAnimation(alphaAnimation);
                    }
                    break;
            }

            // Switches the pager's content to the tapped group.
            adapter.setGroupName(menuEntry.key);

            // The first time the bottom bar is shown it slides from one own-height above into
            // place; fillAfter keeps the end position.
            if (bottomBar.getVisibility() != View.VISIBLE) {
                bottomBar.setVisibility(View.VISIBLE);

                TranslateAnimation bottomAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0
                );
                bottomAnim.setDuration(200);
                bottomAnim.setFillAfter(true);
                bottomBar.startAnimation(bottomAnim);
                editViewHandler.showSlider(2);
            }

            // A stored color choice brings back the vertical bar at its saved position; without
            // one the bar is hidden.
            if (selectedGroups.containsKey(menuEntry.key)) {
                ColorChoice item = selectedGroups.get(menuEntry.key);
                if (item != null) {
                    showMenuForGroup(menuEntry.key, item.value, true);
                } else {
                    hideMenuBar();
                }
            } else {
                hideMenuBar();
            }

            // An applied group shows the slider at its stored intensity; an unapplied group hides
            // it.
            if (appliedGroups.containsKey(menuEntry.key)) {
                ValueTag value = appliedGroups.get(menuEntry.key);
                if (value != null) {
                    intensitySeekBar.setVisibility(View.VISIBLE);
                    intensitySeekBar.setProgress(value.index);
                }
            } else {
                intensitySeekBar.setVisibility(View.INVISIBLE);
            }
            // Set after the restores so later slider moves and item picks refer to the tapped
            // group.
            currentGroup = menuEntry.key;

            // Detection is requested only once per session, on the first group tap.
            if (firstSelection) {
                detectFace();
            }

            firstSelection = false;
            hasActiveMakeup = true;

            editViewHandler.clearMenus();
            editViewHandler.showPrimaryBar();

            // Centers the tapped icon in the horizontal menu.
            ScreenUtils2.scrollToCenter(menuView, v, ScreenUtils2.screenWidth, true, true);

            TrackerEventLogger.log("edit_makeup_icon_clicked", "makeupGroup", menuEntry.key);
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        menuView.setLayoutManager(layoutManager);
        menuView.setAdapter(menuAdapter);

        // After a restart, scrolls to the last used group; centering is posted so it runs after
        // layout, when findViewByPosition can return the item view.
        if (restoreGroup != null) {
            final List<MenuEntry> menuEntries = MakeUpConfig.getLookItems();
            for (int i = 0; i < menuEntries.size(); i++) {
                if (TextUtils.equals(restoreGroup, menuEntries.get(i).key)) {
                    menuView.scrollToPosition(i);
                    final int p = i;
                    menuView.post(() -> {
                        View view = layoutManager.findViewByPosition(p);
                        if (view != null) {
                            ScreenUtils2.scrollToCenter(menuView, view, ScreenUtils2.screenWidth, true, false);
                        }
                    });
                    break;
                }
            }
        }

        getTopLayer().addView(makeupContainer);
        // The bottom bar goes in at index 0 of the bottom layer.
        getBottomLayer().addView(bottomBar, 0);

        editViewHandler.setTitleLabel("MENU_MAKEUP");

        // The seek bar is found after the menu listener is set; that listener runs only on taps,
        // by which time this field is filled.
        intensitySeekBar = (CustomSeekBar) activity.findViewById(R.id.edit_level_seekbar);
        intensitySeekBar.setOnProgressChangedListener(this);

        //显示过makeup页面后, 清除makeup new标记
        MakeupPreferences.clearMakeupNewFlag();
        EventBus.post("notification_new_mark_clicked");
    }

    /**
     * Waits 150ms on the main thread, then fades in the pager, and the tabs when tabVisible; when
     * the fade ends, the pager is re-anchored above the menu recycler and its BELOW rule dropped,
     * so it keeps that place for later selections.
     */
    private void animateMenuReveal(AlphaAnimation alphaAnimation, CustomViewPager pager, TabLayout tabLayout, boolean tabVisible) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, R.id.rv_makeup_menu);
                    params.removeRule(RelativeLayout.BELOW);
                    pager.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            if (tabVisible) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.startAnimation(alphaAnimation);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            pager.startAnimation(alphaAnimation);
            pager.setVisibility(View.VISIBLE);
        }, 150);
    }

    @Override
    public void disableFilter() {
        if (hasActiveMakeup) {
            zoomView.setFilterDisabled(true);
        } else {
            editViewHandler.setBaseBitmap(getEditor().getOriginalImage());
        }
    }

    @Override
    public void enableFilter() {
        // Mirror of disableFilter: re-enables the filter, or restores the current image as base
        // when no makeup is active.
        if (hasActiveMakeup) {
            zoomView.setFilterDisabled(false);
        } else {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public boolean isBusy() {
        if (hasActiveMakeup) {
            confirmCancel();
            return true;
        }

        return false;
    }

    /**
     * Builds three analytics maps from appliedGroups (item keys, bucketed intensities, look and
     * color parameters), logs the non-empty ones, commits zoomView's filtered image and then
     * restarts the panel.
     */
    protected void createLayer() {
        HashMap<String, String> changes = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> addedValues = new HashMap<>();

        for (ValueTag item : appliedGroups.values()) {
            // When more than 8 groups are applied, the looks entry is left out of all three maps.
            if (appliedGroups.size() > 8 && "MakeUp_Looks".equals(item.name)) {
                continue;
            }

            changes.put(item.name, item.label);
            // Intensity is logged as a bucket, for example 55 becomes "51-60".
            addedValues.put(item.name + "Value", percentRange(item.index));

            if ("MakeUp_Looks".equals(item.name)) {
                // A look without a tag is logged as "Hot".
                params.put("looksGroup", item.key == null ? "Hot" : item.key);
            }

            if ("Eyelashes".equals(item.name) || "Eyeliner".equals(item.name) || "Eyebrows".equals(item.name)
                    || "Lipstick".equals(item.name)) {
                // Stays 0 when the group has no stored choice; otherwise the stored menu position
                // minus one, so position 1 maps to the first color.
                int colorIndex = 0;

                if (selectedGroups.containsKey(item.name)) {
                    ColorChoice selectedItem = selectedGroups.get(item.name);
                    if (selectedItem != null) {
                        colorIndex = selectedItem.index - 1;
                    }
                }

                if ("Lipstick".equals(item.name)) {
                    params.put("lipstickTexture", lipstickTextureSuffixes[colorIndex]);
                } else {
                    // Color falls back to "default" when the group has no color list or the index
                    // is past its end.
                    List<ScrollMenuBar.MenuItem> menuItems = buildMenuItems(item.name, null);
                    String color = "default";
                    if (menuItems == null || colorIndex >= menuItems.size()) {
                    } else {
                        color = menuItems.get(colorIndex).color;
                    }

                    params.put(item.name + "Color", color);
                }
            }
        }

        if (!changes.isEmpty()) {
            TrackerEventLogger.logMap("edit_makeup_applied", changes);
        }

        if (!params.isEmpty()) {
            TrackerEventLogger.logMap("edit_makeup_applied_param", params);
        }

        if (!addedValues.isEmpty()) {
            TrackerEventLogger.logMap("edit_makeup_applied_value", addedValues);
        }

        if (!appliedGroups.isEmpty()) {
            TrackerEventLogger.log("edit_feature_applied", "feature", getControllerName());
        }

        getEditor().applyImage(zoomView.getFilteredImage(), false);
        // Restarting with 33 rebuilds the layout and empties both maps for the next session.
        stopEditing(33);
        startEditing(33);
    }

    /**
     * Reuses the detection result cached on the current step; only when none exists does it show
     * the overlay and detect asynchronously.
     */
    public void detectFace() {
        if (getEditor().getCurrentStep().getDetectResult() == null) {
            showProcessing();
            getEditor().detectFaces(result -> {
                // The callback is ignored if the panel stopped meanwhile; a null result only hides
                // the overlay, zero faces shows a toast, and any other result goes to
                // onProcessingDone.
                if (isActive()) {
                    hideProcessing();
                    if (result != null && result.getFaceCount() == 0) {
                        showFaceNotFound();
                    } else if (result != null) {
                        onProcessingDone(result);
                    }
                }
            });
        } else if (getEditor().getCurrentStep().getDetectResult().getFaceCount() == 0) {
            // A cached result with no faces gets the toast without detecting again.
            showFaceNotFound();
        }
    }

    /**
     * The full-size overlay is created and added to the middle layer once, then reused by toggling
     * visibility.
     */
    private void showProcessing() {
        if (processingLayout == null) {
            processingLayout = new EditProcessingLayout(context);
            processingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            getMiddleLayer().addView(processingLayout);
        }
        processingLayout.setVisibility(View.VISIBLE);
    }

    private void hideProcessing() {
        if (processingLayout != null) {
            processingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toast centered on screen so it is visible over the photo.
     */
    private void showFaceNotFound() {
        Toast toast = Toast.makeText(context, R.string.unable_detect_face, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void applyChanges() {
        if (getEditor().undo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public void revertChanges() {
        if (getEditor().redo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public void refreshMenuState() {
        // Undo and redo buttons follow what the editor can currently do.
        editViewHandler.setUndoEnabled(getEditor().canUndo());
        editViewHandler.setRedoEnabled(getEditor().canRedo());
    }

    @Override
    public void stopEditing(int state) {
        menuAdapter.setMenuItemListener((MenuAdapter.MenuItemListener) null);

        // Each pager child is cast to RecyclerView and its adapter to MakeupAdapter before its
        // listener is cleared.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            RecyclerView itemView = (RecyclerView) viewPager.getChildAt(i);
            MakeupAdapter itemAdapter = (MakeupAdapter) itemView.getAdapter();

            if (itemAdapter != null) {
                itemAdapter.setItemSelectListener(null);
            }
        }

        if (menuBar != null) {
            menuBar.setOnScrollMenuItemSelectListener(null);
        }

        if (state != 0) {
            getBottomLayer().removeView(bottomBar);
            getTopLayer().removeView(makeupContainer);
        }

        hasActiveMakeup = false;

        upperContainer.getLayoutParams().height = ScreenUtils2.dpToPx(130);
        upperContainer.requestLayout();

        intensitySeekBar.setVisibility(View.INVISIBLE);

        removeMenuBar();

        MakeUpConfig.getInstance().resetEditSelection();
        MakeupAdapter.clearSelectedLooks();
        // Keeps the current group so the next startEditing scrolls back to it.
        restoreGroup = currentGroup;
        currentGroup = null;
        firstSelection = true;
        selectedGroups.clear();
        appliedGroups.clear();
        // Clears the preview filter so the restarted panel starts from the plain image.
        zoomView.setFilter(null);

        super.stopEditing(state);
    }

    private boolean hasUnsavedChanges() {
        // Any content in the filter state counts as unsaved work worth a confirmation.
        return !filterState.isEmpty();
    }

    private void confirmCancel() {
        // Asks only when there is something to lose; "yes" leads to exitEditor and "no" keeps
        // editing.
        if (hasUnsavedChanges()) {
            new ChoiceAlertDialog.AlertBuilder(context)
                    .setTitle(R.string.alert_cancel_edit_photo_title)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> exitEditor())
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        } else {
            exitEditor();
        }
    }

    /**
     * Slides the bottom bar up by its own height and restarts the panel without applying the
     * filtered image, so uncommitted picks are dropped.
     */
    private void exitEditor() {
        TranslateAnimation bottomAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f
        );
        bottomAnim.setDuration(200);
        bottomAnim.setFillAfter(true);
        bottomBar.startAnimation(bottomAnim);

        editViewHandler.setSliderValue(32);

        stopEditing(33);
        startEditing(33);
    }

    @Override
    public void onStickerSelected(MakeupItem item) {
        if (getEditor().getCurrentStep().getDetectResult() == null) {
            pendingItem = item;
        } else {
            filterState.setEffectItem(item);
            zoomView.setFilter(filterState.buildEffects());

            // The color bar fades in only when the item is in a different group from currentGroup,
            // which is updated just after.
            showMenuForGroup(item.getFolder(), item.getThumbUrl(), !item.getFolder().equals(currentGroup));
            intensitySeekBar.setVisibility(View.VISIBLE);
            final String group = item.getFolder();
            currentGroup = group;

            // A look excludes the other groups: color choices are cleared and every applied group
            // except looks is dropped.
            if ("MakeUp_Looks".equals(group)) {
                selectedGroups.clear();
                //Looks与其他彩妆选择互斥
                Iterator<Map.Entry<String, ValueTag>> itr = appliedGroups.entrySet().iterator();
                while (itr.hasNext()) {
                    if (!"MakeUp_Looks".equals(itr.next().getKey())) {
                        itr.remove();
                    }

                }
            } else if ("Eyelashes".equals(group) || "Eyeliner".equals(group) || "Eyebrows".equals(group) || "Lipstick".equals(group)) {
                //第一次选中颜色group时, 记录颜色数据
                if (!selectedGroups.containsKey(item.getFolder())) {
                    // Lipstick starts at position 2 with the "_stain" suffix, other color groups
                    // at position 1; this runs only on the first pick in a group.
                    if ("Lipstick".equals(group)) {
                        selectedGroups.put(item.getFolder(), new ColorChoice(2, item.getFolder(), item.getThumbUrl()));

                        filterState.setLipstickSuffix("_stain");
                    } else {
                        selectedGroups.put(item.getFolder(), new ColorChoice(1, item.getFolder(), item.getThumbUrl()));
                    }
                }
            }

            intensitySeekBar.setVisibility(View.VISIBLE);

            //第一次选中item时, 记录强度数据
            if (!appliedGroups.containsKey(group)) {
                // Default intensity scaled to the 0-100 slider range, for example 0.6 becomes 60;
                // the cast truncates.
                int value = (int) (FilterStateManager.defaultIntensity(group) * 100);
                ValueTag tag = new ValueTag(group, value, item.getKey());

                if ("MakeUp_Looks".equals(group)) {
                    tag.key = item.getTag();
                }

                appliedGroups.put(group, tag);
                intensitySeekBar.setProgress(value);
            } else {
                // Re-picking in the same group keeps the user's intensity but updates the item key
                // and look tag.
                ValueTag tag = appliedGroups.get(group);
                if (tag != null) {
                    intensitySeekBar.setProgress(tag.index);
                    tag.label = item.getKey();

                    if ("MakeUp_Looks".equals(group)) {
                        tag.key = item.getTag();
                    }
                }
            }

            // Click analytics: the item key under its group name, plus the look tag for looks.
            HashMap<String, String> params = new HashMap<>();

            params.put(item.getFolder(), item.getKey());
            params.put("makeupGroup", item.getFolder());

            if ("MakeUp_Looks".equals(group)) {
                params.put("looksGroup", item.getTag() == null ? "none" : item.getTag());
            }
            TrackerEventLogger.logMap("edit_makeup_clicked", params);
        }
    }

    @Override
    public void onGroupSelected(String group) {
        // Clears this group's effect and refreshes the preview; clearing looks empties both maps,
        // any other group drops only its own entries.
        filterState.resetEffect(group);
        zoomView.setFilter(filterState.buildEffects());
        hideMenuBar();

        if ("Eyelashes".equals(group) || "Eyeliner".equals(group) || "Eyebrows".equals(group) || "Lipstick".equals(group)) {
            selectedGroups.remove(group);
        }

        intensitySeekBar.setVisibility(View.INVISIBLE);

        if ("MakeUp_Looks".equals(group)) {
            appliedGroups.clear();
            selectedGroups.clear();
        } else {
            appliedGroups.remove(group);
            selectedGroups.remove(group);
        }
    }

    @Override
    public void onItemSelected(int position, ScrollMenuBar.MenuItem item) {
        String groupName;

        if ("_matte".equals(item.iconName) || "_stain".equals(item.iconName) || "_glossy".equals(item.iconName) || "_shimmer".equals(item.iconName)) {
            filterState.setLipstickSuffix(item.iconName);
            groupName = "Lipstick";
        } else {
            groupName = item.iconName;
            filterState.setColor(item.color, groupName);
        }

        zoomView.setFilter(filterState.buildEffects());

        ColorChoice info = selectedGroups.get(groupName);

        if (info != null && groupName.equals(info.label)) {
            info.index = position;
        }
    }

    /**
     * Only the four color groups get the vertical bar. The position comes from the stored choice,
     * otherwise 1; lipstick without a stored choice selects position 2 while scrolling to position
     * 1.
     */
    private void showMenuForGroup(String menuGroup, String colorGroup, boolean isFadeIn) {
        if ("Eyelashes".equals(menuGroup) || "Eyeliner".equals(menuGroup) || "Eyebrows".equals(menuGroup) || "Lipstick".equals(menuGroup)) {
            List<ScrollMenuBar.MenuItem> menuItems = buildMenuItems(menuGroup, colorGroup);

            if (menuItems != null && !menuItems.isEmpty()) {
                if (menuBar == null) {
                    createMenuBar();
                }

                int pos;

                if (selectedGroups.containsKey(menuGroup)) {
                    ColorChoice info = selectedGroups.get(menuGroup);

                    if (info != null && info.label.equals(menuGroup)) {
                        pos = info.index;
                        menuBar.setSelectPosition(pos);
                    } else {
                        pos = 1;
                        menuBar.setSelectPosition(pos);
                    }
                } else {
                    pos = 1;

                    if ("Lipstick".equals(menuGroup)) {
                        menuBar.setSelectPosition(2);
                    } else {
                        menuBar.setSelectPosition(pos);
                    }
                }

                menuBar.setMenuItems(menuItems);
                menuBar.scrollToItem(pos);

                if (isFadeIn) {
                    fadeInMenuBar();
                } else {
                    menuBar.setVisibility(View.VISIBLE);
                }
            } else {
                hideMenuBar();
            }
        } else {
            hideMenuBar();
        }
    }

    private void hideMenuBar() {
        if (menuBar != null) {
            menuBar.setVisibility(View.GONE);
        }
    }

    /**
     * The 61x366dp bar is aligned to the end edge, with a top margin that centers it above the
     * bottom margin: with screenHeight 2000px, bottom margin 500px, 366dp = 1098px and 15dp =
     * 45px, the margin is (2000-500-1098-45)/2 = 178px.
     */
    private void createMenuBar() {
        if (menuBar == null) {
            menuBar = new ScrollMenuBar(activity, ScreenUtils2.dpToPx(41), ScreenUtils2.dpToPx(20));
            final RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.root_view);
            int width = ScreenUtils2.dpToPx(61);
            int height = ScreenUtils2.dpToPx(366);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            int translateY = (int) ((ScreenUtils2.screenHeight - activity.getResources().getDimension(R.dimen.edit_photo_gpu_image_bot_margin) - height - ScreenUtils2.dpToPx(15)) / 2);
            // Math.abs keeps the margin positive on screens too short for the bar.
            params.setMargins(0, Math.abs(translateY), ScreenUtils2.dpToPx(7), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            menuBar.setLayoutParams(params);
            menuBar.setPadding(ScreenUtils2.dpToPx(10), 0, ScreenUtils2.dpToPx(10), 0);
            root.addView(menuBar);
            menuBar.setOnScrollMenuItemSelectListener(this);
        }
    }

    /**
     * Eyebrows, eyelashes and eyeliner get one item per configured color, an empty list when none
     * are configured; lipstick gets the four textures sharing one color, with a fixed fallback
     * color; other groups get null, which callers treat like an empty list.
     */
    private List<ScrollMenuBar.MenuItem> buildMenuItems(String group, String colorGroup) {
        List<ScrollMenuBar.MenuItem> items = new ArrayList<>();

        switch (group) {
            case "Eyebrows":
            case "Eyelashes":
            case "Eyeliner":
                List<String> colors = MakeUpConfig.getInstance().getColors(group);

                if (colors != null) {
                    for (String color : colors) {
                        items.add(new ScrollMenuBar.MenuItem(color, group));
                    }
                }
                break;
            case "Lipstick":
                if (colorGroup == null) {
                    colorGroup = "#ffff0000";
                }

                items.add(new ScrollMenuBar.MenuItem(colorGroup, 0, "_matte"));
                items.add(new ScrollMenuBar.MenuItem(colorGroup, R.drawable.lips_stain, "_stain"));
                items.add(new ScrollMenuBar.MenuItem(colorGroup, R.drawable.lips_glossy, "_glossy"));
                items.add(new ScrollMenuBar.MenuItem(colorGroup, R.drawable.lips_shimmer, "_shimmer"));
                break;
            default:
                items = null;
                break;
        }

        return items;
    }

    /**
     * Removing and nulling the bar lets createMenuBar build a fresh one next session.
     */
    private void removeMenuBar() {
        if (menuBar != null) {
            final RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.root_view);
            root.removeView(menuBar);
            menuBar = null;
        }
    }

    @Override
    public void onProgressChanged(int id, float progress) {
        filterState.setIntensity(progress / 100.0f, currentGroup);
        zoomView.setFilter(filterState.buildEffects());
        ValueTag info = appliedGroups.get(currentGroup);
        if (info != null) {
            info.index = (int) progress;
        }
    }

    @Override
    public void onProgressChangeStart(int id, float progress) {
    }

    @Override
    public void onProgressChangeEnd(int id, float progress) {
    }

    private void fadeInMenuBar() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);

        if (menuBar != null) {
            menuBar.startAnimation(animation);
            menuBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay and replays an item picked before detection finished; it is cleared after
     * the replay, which finds the result and does not store it again.
     */
    private void onProcessingDone(FaceDetector.DetectResult detectResult) {
        if (processingLayout != null) {
            processingLayout.setVisibility(View.INVISIBLE);
        }

        if (pendingItem != null) {
            onStickerSelected(pendingItem);
            pendingItem = null;
        }
    }

    /**
     * Buckets a -100..100 intensity by tens: 0 gives "0", 37 gives "31-40", -15 gives
     * "(-11)-(-20)", and values outside the range fall through to "0".
     */
    private String percentRange(int centsRange) {
        if (centsRange == 0) {
            return "0";
        } else {
            if (centsRange > 0) {
                if (centsRange <= 10) {
                    return "1-10";
                }

                if (centsRange <= 20) {
                    return "11-20";
                }

                if (centsRange <= 30) {
                    return "21-30";
                }

                if (centsRange <= 40) {
                    return "31-40";
                }

                if (centsRange <= 50) {
                    return "41-50";
                }

                if (centsRange <= 60) {
                    return "51-60";
                }

                if (centsRange <= 70) {
                    return "61-70";
                }

                if (centsRange <= 80) {
                    return "71-80";
                }

                if (centsRange <= 90) {
                    return "81-90";
                }

                if (centsRange <= 100) {
                    return "91-100";
                }
            } else {
                if (centsRange >= -10) {
                    return "(-1)-(-10)";
                }

                if (centsRange >= -20) {
                    return "(-11)-(-20)";
                }

                if (centsRange >= -30) {
                    return "(-21)-(-30)";
                }

                if (centsRange >= -40) {
                    return "(-31)-(-40)";
                }

                if (centsRange >= -50) {
                    return "(-41)-(-50)";
                }

                if (centsRange >= -60) {
                    return "(-51)-(-60)";
                }

                if (centsRange >= -70) {
                    return "(-61)-(-70)";
                }

                if (centsRange >= -80) {
                    return "(-71)-(-80)";
                }

                if (centsRange >= -90) {
                    return "(-81)-(-90)";
                }

                if (centsRange >= -100) {
                    return "(-91)-(-100)";
                }
            }

            return "0";
        }
    }
}
