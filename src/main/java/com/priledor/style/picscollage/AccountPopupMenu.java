package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of account names under an anchor view. Names added to getItems() before show() become
 * the entries, in order; a click is reported with the entry's menu item (its title is the name).
 */
public class AccountPopupMenu {

    public interface OnItemClickListener {
        boolean onItemClick(MenuItem item);
    }

    private final Context context;
    private final View anchor;
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public AccountPopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public List<String> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        for (int i = 0; i < items.size(); i++) {
            popupMenu.getMenu().add(0, i, i, items.get(i));
        }
        popupMenu.setOnMenuItemClickListener(item -> listener != null && listener.onItemClick(item));
        popupMenu.show();
    }
}
