/*
 * Feeds a RecyclerView grid of album media by mapping adapter positions to MediaItem objects
 * through the inner ItemList, then letting AdapterDelegateManager choose the view type and holder
 * for each item. ItemList builds its item list lazily from AlbumManager and the extra paths as
 * positions are asked for, inserting section header items and posting insert notifications as it
 * goes. Optional header, leading space, footer and spacer slots shift positions, so getCount and
 * getItemAt must apply the same offsets. Selection lives both in each MediaItem's selected flag
 * and in ItemList's selectedItems list, which the selection methods update together.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.AlbumManager.MediaInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener,
        OnItemLongClickListener {

    /**
     * Static, so every adapter shares it; each construction overwrites it with
     * BasePhotoPickerFragment.itemWidth, and PhotoItemDelegate requests thumbnails at half this
     * size.
     */
    public static int thumbSize;

    private ItemList sectionList = new ItemList();

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    private boolean multiSelectMode;
    private boolean singleSelectMode;
    private boolean selectionEnabled;

    /**
     * Paths shown ahead of the album media, each becoming one item after a shared header.
     */
    private ArrayList<String> extraPaths = new ArrayList<>();

    private AdapterDelegateManager<MediaItem> delegateManager;

    /**
     * -1 means no spacer slot; otherwise it is the adapter position that shows spaceHeaderItem,
     * and later positions shift by one.
     */
    private int specialIndex = -1;
    private boolean headerEnabled = false;
    private boolean footerEnabled = false;

    private boolean showDateSections = true;
    private boolean leadingSpaceEnabled = false;

    /**
     * Owns the positional model: items holds headers and media in display order, as far as they
     * have been loaded.
     */
    class ItemList {

        private List<MediaItem> items = new ArrayList<>();

        private List<MediaItem> selectedItems = new ArrayList<>();
        /**
         * Holds the items index of each header added by addSectionHeader, so its size is the
         * header count used to turn an items index into an extra-path or album index.
         */
        private List<Integer> selectedIndices = new ArrayList<>();

        private Handler handler = new Handler(Looper.getMainLooper());

        private String albumPath;

        /**
         * Any item in this list is marked selected whenever getItemAt returns it, matched with
         * equals.
         */
        private List<MediaItem> pinnedItems;

        /**
         * Fixed marker items returned for the special slots; the same instance comes back each
         * time a slot is asked for.
         */
        private final MediaItem spaceHeaderItem = new MediaItem(0);
        private final MediaItem headerItem = new MediaItem(1);
        private final MediaItem footerItem = new MediaItem(4);
        private final MediaItem bottomSpaceItem = new MediaItem(6);

        private ItemList() {}

        // Items past the loaded ones are pulled lazily from the album, with section headers inserted as needed.
        MediaItem getItemAt(int position) {
            // Checks run in this order: specialIndex wins, then header at 0, then leading space
            // right after it (at 0 when there is no header), then footer at the last count. Other
            // positions are mapped back into items by dropping each enabled offset. With header on and
            // specialIndex 3, position 5 becomes 4, then 3.
            final MediaItem result;
            if (position == specialIndex) {
                result = spaceHeaderItem;
            } else if (headerEnabled && position == 0) {
                result = headerItem;
            } else if (leadingSpaceEnabled && position == (headerEnabled ? 1 : 0)) {
                result = bottomSpaceItem;
            } else if (footerEnabled && position == getCount() - 1) {
                result = footerItem;
            } else {
                if (specialIndex != -1 && position > specialIndex) {
                    position--;
                }
                if (headerEnabled && position > 0) {
                    position--;
                }
                if (leadingSpaceEnabled && position > 0) {
                    position--;
                }
                if (position < items.size()) {
                    result = items.get(position);
                    // select is idempotent, so a pinned item fetched many times stays listed once.
                    if (pinnedItems != null && pinnedItems.contains(result)) {
                        select(result);
                    }
                } else {
                    // Each pass adds one entry, or a header plus an entry, until the requested
                    // index exists or the album runs out.
                    while (position >= items.size()) {
                        // The + 1 leaves room for the one header placed ahead of the extras. With
                        // two extra paths the header lands at 0 and the extras at 1 and 2; then
                        // items.size() is 3 and the album branch takes over.
                        if (extraPaths != null && !extraPaths.isEmpty() && items.size() < extraPaths.size() + 1) {
                            if (items.isEmpty()) {
                                addSectionHeader(AppContext.getContext().getString(
                                        R.string.cutout_images), false);
                            }
                            // Subtracting the header count gives the extra-path index: right after
                            // the header, items.size() 1 minus 1 header gives 0.
                            items.add(new MediaItem(5,
                                    extraPaths.get(items.size() - selectedIndices.size())));
                        } else {
                            // Album index is entries so far minus headers minus extras; with one
                            // header and two extras, items.size() 3 gives media index 0.
                            int mediaIndex = items.size() - selectedIndices.size() - extraPaths.size();
                            MediaInfo info = AlbumManager.getInstance().getMediaInfo(albumPath, mediaIndex);
                            if (info == null) {
                                // No more media: the loop stops, and a position still past the end
                                // falls through to footerItem.
                                break;
                            }
                            if (showDateSections) {
                                String lastTitle = null;
                                if (!selectedIndices.isEmpty()) {
                                    MediaItem section = items.get(selectedIndices.get(selectedIndices.size() - 1));
                                    // The header above the extras is created with
                                    // setLoaded(false), so it gives no lastTitle and the first
                                    // album item after it always gets a date header.
                                    if (section.isLoaded()) {
                                        lastTitle = section.getUrl();
                                    }
                                }
                                String title = formatSectionTitle(info.dateTaken);
                                // A header is added only when the title differs from the last
                                // loaded header's title, so consecutive media from the same period
                                // share one header.
                                if (lastTitle == null || (title != null && !title.equals(lastTitle))) {
                                    addSectionHeader(title, true);
                                }
                            }
                            MediaItem item = new MediaItem(info);
                            item.index = mediaIndex;
                            items.add(item);
                        }
                    }
                    if (position < items.size()) {
                        result = items.get(position);
                        if (pinnedItems != null && pinnedItems.contains(result)) {
                            select(result);
                        }
                    } else {
                        result = footerItem;
                    }
                }
            }
            return result;
        }

        private void addSectionHeader(String title, boolean loaded) {
            // Read before selectedIndices grows, so the count does not yet include this header.
            final int position = getCount();
            selectedIndices.add(items.size());
            final MediaItem header = new MediaItem(2, title);
            header.setLoaded(loaded);
            items.add(header);
            // Posted to the main looper rather than sent at once because this runs from getItemAt
            // during binding and layout, when RecyclerView throws if the adapter reports changes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemInserted(position);
                }
            });
        }

        /**
         * Picks the first bucket that matches: a different year gives the year number; within the
         * same year, the same day of year gives today, the same week number gives this week, the
         * same month gives this month, and anything else the month's name. Week is tested before
         * month, so a date in the current week but the previous month reads as this week.
         */
        private String formatSectionTitle(long dateTaken) {
            String title = null;
            Calendar now = Calendar.getInstance();
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTimeInMillis(dateTaken);
            int year = now.get(Calendar.YEAR);
            int dateYear = dateCal.get(Calendar.YEAR);
            if (year != dateYear) {
                title = String.valueOf(dateYear);
            } else {
                int dayOfYear = now.get(Calendar.DAY_OF_YEAR);
                int dayOfYearDate = dateCal.get(Calendar.DAY_OF_YEAR);
                if (dayOfYear == dayOfYearDate) {
                    title = AppContext.getContext().getResources()
                            .getString(R.string.date_section_today);
                } else {
                    // WEEK_OF_YEAR follows the default locale's first day of the week, since both
                    // calendars come from Calendar.getInstance().
                    int week = now.get(Calendar.WEEK_OF_YEAR);
                    int weak = dateCal.get(Calendar.WEEK_OF_YEAR);
                    if (week == weak) {
                        title = AppContext.getContext().getResources()
                                .getString(R.string.date_section_this_week);
                    } else {
                        int month = now.get(Calendar.MONTH);
                        int monthDate = dateCal.get(Calendar.MONTH);
                        if (month == monthDate) {
                            title = AppContext.getContext().getResources()
                                    .getString(R.string.date_section_this_month);
                        } else {
                            switch (monthDate) {
                                case Calendar.JANUARY:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_january);
                                    break;
                                case Calendar.FEBRUARY:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_february);
                                    break;
                                case Calendar.MARCH:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_march);
                                    break;
                                case Calendar.APRIL:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_april);
                                    break;
                                case Calendar.MAY:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_may);
                                    break;
                                case Calendar.JUNE:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_june);
                                    break;
                                case Calendar.JULY:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_july);
                                    break;
                                case Calendar.AUGUST:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_august);
                                    break;
                                case Calendar.SEPTEMBER:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_september);
                                    break;
                                case Calendar.OCTOBER:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_october);
                                    break;
                                case Calendar.NOVEMBER:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_november);
                                    break;
                                case Calendar.DECEMBER:
                                    title = AppContext.getContext().getResources()
                                            .getString(R.string.date_section_december);
                                    break;
                            }
                        }
                    }
                }
            }
            return title;
        }

        /**
         * Resets the loaded model so the next getItemAt rebuilds it from the album; selectedItems
         * is not touched here.
         */
        void clear() {
            items.clear();
            selectedIndices.clear();
            specialIndex = -1;
        }

        void toggleSelection(MediaItem item) {
            item.selected = !item.selected;
            if (item.selected) {
                sectionList.select(item);
            } else {
                sectionList.deselect(item);
            }
        }

        void select(MediaItem item) {
            item.selected = true;
            // The contains check keeps each item listed once, however often it is selected.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }

        void deselect(MediaItem item) {
            item.selected = false;
            selectedItems.remove(item);
        }

        /**
         * Linear search by equals over loaded items only; returns -1 when the item is absent. A
         * match is also deselected, and a match at or after specialIndex gets one added for the
         * spacer slot.
         */
        int indexOf(MediaItem mediaItem) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                MediaItem item = items.get(i);
                if (item.equals(mediaItem)) {
                    index = i;
                    deselect(item);
                    if (specialIndex >= 0 && index >= specialIndex) {
                        index++;
                    }
                    break;
                }
            }
            return index;
        }

        void deselectAll() {
            for (MediaItem item : selectedItems) {
                item.selected = false;
            }
            selectedItems.clear();
        }

        /**
         * Same effect as deselectAll.
         */
        void resetSelectionFlags() {
            for (MediaItem item : selectedItems) {
                item.selected = false;
            }
            selectedItems.clear();
        }

        /**
         * Returns the live list, so callers see later selection changes.
         */
        List<MediaItem> getSelectedItems() {
            return selectedItems;
        }

        /**
         * With an empty album only extras and headers are counted, and the header, footer, leading
         * space and spacer slots are dropped. Otherwise, for 10 media, 2 extras, 3 headers loaded
         * so far, and header and footer on, the count is 12 + 3 + 0 + 1 + 1 = 17. The header term
         * grows as lazy loading adds date headers.
         */
        int getCount() {
            int photoCount = AlbumManager.getInstance().getCount(albumPath);
            int count = 0;
            if (photoCount == 0) {
                count += extraPaths.size() + selectedIndices.size();
            } else {
                photoCount += extraPaths.size();
                count = photoCount + selectedIndices.size() + (specialIndex == -1 ? 0 : 1)
                        + (headerEnabled ? 1 : 0);
                count += footerEnabled ? 1 : 0;
                count += leadingSpaceEnabled ? 1 : 0;
            }
            return count;
        }

    }

    /**
     * type becomes the view type of the delegates built with it. Both photo delegates report
     * clicks to this adapter, so onItemClick updates selection before the outer listener hears of
     * the tap. The ad delegate is registered only when an ad view is given.
     */
    public PhotoGridAdapter(int type, KCNativeAdView adView, boolean multiSelectMode, boolean squareCells) {
        this.multiSelectMode = multiSelectMode;
        thumbSize = BasePhotoPickerFragment.itemWidth;

        delegateManager = new AdapterDelegateManager<>();
        PhotoItemDelegate photoItemDelegate = new PhotoItemDelegate();
        photoItemDelegate.setSquareCells(squareCells);
        photoItemDelegate.setClickListener(this);
        photoItemDelegate.setLongClickListener(this);
        PhotoAdapter photoAdapter = new PhotoAdapter();
        photoAdapter.setItemClickListener(this);
        photoAdapter.setItemLongClickListener(this);
        delegateManager.addDelegate(photoItemDelegate).addDelegate(new AlbumTitleAdapter(type)).addDelegate(new SelfieHeaderDelegate
                (type)).addDelegate(photoAdapter);

        delegateManager.addDelegate(new PrivateHeaderDelegate(type));
        delegateManager.addDelegate(new BlankSpaceDelegate(type));
        if (adView != null) {
            AdItemDelegate adItemDelegate = new AdItemDelegate(type);
            adItemDelegate.setAdView(adView);
            delegateManager.addDelegate(adItemDelegate);
        }
    }

    /**
     * Must be called before counting or binding, since getCount and the lazy loader look media up
     * by albumPath.
     */
    public void setSectionData(String path, List<MediaItem> pinnedItems) {
        sectionList.albumPath = path;
        sectionList.pinnedItems = pinnedItems;
    }

    public void setExtraPaths(ArrayList<String> paths) {
        // null is ignored, so extraPaths is never null. The caller's list object is kept, so later
        // changes to it change the counts.
        if (paths != null) {
            extraPaths = paths;
        }
    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The lookup can load more media and add section headers as a side effect.
        MediaItem item = sectionList.getItemAt(position);
        // Payloads are always empty, so delegates always do a full bind.
        delegateManager.bindViewHolder(item, holder, Collections.<Object>emptyList(), selectionEnabled, multiSelectMode);
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this only when stable ids are enabled.
        return sectionList.getItemAt(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(sectionList.getItemAt(position));
    }

    @Override
    public int getItemCount() {
        return sectionList.getCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegateManager.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegateManager.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegateManager.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return delegateManager.onFailedToRecycleView(holder);
    }

    public int getDelegateViewType(int position) {
        return delegateManager.getDelegateViewType(sectionList.getItemAt(position));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {
        MediaItem item = sectionList.getItemAt(position);
        if (item != null) {
            // Ads never toggle. Otherwise a tap toggles when selection is enabled, or in
            // multi-select mode when the media is not a video; the outer listener is called either
            // way.
            if (!item.isAd() && (selectionEnabled || (multiSelectMode && !item.getSource().isVideo))) {
                sectionList.toggleSelection(item);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position);
            }
        }
    }

    public int indexOfItem(MediaItem item) {
        return sectionList.indexOf(item);
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * Turning selection off also clears every selected flag and empties the list.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        if (!selectionEnabled) {
            sectionList.resetSelectionFlags();
        }
    }

    public void setLeadingSpaceEnabled(boolean leadingSpaceEnabled) {
        this.leadingSpaceEnabled = leadingSpaceEnabled;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        MediaItem item = sectionList.getItemAt(position);
        if (item != null) {
            if (!item.isAd()) {
                // A long press only adds to the selection, never removes, and only when neither
                // multi-select nor single-select mode is on.
                if (!multiSelectMode && !singleSelectMode) {
                    sectionList.select(item);
                }
            }
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(view, position);
            }
        }
    }

    public List<MediaItem> getItems() {
        return sectionList.getSelectedItems();
    }

    public MediaItem getItem(int position) {
        return sectionList.getItemAt(position);
    }

    public void clearSelection() {
        sectionList.resetSelectionFlags();
    }

    public void setShowDateSections(boolean showDateSections) {
        this.showDateSections = showDateSections;
    }

    public boolean clearSelectedItems() {
        boolean clearedSelectionItems = false;
        // Returns true only when selection is enabled and something was selected.
        if (selectionEnabled && getItems().size() != 0) {
            sectionList.deselectAll();
            clearedSelectionItems = true;
        }
        return clearedSelectionItems;
    }

    public void clearAll() {
        sectionList.clear();
    }

    public void selectRange(int start, int end, boolean select) {
        // The upper bound counts only items loaded so far plus the header and leading space, so a
        // range reaching unloaded positions is ignored entirely.
        if (start >= 0 && end < sectionList.items.size() + (headerEnabled ? 1 : 0)
                + (leadingSpaceEnabled ? 1 : 0)) {
            int skip = 0;
            if (select) {
                // Selecting adds each photo in start..end inclusive; non-photo items such as
                // headers are passed over.
                for (int i = start; i <= end; i++) {
                    MediaItem item = getItem(i);
                    if (item.isPhoto()) {
                        sectionList.select(item);
                    } else {
                        skip++;
                    }
                }
            } else {
                for (int i = start; i <= end; i++) {
                    MediaItem item = getItem(i);
                    if (item.isPhoto()) {
                        // Deselect mode toggles each photo and returns early, without notifying,
                        // once the selection becomes empty.
                        sectionList.toggleSelection(item);
                        if (sectionList.selectedItems.size() < 1) {
                            return;
                        }
                    } else {
                        skip++;
                    }
                }
            }
            // The range is inclusive: start 3 and end 7 redraw 5 items.
            notifyItemRangeChanged(start, end - start + 1);
        }
    }

}
