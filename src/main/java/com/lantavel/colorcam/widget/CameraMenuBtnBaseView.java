/*
 * Implements an on/off menu button that inflates an image-plus-label layout and shows its state by
 * swapping the image, the label color and the alpha of the whole view. The constructor reads the
 * on and off images, colors, off alpha and label text from XML attributes. setTurnedOn and toggle
 * change turnedOn and then call the two private update helpers, which both read that flag.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2;

public class CameraMenuBtnBaseView extends RelativeLayout{
    protected final ImageView menuImage;
    protected final TextView menuText;

    /**
     * The colors are fixed at construction, while the image resources can still be replaced
     * through the setters.
     */
    private final int onColor;
    private final int offColor;

    private int onImageRes;
    private int offImageRes;

    /**
     * onAlpha is always 1, and offAlpha defaults to 1, so the off state is dimmed only when XML
     * sets the off alpha; for example, 0.5 makes the whole view half transparent while off.
     */
    private float onAlpha = 1F;
    private float offAlpha;

    private boolean turnedOn = false;

    public CameraMenuBtnBaseView(Context context) {
        this(context, null);
    }

    public CameraMenuBtnBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraMenuBtnBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById lookups below must come after it.
        LayoutInflater.from(context).inflate(AppResources2.LayoutRes.camera_menu_base_view, this);
        menuImage = (ImageView) findViewById(AppResources2.IdRes.menu_image);
        menuText = (TextView) findViewById(AppResources2.IdRes.menu_text);

        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources2.StyleableAttrs.CameraMenuBtnBaseView,
                0, 0);

        // -1 marks an attribute that was not set.
        onImageRes = a.getResourceId(AppResources2.StyleableAttrs.CameraMenuBtnBaseView_camera_menu_btn_image_on, -1);
        offImageRes = a.getResourceId(AppResources2.StyleableAttrs.CameraMenuBtnBaseView_camera_menu_btn_image_off, -1);
        onColor = a.getColor(AppResources2.StyleableAttrs.CameraMenuBtnBaseView_camera_menu_turn_on_color, ContextCompat.getColor(context, AppResources2.ColorRes.color_accent_primary));
        offColor = a.getColor(AppResources2.StyleableAttrs.CameraMenuBtnBaseView_camera_menu_turn_off_color, Color.WHITE);
        offAlpha = a.getFloat(AppResources2.StyleableAttrs.CameraMenuBtnBaseView_camera_menu_turn_off_alpha, 1F);
        // The view starts off, so only the off image is applied here; when no off image is given,
        // the off alpha is also not applied until the state changes.
        if (offImageRes != -1) {
            updateImage();
        }
        int stringRes = a.getResourceId(AppResources2.StyleableAttrs.CameraMenuBtnBaseView_camera_menu_btn_text, -1);
        if (stringRes != -1) {
            menuText.setText(stringRes);
            updateTextColor();
        }
        a.recycle();
    }

    private void updateTextColor() {
        menuText.setTextColor(getColor());
    }

    public void setOnImageResId(@DrawableRes int onImageRes) {
        this.onImageRes = onImageRes;
        updateImage();
    }

    public void setOffImageId(@DrawableRes int offImageRes) {
        this.offImageRes = offImageRes;
        updateImage();
    }

    private void updateImage() {
        if (turnedOn) {
            menuImage.setImageResource(onImageRes);
            // Alpha is set on the layout itself, so the label fades together with the image.
            setAlpha(onAlpha);
        } else {
            menuImage.setImageResource(offImageRes);
            setAlpha(offAlpha);
        }
    }

    @ColorInt
    private int getColor() {
        return turnedOn ? onColor : offColor;
    }

    public void setTurnedOn(boolean turnedOn) {
        // Repeating the current value does nothing, whereas toggle always refreshes the text color
        // and image.
        if(this.turnedOn != turnedOn) {
            this.turnedOn = turnedOn;
            updateTextColor();
            updateImage();
        }
    }

    public boolean isTurnedOn() {
        return turnedOn;
    }

    public void toggle(){
        turnedOn = !isTurnedOn();
        updateTextColor();
        updateImage();
    }
}
