/*
 * Binds MenuEntry items to EditMenuBaseView rows whose width is the parent's width divided by
 * visibleCount. A selectable strip shows a selection and moves it to the tapped entry; a
 * non-selectable strip instead asks MenuUsageStore whether each entry should show the new mark.
 * Taps reach one MenuItemListener, and the several setter names all set that same listener.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.EditMenuBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's horizontal menu strips: one EditMenuBaseView per entry (icon, title, new mark),
 * sized so that the given number of items fills the strip's width. A selectable strip keeps one
 * entry selected (the tapped one); an index strip marks entries that were never opened as new.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface MenuItemListener {
        void onMenuItemClick(View view, MenuEntry menuEntry);
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final EditMenuBaseView menuView;

        MenuHolder(EditMenuBaseView view) {
            super(view);
            menuView = view;
        }
    }

    private final float visibleCount;
    private final boolean selectable;
    /**
     * The adapter's own copy, filled by setItems; the callers' lists are not kept.
     */
    private final List<MenuEntry> entries = new ArrayList<>();
    private MenuItemListener listener;

    public MenuAdapter(float visibleCount, boolean selectable) {
        this.visibleCount = visibleCount;
        this.selectable = selectable;
    }

    public void setItems(List<MenuEntry> items) {
        // A null list empties the strip.
        entries.clear();
        if (items != null) {
            entries.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setMenuEntries(List<MenuEntry> items) {
        setItems(items);
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(MenuItemListener listener) {
        setListener(listener);
    }

    public void setMenuItemListener(MenuItemListener listener) {
        setListener(listener);
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EditMenuBaseView view = new EditMenuBaseView(parent.getContext());
        // Before layout the parent's width is 0, so the screen width is used instead; for example,
        // 1080 px with visibleCount 4.5 gives rows 240 px wide.
        int width = parent.getWidth() > 0 ? parent.getWidth()
                : parent.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(new RecyclerView.LayoutParams(
                Math.round(width / Math.max(1f, visibleCount)), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setUseSelector(selectable);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        final MenuEntry entry = entries.get(position);
        EditMenuBaseView view = holder.menuView;
        view.setMenuType(entry.key);
        // The entry's index and order fields are passed as the image and text resource ids.
        view.setImageResId(entry.index);
        view.setTextResId(entry.order);
        // A non-selectable strip never shows a selection, whatever the entry's flag says.
        view.setSelected(selectable && entry.selected);
        // The new mark is used only on non-selectable strips.
        if (!selectable && MenuUsageStore.getInstance().isNew(entry.key)) {
            view.showNewMark();
        } else {
            view.hideNewMark();
        }
        view.setOnClickListener(v -> {
            if (selectable) {
                // Only the tapped entry stays selected, and the full rebind redraws every row.
                for (MenuEntry e : entries) {
                    e.selected = e == entry;
                }
                notifyDataSetChanged();
            }
            // The listener is called after the selection changes, so it sees the new state.
            if (listener != null) {
                listener.onMenuItemClick(v, entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
