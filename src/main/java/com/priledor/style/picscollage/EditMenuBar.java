/*
 * Builds a horizontal bar with one equal-width icon button per entry of the fixed menuItems list
 * and tracks which menu is selected. A tap on a different button selects it and reports its key to
 * the hosting context when that context implements OnMenuClickListener. setCurrentMenu changes the
 * selection without notifying. The other methods find a button by key, relying on menuViews
 * holding the buttons in menuItems order.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.lantavel.colorcam.widget.EditMenuBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditMenuBar extends LinearLayout {
    private List<EditMenuBaseView> menuViews = new ArrayList<>();
    public static final List<MenuEntry> menuItems;
    private OnMenuClickListener listener;
    /**
     * Starts on the adjust menu; the constructor applies this selection once all buttons exist.
     */
    private String currentMenu = "MENU_ADJUST";
    static {
        List<MenuEntry> items = new ArrayList<>();
        items.add(new MenuEntry("MENU_ADJUST", AppResources2.DrawableRes.ic_adjust_24dp, AppResources2.StringRes.edit_menu_adjust));
        items.add(new MenuEntry("MENU_BEAUTY", AppResources2.DrawableRes.ic_menu_face, AppResources2.StringRes.edit_menu_beauty));
        items.add(new MenuEntry("MENU_BODY", AppResources2.DrawableRes.ic_menu_body, AppResources2.StringRes.edit_menu_body));
        items.add(new MenuEntry("MENU_FILTER", AppResources2.DrawableRes.ic_filter_24dp, AppResources2.StringRes.edit_menu_filter));
        items.add(new MenuEntry("MENU_STICKER", AppResources2.DrawableRes.ic_sticker_24dp, AppResources2.StringRes.edit_menu_sticker));
        items.add(new MenuEntry("MENU_LIVE_STICKER", AppResources2.DrawableRes.ic_live_sticker_24dp, AppResources2.StringRes.store_tab_title_live_sticker));
        menuItems = Collections.unmodifiableList(items);
    }

    public EditMenuBar(Context context) {
        super(context);
        if (context instanceof OnMenuClickListener)
            listener = (OnMenuClickListener) context;
        // One shared params object for all buttons: width 0 with weight 1 splits the bar evenly,
        // e.g. six buttons each take a sixth.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        for (MenuEntry entry : menuItems) {
            EditMenuBaseView baseView = new EditMenuBaseView(getContext());
            baseView.setLayoutParams(layoutParams);
            baseView.setMenuType(entry.key);
            baseView.setImageResId(entry.index);
            baseView.hideText();
            addView(baseView);
            menuViews.add(baseView);
            baseView.setOnClickListener(v -> {
                String menuType = ((EditMenuBaseView) v).getMenuType();
                // Tapping the already selected button does nothing, so the listener only hears
                // real changes.
                if (!menuType.equals(currentMenu)) {
                    setCurrentMenu(menuType);
                    if (listener != null)
                        listener.onMenuClick(menuType);
                }
            });
        }
        setCurrentMenu(currentMenu);
    }

    public void setMenuEnabled(boolean enabled){
        for (EditMenuBaseView view: menuViews){
            view.setEnabled(enabled);
        }
    }

    /**
     * Shows the new mark on the first button whose key matches; an unknown key changes nothing.
     */
    public void pressMenu(String menuType){
        for (int i = 0;i<menuItems.size();i++){
            if (TextUtils.equals(menuItems.get(i).key,menuType)) {
                menuViews.get(i).showNewMark();
                break;
            }
        }
    }

    public void hideMenuDot(String menuType){
        for (int i = 0;i<menuItems.size();i++){
            if (TextUtils.equals(menuItems.get(i).key,menuType)) {
                menuViews.get(i).hideNewMark();
                break;
            }
        }
    }

    /**
     * Exactly the matching button is selected; a key not in menuItems leaves every button
     * unselected but is still stored.
     */
    public void setCurrentMenu(String menuType) {
        currentMenu = menuType;
        for (int i = 0;i<menuItems.size();i++){
            menuViews.get(i).setSelected(TextUtils.equals(menuItems.get(i).key,menuType));
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(String menu);
    }
}
