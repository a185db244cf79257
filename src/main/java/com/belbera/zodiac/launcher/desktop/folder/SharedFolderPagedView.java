/*
 * Hosts the pages of a shared folder as a horizontally paged view. Each page is either a
 * FolderRecyclerView listing the page's items or a placeholder when the page has no items; pages
 * are built from ItemInfo lists and rebuilt from the folder's FolderInfo. Scroll progress is
 * mirrored to the tab strip and to the folder, and settling on a page resets the previous page and
 * brings the workspace to the matching page. Touches forwarded through onPageTouch drive a
 * vertical swipe that slides the current list down into single hand mode or back up, while
 * onInterceptTouchEvent and onTouchEvent keep horizontal paging out of that swipe. A Handler loop
 * can also auto-scroll the current list.
 */
package com.belbera.zodiac.launcher.desktop.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.PagedView;
import com.belbera.zodiac.launcher.desktop.Workspace;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.Guide;
import com.priledor.style.picscollage.BatteryShortcut;
import com.priledor.style.picscollage.PageAnimator;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.AppList;
import com.priledor.style.picscollage.FolderAdapter;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.CurvedConnector;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PrefsStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedFolderPagedView extends PagedView implements View.OnTouchListener
{

    private static final String TAG = SharedFolderPagedView.class.getSimpleName();

    /**
     * Set by setFolder. onPageScrolled, refreshPage and onPageChanged use it without a null check,
     * so it must be set before pages are added or scrolled.
     */
    private SharedFolder folder;
    /**
     * Set by setContext. It is needed before any page is built, because page layouts are inflated
     * through it, and it is later used to reach the workspace, the guide controller and resources.
     */
    private Launcher launcher;
    /**
     * Looked up inside the folder's view tree by setFolder. syncTabScroll keeps it in step with
     * the horizontal scroll.
     */
    private TextTabLayout tabLayout;

    /**
     * Scratch array shared by every instance: findCellAt writes the column into index 0 and the
     * row into index 1. The contents are only meaningful right after that call.
     */
    private static final int[] tempLocation = new int[2];

    /**
     * Animates a list page's scroll for animatePageScroll and records event names passed to
     * recordPageEvent.
     */
    private PageAnimator pageAnimator;

    /**
     * Pixels passed to scrollBy on each auto-scroll tick. The sign sets the direction, and a tick
     * runs roughly every 16 ms.
     */
    private int pageScrollSpeed;
    /**
     * Read by PageScrollHandler on each tick; the list only moves while this is true.
     */
    private boolean autoScrolling;
    private PageScrollHandler scrollHandler;

    /**
     * Page index from the last settle, used by onPageSettled to tell whether the settle landed on
     * a different page.
     */
    private int currentPageIndex;

    public final String visitCountKey = "PREF_KEY_SHARED_FOLDER_VISIT_COUNT";
    public final String gestureShownKey = "PREF_KEY_SHARED_FOLDER_GESTURE_SHOWED";

    /**
     * Rounded Y of ACTION_DOWN; the swipe's pullDistance is measured from it.
     */
    private int downY;

    /**
     * Supplies the touch slop used for click detection, for starting a swipe and for trimming the
     * single hand shift distance.
     */
    private ViewConfiguration touchConfig;
    /**
     * Accumulates the Y difference between the first and second pointer when a second finger goes
     * down or up. ACTION_MOVE subtracts it so the pull does not jump when fingers change. It is
     * reset to 0 on up and on cancel.
     */
    private int pointerOffset;

    /**
     * When false, scrollTo ignores every call, so the horizontal position stays frozen.
     */
    private boolean pagingEnabled = true;

    /**
     * One fourteenth of the screen height. For example, a 1960 px tall screen gives 140 px, the
     * pull a slow swipe must exceed to switch modes.
     */
    private final int singleHandTriggerDistance;

    private boolean slidingUp = false; // whether the drag goes in the direction that toggles single hand mode
    private boolean swipeActive = false; // whether the page is being dragged by a swipe
    private boolean singleHandMode = false; // whether the page is in single hand mode

    /**
     * dispatchTouchEvent sets this back to true for every event, so it stays false only for an
     * event that onPageTouch handled.
     */
    private boolean touchInProgress = true; // false once the page content has handled the current touch

    /**
     * When true, an ACTION_UP without a swipe is not treated as a blank click. It is cleared on
     * every up or cancel, on mode changes and on reset.
     */
    private boolean ignoreClick = false;
    /**
     * Armed on ACTION_DOWN only when the list cannot scroll further up, so a downward pull starts
     * a swipe rather than fighting the list's own scroll. Cleared on up, cancel, mode change and
     * reset.
     */
    private boolean pageDragPending = false;
    /**
     * Absolute vertical distance from downY during a swipe. On release it is compared with
     * singleHandTriggerDistance.
     */
    private int pullDistance;
    /**
     * Becomes true on any onPageScrolled callback and false again when a page settles or resets.
     * In single hand mode, onTouchEvent only treats an ACTION_UP as a blank click while it is
     * false.
     */
    private boolean pageScrolled = false;
    /**
     * Set by onPageSettled when the index did not change and cleared by resetPage, so
     * onPageChanged keeps the single hand state.
     */
    private boolean samePageSelected = false; // settled on the same page, so the page is not reset

    private int downX;

    /**
     * Obtained lazily on the first event in onPageTouch and recycled on up, cancel and reset.
     */
    private VelocityTracker velocityTracker;
    /**
     * 600 dp per second converted to pixels in onPageChanged; at density 3 it is 1800 px/s. It
     * stays 0 until a list page has settled.
     */
    protected int velocityThreshold;

    // set in `onPageChanged` from the page height,
    // used to get the shift distance when in single hand mode.
    private int pageHeight = 0;

    public SharedFolderPagedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The pager itself is exposed to accessibility, while each list page built in
        // buildAppsPage is marked not important.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        pageAnimator = new PageAnimator();
        scrollHandler = new PageScrollHandler(this);
        // Caps the inherited child height at the smaller of 1.5 times its value and 45 dp. For
        // example, 40 px at density 2 gives min(60, 90) = 60.
        childHeight = (int) Math.min(childHeight * 1.5, DisplayUtils.dpToPx(45.0F));

        setEdgeGlowColor(getResources().getColor(R.color.j7));

        singleHandTriggerDistance = DisplayUtils.getScreenHeight(getContext()) / 14;

        touchConfig = ViewConfiguration.get(getContext());
    }

    /**
     * Stores the folder and finds its tab layout. Both are needed before scroll callbacks arrive.
     */
    public void setFolder(SharedFolder folder)
    {
        this.folder = folder;
        tabLayout = (TextTabLayout) folder.findViewById(R.id.aol);
    }

    public void setContext(Launcher l)
    {
        launcher = l;
    }

    /**
     * Index -1 appends the page at the end. A null or empty list yields a placeholder.
     */
    public void addPage(List<ItemInfo> itemInfos)
    {
        addView(createPage(itemInfos), -1, getPageLayoutParams());
    }

    /**
     * A non-empty list gives a FolderRecyclerView page. Null or empty gives a placeholder page
     * inflated from a layout and bound to the folder.
     */
    private View createPage(List<ItemInfo> infos)
    {
        View page;
        if (infos != null && infos.size() > 0)
        { page = buildAppsPage(infos); }
        else
        { page = launcher.getLayoutInflater().inflate(R.layout.kw, null);
            ((FolderPlaceholderView) page).setFolder(folder); }
        return page;
    }

    /**
     * setApps is called twice: first with the new AppList the adapter is built around, then, after
     * the adapter and layout manager are attached, with the page's ItemInfo list.
     */
    private View buildAppsPage(List<ItemInfo> infos)
    {
        AppList apps = new AppList(launcher);
        FolderRecyclerView content = (FolderRecyclerView) launcher.getLayoutInflater().inflate(R.layout.kx, null);
        FolderAdapter adapter = new FolderAdapter(launcher, apps, this, launcher);
        content.setApps(apps);
        content.setAdapter(adapter);
        content.setLayoutManager(adapter.createLayoutManager());
        content.setApps(infos);
        content.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        return content;
    }

    /**
     * If the page already holds a list, the shortcut is appended to it. Otherwise the current view
     * at that index is detached and a one-item list page is inserted at the same index. For
     * example, with three pages where page 1 is a placeholder, detaching leaves two children and
     * inserting at 1 restores three.
     */
    public void addShortcutToPage(int pageIndex, ItemInfo shortcut)
    {
        View child = getPageContent(pageIndex);

        if (child instanceof FolderRecyclerView) // the page already exists, just add the new shortcut
        {
            Logger.d("Folder.Load", "Page already exists, add the new shortcut to page");
            FolderRecyclerView page = (FolderRecyclerView) child;
            page.addItem(shortcut);
        }
        else // new page required
        {
            Logger.d("Folder.Load", "Page does not exist yet, create one");
            detachPage(child);
            List<ItemInfo> infos = new ArrayList<>(1);
            infos.add(shortcut);
            View page = buildAppsPage(infos);
            // addView accepts positions only up to the child count, so an index past the end adds
            // nothing.
            if (pageIndex <= getChildCount())
            { addView(page, pageIndex, getPageLayoutParams()); }
        }
    }

    /**
     * Rebuilds page pageIndex from the folder's FolderInfo for that index, which must not be null
     * because its items are read directly. Items and an existing list: the list gets the new
     * items. Items but no list: a list page replaces the view. No items but a list: a placeholder
     * replaces it. No items and no list: nothing changes.
     */
    public void refreshPage(int pageIndex)
    {
        Logger.d("Folder.Load", "Refresh page at index: " + pageIndex);

        View page = getPageContent(pageIndex);
        List<ItemInfo> infos = folder.getFolderInfo(pageIndex).items;

        if (infos.size() > 0 && page instanceof FolderRecyclerView) // the page already exists, just update its items
        {
            Logger.d("Folder.Load", "Page already exists, add the new shortcut to page");
            FolderRecyclerView recyclerView = (FolderRecyclerView) page;
            recyclerView.setApps(infos);
            View add = recyclerView.getAddButton();
            if (add != null)
            {
                // Puts the add button back at its laid-out position after the items change.
                add.setTranslationX(0);
                add.setTranslationY(0);
            }
        }
        else if (infos.size() > 0) // new page required
        {
            Logger.d("Folder.Load", "Page does not exist yet, create one");
            detachPage(page);
            View view = buildAppsPage(infos);
            if (pageIndex <= getChildCount())
            { addView(view, pageIndex, getPageLayoutParams()); }
        }
        else if (page instanceof FolderRecyclerView) // no items left, the page should be a placeholder
        {
            detachPage(page);
            View view = createPage(null);
            if (pageIndex <= getChildCount())
            { addView(view, pageIndex, getPageLayoutParams()); }
        }
    }

    /**
     * removeView does nothing for a view that is not a direct child. When getPageContent returned
     * a view nested in a page container, the view keeps its parent and that container is removed
     * instead.
     */
    private void detachPage(View view)
    {
        if (view != null)
        {
            removeView(view);
            if (view.getParent() != null)
            { removeView((View) view.getParent()); }
        }
    }

    /**
     * Returns the raw page container at getNextPage, not the inner content view that
     * getCurrentPageContent finds.
     */
    public View getCurrentFolderPage()
    {
        return getChildAt(getNextPage());
    }

    public void setPagingEnabled(boolean enabled)
    {
        pagingEnabled = enabled;
    }

    /**
     * PagedView's own snapping also goes through scrollTo, so disabling paging freezes every
     * scroll of this view.
     */
    @Override
    public void scrollTo(int x, int y)
    {
        if (pagingEnabled)
        { super.scrollTo(x, y); }
    }

    void syncTabScroll(int page, float normalPos)
    {
        tabLayout.setScrollPosition(page, normalPos);
    }

    /**
     * Removing the queued messages ends the handler loop, which otherwise reschedules itself every
     * 16 ms.
     */
    public void stopAutoScroll()
    {
        autoScrolling = false;
        scrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * While the loop is already running, a call only updates the speed. This keeps repeated calls
     * from queueing extra ticks that would scroll several times per frame.
     */
    public void startAutoScroll(int speed)
    {
        pageScrollSpeed = speed;
        if (!autoScrolling)
        {
            autoScrolling = true;
            scrollHandler.sendEmptyMessage(0);
        }
    }

    boolean isAutoScrolling()
    {
        return autoScrolling;
    }

    int getPageScrollSpeed()
    {
        return pageScrollSpeed;
    }

    /**
     * The gap between pages equals the total horizontal padding.
     */
    @Override
    public int getChildGap()
    {
        return getPaddingLeft() + getPaddingRight();
    }

    /**
     * Turns the cell under (x, y) on the current list into a linear index using the theme's column
     * count. For example, column 2, row 1 with 4 columns gives 1 * 4 + 2 = 6. A placeholder page
     * gives -1.
     */
    public int getCellIndexAt(int x, int y)
    {
        View folderPage = getPageContent(getCurrentPage());
        int index = -1;
        if (folderPage instanceof FolderRecyclerView)
        {
            FolderRecyclerView folderRV = (FolderRecyclerView) folderPage;
            folderRV.findCellAt(x, y, tempLocation);
            int columnCount = ThemeManager.getInstance().getLayout().columnCount;
            index = tempLocation[1] * columnCount + tempLocation[0];
        }
        return index;
    }

    @Override
    public CurvedConnector.EndpointShape getEndpoint(int position)
    {
        return null;
    }

    /**
     * getChildAt(0) is the first child the list has laid out, which after scrolling need not be
     * the first item.
     */
    public void focusFirstItem()
    {
        View page = getCurrentFolderPage();
        if (page != null && page instanceof FolderRecyclerView)
        {
            FolderRecyclerView folderPage = (FolderRecyclerView) page;
            View firstItem = folderPage.getChildAt(0);
            if (firstItem != null)
            { firstItem.requestFocus(); }
        }
    }

    /**
     * A negative normalPos means the scroll sits between the previous page and this one, so the
     * tab strip gets the previous page and a positive fraction. For example, page 2 at -0.25
     * becomes tab page 1 at 0.75. The folder receives the raw values.
     */
    @Override
    public void onPageScrolled(int page, float normalPos)
    {
        super.onPageScrolled(page, normalPos);

        int tabPage = page;
        float tabPos = normalPos;
        if (normalPos < 0)
        {
            tabPos = 1 + normalPos;
            --tabPage;
        }
        syncTabScroll(tabPage, tabPos);
        folder.onScrollProgress(page, normalPos);
        pageScrolled = true;
    }

    /**
     * If the settle lands on a new page, the previous page is reset and its list scrolled to the
     * top. If it lands on the same page, samePageSelected keeps onPageChanged from undoing single
     * hand mode.
     */
    @Override
    public void onPageSettled()
    {
        super.onPageSettled();

        int previousPosition = currentPageIndex;
        currentPageIndex = getCurrentPage();
        if (previousPosition != currentPageIndex)
        { resetPageScroll(previousPosition); }
        else
        { samePageSelected = true; }
        onPageChanged(currentPageIndex);
    }

    /**
     * Runs after each settle when the folder has info for the page. It measures the page, resets
     * its state unless the same page was reselected, may show the single hand guide, moves the
     * workspace to the matching page, and shows the battery shortcut for type 16 folders.
     */
    private void onPageChanged(final int pageIndex)
    {
        FolderInfo info = folder.getFolderInfo(pageIndex);
        if (info != null)
        {
            View view = getCurrentPageContent();
            if (view instanceof FolderRecyclerView)
            {
                // The list's parent container height becomes pageHeight, the base for the single
                // hand shift distance.
                pageHeight = ((ViewGroup) view.getParent()).getHeight();
                velocityThreshold = (int) (launcher.getResources().getDisplayMetrics().density * 600);
            }

            pageScrolled = false;
            if (!samePageSelected)
            { resetPage(pageIndex); }

            // Runs on every settle, but showSingleHandGuide acts only until the gesture-shown
            // preference is set.
            showSingleHandGuide();

            long infoId = info.id;
            Workspace workspace = launcher.getWorkspace();
            // With container -101 the folder's position is taken directly as the workspace page;
            // otherwise the page is looked up by the folder's id.
            int page = info.container == -101L
                ? info.position : workspace.getPageForId(infoId, true);
            // Snapping only when the page differs avoids restarting a snap to the page already
            // shown.
            if (page != workspace.getCurrentPage())
            { workspace.snapToPage(page); }

            // Only the first FeatureInfo named "battery" is attached and shown; the loop stops
            // there.
            if (info.hasType(16))
            {
                for (ItemInfo itemInfo : info.items)
                {
                    if (itemInfo instanceof FeatureInfo)
                    {
                        FeatureInfo featureInfo = (FeatureInfo) itemInfo;
                        if ("battery".equals(featureInfo.featureName))
                        {
                            BatteryShortcut.show(folder.attachItem(featureInfo, info));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears translation and swipe state through resetPage, then puts the list back at its first
     * position.
     */
    void resetPageScroll(int pageIndex)
    {
        pageScrolled = false;
        resetPage(pageIndex);
        View view = getPageContent(pageIndex);
        if (view instanceof FolderRecyclerView)
        { ((FolderRecyclerView) view).scrollToPosition(0); }
    }

    /**
     * targetPage is set before snapping. A folder that indexOfFolder does not find (index below 0)
     * leaves the pager where it is.
     */
    protected void scrollToFolderInfo(FolderInfo folderInfo)
    {
        int pageIndex = folder.indexOfFolder(folderInfo);
        if (pageIndex >= 0)
        {
            targetPage = pageIndex;
            snapToPage(pageIndex);
        }
    }

    public void onDragStart()
    {
        View view = getCurrentPageContent();
        if (view instanceof FolderRecyclerView)
        { ((FolderRecyclerView) view).setDragging(true); }
    }

    /**
     * Records the event name with the page animator before clearing the list's dragging state.
     */
    public void onDragEnd()
    {
        recordPageEvent("onDragEnd");

        View view = getCurrentPageContent();
        if (view instanceof FolderRecyclerView)
        { ((FolderRecyclerView) view).setDragging(false); }
    }

    /**
     * A placeholder page reports an empty Rect.
     */
    Rect getBackgroundRect()
    {
        View view = getCurrentPageContent();
        return view instanceof FolderRecyclerView ? ((FolderRecyclerView) view).getBackgroundRect() : new Rect();
    }

    /**
     * A placeholder counts as scrolled to the top, so callers treat it as having nothing above.
     */
    boolean isPageTop()
    {
        View folderPage = getCurrentPageContent();
        return !(folderPage instanceof FolderRecyclerView) || ((FolderRecyclerView) folderPage).isScrolledToTop();
    }

    /**
     * A placeholder never counts as scrolled down.
     */
    boolean isPageScrolledDown()
    {
        View folderPage = getCurrentPageContent();
        return folderPage instanceof FolderRecyclerView && ((FolderRecyclerView) folderPage).isScrolledDown();
    }

    /**
     * Searches the current page container for the content view. Unlike getPageContent, it also
     * searches placeholders, so the result can be null when no view with that id exists.
     */
    public View getCurrentPageContent()
    {
        View view = getCurrentPageView();
        if (view != null)
        { view = view.findViewById(R.id.aof); }
        return view;
    }

    /**
     * Placeholder pages are skipped, and postRunner is not run for them.
     */
    public void animatePageScroll(int pageIndex, int delay, int duration, Runnable postRunner)
    {
        View view = getPageContent(pageIndex);
        if (view instanceof FolderRecyclerView)
        {
            FolderRecyclerView page = (FolderRecyclerView) view;
            pageAnimator.animate(page, delay, duration, postRunner);
        }
    }

    /**
     * A placeholder is returned as it is; other pages return the content view found inside their
     * container.
     */
    public View getPageContent(int pageNumber)
    {
        View view = getPageAt(pageNumber);
        if (view != null && !(view instanceof FolderPlaceholderView))
        { view = view.findViewById(R.id.aof); }
        return view;
    }

    public void recordPageEvent(String event)
    {
        pageAnimator.record(event);
    }

    /**
     * Reports an x offset of 0 and a y offset equal to the viewport height.
     */
    @Override
    public void getViewportOffset(int[] locRect)
    {
        locRect[0] = 0;
        locRect[1] = getViewportHeight();
    }

    /**
     * Always returns false, so the listener consumes nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    { return false; }

    /**
     * Called by page content for its touches. It tracks velocity and turns a downward pull on a
     * list that is at its top into the single hand swipe, or an upward pull when single hand mode
     * is on. On release it chooses the mode; a tap within slop counts as a blank click.
     */
    void onPageTouch(View v, MotionEvent event)
    {
        // Marks the event as handled here so onTouchEvent skips its own blank-click exit for it.
        touchInProgress = false;
        trackVelocity(event);
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel; for
        // example, 10.6 becomes 11.
        int y = (int) (event.getY() + .5f);
        int x = (int) (event.getX() + .5f);
        View page = getCurrentPageContent();
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN: {
            downY = y;
            downX = x;
            if (page instanceof FolderRecyclerView)
            {
                FolderRecyclerView pageRV = (FolderRecyclerView) page;
                // canScrollVertically(-1) is false when the list is already at its top, the only
                // case that arms the swipe.
                boolean couldScroll = pageRV.canScrollVertically(-1);
                if (!couldScroll)
                { enablePageDrag(page); }
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            if (pageDragPending && page instanceof FolderRecyclerView)
            {
                y = y - pointerOffset;
                pullDistance = Math.abs(y - downY);
                // slidingUp is true for the toggling direction: downward (y growing) in normal
                // mode, upward in single hand mode.
                slidingUp = singleHandMode ? y - downY < 0 : y - downY > 0;

                // Past the slop, the page follows the finger at 80% of the pull. In single hand
                // mode it starts from the shift distance and moves up; for example, a shift of 900
                // and a pull of 200 give 900 - 160 = 740.
                if (pullDistance > touchConfig.getScaledTouchSlop() && slidingUp)
                {
                    swipeActive = true;
                    ignoreClick = false;
                    if (singleHandMode)
                    { page.setTranslationY(getSingleHandShiftDistance() - pullDistance * 0.8f); }
                    else
                    { page.setTranslationY(pullDistance * 0.8f); }
                }
            }
            break;
        }

        case MotionEvent.ACTION_UP: {
            if (swipeActive)
            {
                // A fling faster than velocityThreshold toggles the mode; direction is not checked
                // here. Otherwise a pull past singleHandTriggerDistance in the toggling direction
                // toggles it. Anything shorter re-runs the current mode's animation, so the page
                // springs back.
                if (isFlingFast())
                {
                    if (singleHandMode)
                    {
                        Analytics.logEvent("SmartFolder_SingleHand_Operation",
                            new String[]{"Type", "Slide Up"});

                        exitSingleHandMode();
                    }
                    else
                    { enterSingleHandMode(); }
                }
                else if (pullDistance > singleHandTriggerDistance && slidingUp)
                {
                    if (singleHandMode)
                    {
                        Analytics.logEvent("SmartFolder_SingleHand_Operation",
                            new String[]{"Type", "Slide Up"});

                        exitSingleHandMode();
                    }
                    else
                    { enterSingleHandMode(); }
                }
                else if (singleHandMode)
                { enterSingleHandMode(); }
                else
                { exitSingleHandMode(); }
            }
            else if (!ignoreClick)
            {
                // Both axes must stay within the touch slop of the down point for the release to
                // count as a click.
                boolean touchSlop = Math.abs(event.getX() - downX) < touchConfig.getScaledTouchSlop()
                        && Math.abs(event.getY() - downY) < touchConfig.getScaledTouchSlop();

                if (touchSlop) // regarded as click
                {
                    if (singleHandMode) // in single hand mode, click means exit
                    {
                        Analytics.logEvent("SmartFolder_SingleHand_Operation",
                            new String[]{"Type", "Click Blank"});

                        exitSingleHandMode();
                    }
                    else
                    { folder.handleBlankClick(true); }
                }
            }

            // Cleanup shared with ACTION_CANCEL so the next gesture starts with no tracker, no
            // pending drag and no pointer offset.
            releaseVelocityTracker();
            ignoreClick = false;
            clearPendingDrag(page);
            pointerOffset = 0;
            break;
        }

        case MotionEvent.ACTION_CANCEL: {
            // A cancelled swipe animates back to the current mode.
            if (swipeActive)
            {
                if (singleHandMode)
                { enterSingleHandMode(); }
                else
                { exitSingleHandMode(); }
            }

            releaseVelocityTracker();
            ignoreClick = false;
            clearPendingDrag(page);
            pointerOffset = 0;
            break;
        }

        // Adds the first pointer's Y minus the second pointer's Y. For example, with the first
        // finger at 500 and the second at 300, the offset grows by 200.
        case MotionEvent.ACTION_POINTER_DOWN: {
            float point1, point2;
            point1 = event.getY();
            point2 = event.getY(1);
            pointerOffset += (int) (point1 - point2);
            break;
        }

        // Adds the second pointer's Y minus the rounded first pointer's Y, folding the change of
        // leading finger into the offset.
        case MotionEvent.ACTION_POINTER_UP: {
            float point1;
            point1 = event.getY(1);
            pointerOffset += (int) (point1 - y);
            break;
        }
        }
    }

    /**
     * Lets page content suppress blank-click handling for the current gesture. Every up or cancel
     * clears the flag again.
     */
    void setClickIgnored(View v, boolean ignore)
    {
        ignoreClick = ignore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Resetting before children see the event lets onPageTouch mark only this event as
        // handled.
        touchInProgress = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A pending change on the folder is consumed by one intercept: the flag is cleared and the
     * gesture is taken from the children. During a swipe this view never intercepts, so the page
     * keeps the gesture. Otherwise PagedView decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean result;
        if (folder.hasPendingChange())
        {
            folder.setPendingChange(false);
            ignoreClick = false;
            result = true;
        }
        else if (swipeActive)
        { result = false; }
        else
        { result = super.onInterceptTouchEvent(ev); }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean ret = false;

        // Returning false during a swipe keeps PagedView from paging while the list is dragged
        // vertically.
        if (swipeActive) // no paging while the page is being swiped
        {
            ret = false;
        }
        else
        {
            if (singleHandMode)
            {
                switch (ev.getAction())
                {
                case MotionEvent.ACTION_UP: {
                    // the event is up, but no page scrolling changes
                    if (touchInProgress && !pageScrolled)
                    {
                        // An up that page content did not handle and that scrolled no page is a
                        // tap on the blank area, which leaves single hand mode.
                        Analytics.logEvent("SmartFolder_SingleHand_Operation",
                            new String[]{"Type", "Click Blank"});

                        exitSingleHandMode();
                    }
                    break;
                }
                }
            }
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * No effect on placeholder pages. Entering marks the gesture as shown, so the guide will not
     * appear again, then slides the list down to the shift distance over 200 ms. The listener
     * clears swipeActive when the animation ends.
     */
    public void enterSingleHandMode()
    {
        View view = getCurrentPageContent();
        if (view != null && view instanceof FolderRecyclerView)
        {
            PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_SHARED_FOLDER_GESTURE_SHOWED", true);

            Analytics.logEvent(
                "SmartFolder_SingleHand_SlideDown",
                new String[]{"Type", getCurrentPageType()}
            );

            view.animate().setDuration(200).setInterpolator(new DecelerateInterpolator())
                .translationY(getSingleHandShiftDistance()).setListener(animationEndListener).start();
            singleHandMode = true;
            ignoreClick = false;
            clearPendingDrag(view);
        }
    }

    /**
     * Shared by both mode animations. Apart from resetPage, this is where swipeActive is cleared,
     * so interception and paging stay off until the slide finishes.
     */
    AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            super.onAnimationEnd(animation);
            swipeActive = false;
        }
    };

    /**
     * Slides the list back to translation 0 over 150 ms; placeholder pages are left untouched.
     */
    private void exitSingleHandMode()
    {
        View view = getCurrentPageContent();
        if (view != null && view instanceof FolderRecyclerView)
        {
            view.animate().setDuration(150).setInterpolator(new DecelerateInterpolator())
                .translationY(0).setListener(animationEndListener).start();
            singleHandMode = false;
            ignoreClick = false;
            clearPendingDrag(view);
        }
    }

    /**
     * Returns a page and all single hand and swipe state to defaults without animation.
     * Placeholder pages only get the state reset.
     */
    void resetPage(int pageIndex)
    {
        View view = getPageContent(pageIndex);
        if (view != null && view instanceof FolderRecyclerView)
        { view.setTranslationY(0); }

        swipeActive = false;
        singleHandMode = false;
        touchInProgress = true;

        slidingUp = false;
        pullDistance = 0;
        ignoreClick = false;
        clearPendingDrag(view);
        pageScrolled = false;
        samePageSelected = false;
        releaseVelocityTracker();
    }

    /**
     * Arms the swipe for the current gesture; only ACTION_MOVE reads the flag.
     */
    private void enablePageDrag(View page)
    {
        pageDragPending = true;
    }

    private void clearPendingDrag(View page)
    {
        pageDragPending = false;
    }

    public boolean isSingleHandMode()
    {
        return singleHandMode;
    }

    public boolean isSwipeActive()
    {
        return swipeActive;
    }

    /**
     * The page height minus three first-item heights and the touch slop. For example, 1500 - 3 *
     * 200 - 24 = 876; with no child laid out it is 1500 - 24 = 1476. Its callers check that the
     * current content is a FolderRecyclerView before the cast.
     */
    private int getSingleHandShiftDistance()
    {
        int distance;
        FolderRecyclerView recyclerView = (FolderRecyclerView) getCurrentPageContent();
        View firstItem = recyclerView.getChildAt(0);

        if (firstItem != null)
        { distance = pageHeight - 3 * firstItem.getHeight() - touchConfig.getScaledTouchSlop(); }
        else
        { distance = pageHeight - touchConfig.getScaledTouchSlop(); }

        return distance;
    }

    public void clearIgnoreClick()
    {
        ignoreClick = false;
    }

    /**
     * Runs until the gesture-shown preference is true. New users see the guide only once the
     * stored visit count reaches 5; other users see it at once. Showing the guide sets the
     * preference, so it appears at most once.
     */
    private void showSingleHandGuide()
    {
        if (!PrefsStore.getInstance(AppContext.context).getBoolean("PREF_KEY_SHARED_FOLDER_GESTURE_SHOWED", false))
        {
            int visitCount = PrefsStore.getInstance(AppContext.context).getInt("PREF_KEY_SHARED_FOLDER_VISIT_COUNT");
            boolean newUser = PackageUtils.isNewUser();

            if (newUser)
            {
                if (visitCount >= 5)
                {
                    launcher.getGuideController().show(Guide.Trigger.TOUCH_DOWN_FOLDER);
                    PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_SHARED_FOLDER_GESTURE_SHOWED", true);

                    Analytics.logEvent(
                        "SmartFolder_SingleHand_Guide_Showed",
                        new String[]{"Type", getCurrentPageType()}
                    );
                }
            }
            else
            {
                launcher.getGuideController().show(Guide.Trigger.TOUCH_DOWN_FOLDER);
                PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_SHARED_FOLDER_GESTURE_SHOWED", true);

                Analytics.logEvent(
                    "SmartFolder_SingleHand_Guide_Showed",
                    new String[]{"Type", getCurrentPageType()}
                );
            }
        }
    }

    /**
     * Maps the folder controller's current page info to an analytics label. Type flags are tested
     * in order and the first match wins, so a folder with both 8 and 16 reports "Others". For type
     * 4 the category is matched against fixed lists. No info or no match leaves "UnKnow".
     */
    private String getCurrentPageType()
    {
        String pageType = "UnKnow";

        FolderInfo curFolderInfo = launcher.getFolderController().getCurrentPageFolderInfo();

        if (curFolderInfo != null)
        {
            if (curFolderInfo.hasType(8))
            {
                pageType = "Others";
            }
            else if (curFolderInfo.hasType(16))
            {
                pageType = "Toolkit";
            }
            else if (curFolderInfo.hasType(32))
            {
                pageType = "System";
            }
            else if (curFolderInfo.hasType(64))
            {
                pageType = "User";
            }
            else if (curFolderInfo.hasType(4))
            {
                String curFolderCategory = curFolderInfo.category;

                // The category lists are rebuilt from comma-separated strings on every call; a
                // category in none of them keeps the default label.
                List<String> gameList = Arrays.asList("ENTERTAINMENT,GAME,GAME_ACTION,GAME_ADVENTURE,GAME_ARCADE,GAME_BOARD,GAME_CARD,GAME_CASINO,GAME_CASUAL,GAME_EDUCATIONAL,GAME_MUSIC,GAME_PUZZLE,GAME_RACING,GAME_ROLE_PLAYING,GAME_SIMULATION,GAME_SPORTS,GAME_STRATEGY,GAME_TRIVIA,GAME_WORD,BEAUTY".split(","));
                List<String> lifestyleList = Arrays.asList("LIFESTYLE,SHOPPING,SPORTS,TRAVEL_AND_LOCAL,HEALTH_AND_FITNESS,FINANCE,MAPS_AND_NAVIGATION,TRANSPORTATION,MEDICAL,AUTO_AND_VEHICLES,FOOD_AND_DRINK,HOUSE_AND_HOME,FAMILY_ACTION,FAMILY_BRAINGAMES,FAMILY_CREATE,FAMILY_EDUCATION,FAMILY_MUSICVIDEO,FAMILY_PRETEND,PARENTING,EVENTS".split(","));
                List<String> mediaList = Arrays.asList("MUSIC_AND_AUDIO,VIDEO_PLAYERS".split(","));
                List<String> newsAndBookList = Arrays.asList("BOOKS_AND_REFERENCE,NEWS_AND_MAGAZINES,EDUCATION,COMICS".split(","));
                List<String> photographyList = Arrays.asList("PHOTOGRAPHY".split(","));
                List<String> socialList = Arrays.asList("SOCIAL,COMMUNICATION,DATING".split(","));
                List<String> toolsList = Arrays.asList("TOOLS,PRODUCTIVITY,BUSINESS,WEATHER,ART_AND_DESIGN,LIBRARIES_AND_DEMO,PERSONALIZATION".split(","));

                if (gameList.contains(curFolderCategory))
                {
                    pageType = "Games";
                }
                else if (lifestyleList.contains(curFolderCategory))
                {
                    pageType = "Lifestyle";
                }
                else if (mediaList.contains(curFolderCategory))
                {
                    pageType = "Media";
                }
                else if (newsAndBookList.contains(curFolderCategory))
                {
                    pageType = "News&Books";
                }
                else if (photographyList.contains(curFolderCategory))
                {
                    pageType = "Photography";
                }
                else if (socialList.contains(curFolderCategory))
                {
                    pageType = "Social";
                }
                else if (toolsList.contains(curFolderCategory))
                {
                    pageType = "Tools";
                }
            }
        }

        return pageType;
    }

    /**
     * The tracker is created on the first event of a gesture and fed every later event until
     * release.
     */
    private void trackVelocity(MotionEvent event)
    {
        if (velocityTracker == null)
        { velocityTracker = VelocityTracker.obtain(); }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker()
    {
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Units of 1000 give pixels per second, capped at the platform's maximum fling velocity. For
     * example, a 2000 px/s vertical fling beats a 1800 px/s threshold.
     */
    private boolean isFlingFast()
    {
        final ViewConfiguration configuration = ViewConfiguration.get(launcher);
        velocityTracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());

        if (Math.abs(velocityTracker.getYVelocity()) > velocityThreshold)
        {
            return true;
        }
        return false;
    }

    /**
     * The weak reference keeps queued messages from holding the view alive. Each message scrolls
     * the current list when auto scrolling is on and queues the next one.
     */
    static class PageScrollHandler extends Handler
    {
        private WeakReference<SharedFolderPagedView> viewRef;

        PageScrollHandler(SharedFolderPagedView view)
        {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            switch (message.what)
            {
            case 0: {
                SharedFolderPagedView folderView = viewRef.get();
                if (folderView != null)
                {
                    if (folderView.isAutoScrolling())
                    {
                        View page = folderView.getPageContent(folderView.getCurrentPage());
                        if (page instanceof FolderRecyclerView)
                        { page.scrollBy(0, folderView.getPageScrollSpeed()); }
                    }
                    // The next tick is queued in 16 ms even while auto scrolling is off, so only
                    // stopAutoScroll or collection of the view ends the loop. At speed 10 this is
                    // about 600 px per second.
                    sendEmptyMessageDelayed(0, 16);
                }
                break;
            }

            default:
                break;
            }
        }
    }
}
