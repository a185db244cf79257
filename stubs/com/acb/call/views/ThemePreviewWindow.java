// Stand-in for the call-flash SDK's ThemePreviewWindow (com.acb.call, not served): the preview of
// an incoming-call screen. It holds the cover image (shown while a theme's picture loads) and the
// call view (the caller's part of the screen) over the layout's own children; the SDK's
// animations are not drawn.
package com.acb.call.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priledor.style.picscollage.PreviewType;

public class ThemePreviewWindow extends FrameLayout {

    public enum PreviewMode {
        PREVIEW,
        CALL
    }

    private final ImageView imageCover;
    private final View callView;
    private PreviewMode previewMode = PreviewMode.CALL;
    private PreviewType previewType;

    public ThemePreviewWindow(Context context) {
        this(context, null);
    }

    public ThemePreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageCover = new ImageView(context);
        imageCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        callView = new FrameLayout(context);
        addView(callView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewType(PreviewMode mode) {
        previewMode = mode;
    }

    public void applyPreviewType(PreviewType type) {
        previewType = type;
    }

    public void setCornerRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public ImageView getImageCover() {
        return imageCover;
    }

    public View getCallView() {
        return callView;
    }
}
