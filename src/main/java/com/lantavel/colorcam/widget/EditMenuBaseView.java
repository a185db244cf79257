/*
 * Builds a menu item from an inflated layout that holds an icon, a label and a small "new" dot,
 * and styles the icon and label from XML attributes or from later setter calls. With selector mode
 * on, the label gets a colour state list and the icon a tinted drawable with a selected colour.
 * setSelected passes the selected state on to both children so their colours can follow it.
 * setMenuType resizes the icon according to a type string. A resource id of -1 means "not set",
 * and setUseSelector re-applies only the ids that are set.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2.ColorRes;
import com.priledor.style.picscollage.AppResources2.IdRes;
import com.priledor.style.picscollage.AppResources2.LayoutRes;
import com.priledor.style.picscollage.AppResources2.StyleableAttrs;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.TintedDrawables;

public class EditMenuBaseView extends RelativeLayout {
    protected final ImageView menuImage;
    protected final TextView menuText;
    protected final ImageView newMark;

    private int imageResId;
    private int textResId;
    private boolean useSelector;
    /**
     * Last string passed to setMenuType; getMenuType returns it.
     */
    private String menuType;


    public EditMenuBaseView(Context context) {
        this(context, null);
    }

    public EditMenuBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditMenuBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.edit_menu_base_view, this);
        menuImage = (ImageView) findViewById(IdRes.menu_image);
        menuText = (TextView) findViewById(IdRes.menu_text);
        newMark = (ImageView) findViewById(IdRes.menu_new_mark);

        // The dot is a plain oval filled with new_mark_color, so it needs no drawable resource.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(ColorRes.new_mark_color));
        drawable.setShape(GradientDrawable.OVAL);
        newMark.setImageDrawable(drawable);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EditMenuBaseView, 0, 0);
        // Selector mode is on by default; the image and the text are applied only when their
        // attribute resolves to a resource id.
        useSelector = a.getBoolean(StyleableAttrs.EditMenuBaseView_edit_menu_use_selector, true);
        imageResId = a.getResourceId(StyleableAttrs.EditMenuBaseView_edit_menu_image_src, -1);
        if(imageResId != -1) {
            updateImage();
        }
        textResId = a.getResourceId(StyleableAttrs.EditMenuBaseView_edit_menu_text, -1);
        if(textResId != -1) {
            updateText();
        }
        a.recycle();
    }

    public void showNewMark() {
        newMark.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the dot's space in the layout, unlike GONE.
     */
    public void hideNewMark(){
        newMark.setVisibility(View.INVISIBLE);
    }

    /**
     * GONE takes the label out of the layout entirely instead of only hiding it.
     */
    public void hideText() {
        menuText.setVisibility(View.GONE);
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
        updateText();
    }

    public String getMenuType() {
        return menuType;
    }

    /**
     * menuType must not be null, because equals is called on it. Thin, brighten, size and narrow
     * get a 30 dp icon, thickness and width get 28 dp, and every other type gets 26 dp, each
     * centred and centre-cropped.
     */
    public void setMenuType(String menuType) {
        this.menuType = menuType;
        
        if (menuType.equals("MENU_THIN") || menuType.equals("MENU_BRIGHTEN") || menuType.equals("MENU_SIZE") || menuType.equals("MENU_NARROW")) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.dpToPx(30), ScreenUtils2.dpToPx(30));
            params.gravity = Gravity.CENTER;
            menuImage.setLayoutParams(params);
            menuImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (menuType.equals("MENU_THICKNESS") || menuType.equals("MENU_WIDTH")) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.dpToPx(28), ScreenUtils2.dpToPx(28));
            params.gravity = Gravity.CENTER;
            menuImage.setLayoutParams(params);
            menuImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.dpToPx(26), ScreenUtils2.dpToPx(26));
            params.gravity = Gravity.CENTER;
            menuImage.setLayoutParams(params);
            menuImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

    }

    /**
     * The first matching state set in the list wins, so pressed, focused, activated, selected or
     * checked each give the selected colour, and the empty set at the end is the unselected
     * fallback. With the selector off, the label keeps the unselected colour in every state.
     */
    private void updateText() {
        int unselectedColor = getContext().getResources().getColor(ColorRes.photo_edit_text_unselected);
        if (useSelector) {
            int selectedColor = getContext().getResources().getColor(ColorRes.adjust_icon_selected);
            ColorStateList colorStateList = new ColorStateList(new int[][] {
                    new int[] { android.R.attr.state_pressed},
                    new int[] { android.R.attr.state_focused},
                    new int[] { android.R.attr.state_activated},
                    new int[] { android.R.attr.state_selected},
                    new int[] { android.R.attr.state_checked},
                    new int[] { }
            }, new int[] { selectedColor, selectedColor, selectedColor, selectedColor, selectedColor, unselectedColor});
            menuText.setTextColor(colorStateList);
        } else {
            menuText.setTextColor(unselectedColor);
        }
        menuText.setText(textResId);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
        updateImage();
    }

    private void updateImage() {
        // Passes black as the first colour and, as the second, adjust_icon_selected when the
        // selector is on or black otherwise, so both colours are black when the selector is off.
        menuImage.setImageDrawable(TintedDrawables.createTinted(imageResId, getResources().getColor(android.R.color.black), useSelector ? getResources().getColor(ColorRes.adjust_icon_selected) : getResources().getColor(android.R.color.black)));
    }

    /**
     * Does nothing when the mode is unchanged; otherwise it rebuilds the colours of whichever of
     * the icon and label has a set id.
     */
    public void setUseSelector(boolean useSelector) {
        if(this.useSelector != useSelector) {
            this.useSelector = useSelector;
            if(imageResId != -1) {
                setImageResId(imageResId);
            }
            if(textResId != -1) {
                setTextResId(textResId);
            }
        }
    }

    /**
     * Passing the state on lets the state-dependent colours of the icon and label follow the
     * item's selection.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setChildSelected(selected);
    }

    private void setChildSelected(boolean selected) {
        menuImage.setSelected(selected);
        menuText.setSelected(selected);
    }

}
