/*
 * Renders one launcher item as a TextView with an icon drawable and a label, sized, coloured and
 * measured according to its LayoutType. The bind methods set the icon through setIconDrawable,
 * then the text and the tag, and later calls such as refreshIconAnimation, updatePreloadLevel and
 * getPreloadTheme read that tag to choose what to do. applyTypeStyle turns the type into a text
 * size, iconSize, padding and a clamped scale, and onMeasure forces an exact height for several
 * types. Text colour goes through setTextColor into displayColor, and updateTextColor then either
 * applies it or makes the label transparent so drawLabelBadge can paint its own label with a dot.
 * Touches pass through two LongPressHelper instances, and a pressed bitmap is built lazily and
 * handed to a grandparent BitmapCallback.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AppState;
import com.priledor.style.picscollage.BadgeHelper;
import com.priledor.style.picscollage.BadgeInfo;
import com.priledor.style.picscollage.BitmapResource;
import com.priledor.style.picscollage.ColorChangeListener;
import com.priledor.style.picscollage.DisplayConfig;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.FontProvider;
import com.priledor.style.picscollage.HotseatSettings;
import com.priledor.style.picscollage.IconCache;
import com.priledor.style.picscollage.IconDimens;
import com.priledor.style.picscollage.IconItem;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.AppRequestBuilder;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherResources;
import com.priledor.style.picscollage.LayoutProfile;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.LongPressHelper;
import com.priledor.style.picscollage.PlatformUtils;
import com.priledor.style.picscollage.PressedBitmapFactory;
import com.priledor.style.picscollage.PromotedInfo;
import com.priledor.style.picscollage.SearchInfo;
import com.priledor.style.picscollage.ShortcutInfo;
import com.priledor.style.picscollage.ViewUtils;
import com.superapps.view.DebuggableTextView;

/**
 * Launcher icon view with a label, a badge and fast-scroll focus.
 */
public class BubbleTextView extends DebuggableTextView
    implements DefaultFastScroller.FastScrollFocusable, ColorChangeListener {

    /**
     * Each constant selects a branch in applyTypeStyle, onMeasure, the typeface choice and the
     * colour helpers. The constructor maps a styled int attribute to a constant by ordinal, so
     * reordering the constants changes what existing layout values mean. An int outside 0..14
     * throws ArrayIndexOutOfBoundsException from values()[...].
     */
    public enum LayoutType {
        WORKSPACE,
        HOTSEAT,
        ALL_APPS_VERTICAL,
        ALL_APPS_HORIZONTAL,
        FOLDER,
        FOLDER_ADD_CONTENT,
        FOLDER_TITLE,
        WIDGET_SECTION,
        HIDE,
        HIDE_ADD_CONTENT,
        MENU,
        MENU_PANEL,
        FOLDER_PROMOTED,
        SEARCH_PROMOTED,
        NOT_DEFINE,
    }

    private static final String TAG = BubbleTextView.class.getSimpleName();
    /**
     * Shared by every instance and filled lazily by getPreloadTheme, one Theme per style resource
     * id. getPreloadTheme only ever asks for two ids, which matches the initial capacity.
     */
    private static SparseArray<Resources.Theme> themeCache = new SparseArray<>(2);

    /**
     * 2dp converted to pixels once, when the class loads; drawLabelBadge adds it to both the dot
     * centre and the text baseline.
     */
    private static final float textOffset = DisplayUtils.dpToPx(2);

    /**
     * Pixel size used for the icon bounds and for the hotseat touch square. applyTypeStyle
     * reassigns it for most types; the FOLDER_TITLE branch leaves it unchanged, and -1 makes
     * setIconDrawable and onSizeChanged skip setting bounds.
     */
    @ViewDebug.ExportedProperty(category="layout")
    protected int iconSize;

    /**
     * Read from styled attribute index 5, default true. When set, the view strips its own
     * background and paints it itself in draw, and the text gets a drop shadow.
     */
    private final boolean shadowEnabled;
    /**
     * Puts the icon at the start edge instead of on top, and also turns off the dot-label path in
     * shouldShowBadge.
     */
    private final boolean drawableAtStart;
    /**
     * True only while onKeyUp runs super.onKeyUp, so that setPressed calls made during the release
     * skip updatePressedIcon; onKeyUp refreshes the icon itself afterwards.
     */
    private boolean keyPressed;
    /**
     * When true, ACTION_DOWN does not build pressedBitmap ahead of time; setStayPressed and
     * onKeyDown still build it.
     */
    private final boolean deferPressBitmap;

    /**
     * Holds the long-click listener and the posted long-press check. Touch code posts it on down
     * and cancels it on up, cancel, a move out of bounds, or when touchHelper takes the event.
     */
    private final LongPressHelper longPressHelper;
    /**
     * Sees every touch after super.onTouchEvent; when it handles an event, the pending long press
     * on longPressHelper is cancelled and the event counts as consumed.
     */
    private final LongPressHelper touchHelper;
    /**
     * Background captured from XML when shadowEnabled, or null otherwise. It is not the View's
     * background any more, so draw paints it, verifyDrawable accepts it, and its callback is set
     * only while the view is attached.
     */
    private final Drawable originalBackground;
    /**
     * Built on demand by bitmapFactory on touch down, key down or setStayPressed(true), and
     * dropped on release. setStayPressed passes it, or null, to a grandparent BitmapCallback.
     */
    private Bitmap pressedBitmap;
    private final PressedBitmapFactory bitmapFactory;

    /**
     * Launcher instance taken from the context; it builds the fast icon drawables, serves as the
     * image-loading context, and supplies the device profile and workspace.
     */
    public final Launcher iconFactory;

    /**
     * Fill colour of the dot that drawLabelBadge draws in front of the label.
     */
    private int backgroundColor;
    /**
     * Paint reused by drawLabelBadge; its text size, typeface and colour are set again on every
     * draw.
     */
    private final TextPaint badgePaint;
    /**
     * Handle returned by IconCache.startIconAnimation. refreshIconAnimation and setItemInfo cancel
     * it before replacing it, so this view keeps at most one.
     */
    private IconCache.IconAnimation iconAnimation;
    private BadgeHelper badgeDelegate;
    /**
     * Colour the label should show in; updateTextColor either applies it to the TextView or hands
     * it to drawLabelBadge while the TextView text stays transparent.
     */
    private int displayColor;
    private ObjectAnimator fastScrollAnimator;
    private boolean fastScrollActive;
    /**
     * Current fast-scroll focus, 0 for rest and 1 for full focus. ObjectAnimator drives it through
     * the "fastScrollFocus" property, which needs the setFastScrollFocus/getFastScrollFocus pair.
     */
    private float fastScrollFocus;
    /**
     * Ratio of the current text size to baseTextSize, clamped to 0.7..1.3 by applyTypeStyle; it
     * scales the dot radius in drawLabelBadge.
     */
    private float scale;

    private ShortcutInfo shortcutInfo;
    private Drawable icon;
    private boolean stayPressed;
    /**
     * Colour last passed to super.setTextColor, either displayColor or transparent. Both
     * setTextColor overrides compare against it to skip updates that would change nothing.
     */
    private int appliedTextColor;
    /**
     * Kept in 0..255 by setTextAlpha; below 255 it replaces the alpha byte of every colour that
     * goes through setTextColor.
     */
    private int textAlpha = 255;
    /**
     * Bit 0 is set or cleared by bindPromotedItem from its updateTag argument and read by
     * isBadgeFlagSet.
     */
    private int badgeFlags;
    /**
     * True only while setItemInfo rebinds; requestLayout drops requests during that time.
     */
    private boolean rebinding = false;

    @ViewDebug.ExportedProperty
    public LayoutType type;
    /**
     * Item whose flag 16 decides whether the dot-label is drawn. The bind methods and
     * setItemInfoForBadge set it; it can differ from the tag.
     */
    private ItemInfo itemInfo;
    /**
     * Loaded in onAttachedToWindow; before that it is 0, so a move check uses the bare view
     * bounds.
     */
    private float touchSlop;
    /**
     * Icon size from attribute index 2, falling back to the device profile; used where a type has
     * no DisplayConfig size.
     */
    private int baseIconSize;
    /**
     * Text size the type started from; 0 unless the device profile or attribute index 0 supplies
     * one. Used as the fallback size and as the denominator of scale.
     */
    private float baseTextSize;

    /**
     * Copy of the view's paint used only by measureTextHeight, so setting its size there leaves
     * the drawn text untouched.
     */
    private final TextPaint measurePaint;
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * Line count passed to measureTextHeight; fixed at 1, so only its single-line branch runs.
     */
    private final int lineCount = 1;

    /**
     * Set by setTextVisibility; false hides both the normal label and the dot-label.
     */
    private boolean textVisible = true;

    public BubbleTextView(final Context context) {
        this(context, null, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);

        // Start from 1 so applyTypeStyle has a value to clamp when baseTextSize ends up 0.
        scale = 1;
        iconFactory = Launcher.getInstance(context);

        badgePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        backgroundColor = ContextCompat.getColor(context,  R.color.o4);
        badgeDelegate =  new BadgeHelper(this);

        measurePaint = new TextPaint(getPaint());

        final LayoutProfile appEvent = iconFactory.getDeviceProfile();


        // Styled attributes are read by index: 0 text size, 1 start-aligned icon, 2 icon size, 3
        // layout type, 4 defer pressed bitmap, 5 shadow.
        final TypedArray array = context.obtainStyledAttributes(attrs, LauncherResources.Styleable.BubbleTextView, defStyle, 0);
        shadowEnabled = array.getBoolean(5, true);
        drawableAtStart = array.getBoolean(1, false);
        deferPressBitmap = array.getBoolean(4, false);

        type = LayoutType.values()[array.getInt(3, LayoutType.NOT_DEFINE.ordinal())];

        // Example: ALL_APPS_VERTICAL takes both its text and icon size from the profile;
        // WORKSPACE, FOLDER, MENU and MENU_PANEL take only the text size; every other type keeps
        // baseTextSize 0 unless attribute 0 gives one.
        int defaultIconSize = appEvent.iconSize;
        baseTextSize = 0;
        if (type == LayoutType.WORKSPACE || type == LayoutType.FOLDER || type == LayoutType.MENU || type == LayoutType.MENU_PANEL) {
            baseTextSize = appEvent.iconTextSize;
        } else if (type == LayoutType.ALL_APPS_VERTICAL) {
            baseTextSize = appEvent.allAppsTextSize;
            defaultIconSize = appEvent.allAppsIconSize;
        }

        // A positive attribute size overrides the profile value; 0 means the attribute is absent.
        int textSize = array.getDimensionPixelSize(0, 0);
        if (textSize > 0) baseTextSize = textSize;

        baseIconSize = array.getDimensionPixelSize(2, defaultIconSize);

        // Must run after baseTextSize and baseIconSize are set, because the fallback branches of
        // applyTypeStyle read them.
        applyTypeStyle();

        array.recycle();

        // Capturing the background and clearing it stops View from drawing it; draw paints it
        // instead, before the text.
        if (shadowEnabled) {
            originalBackground = getBackground();
            setBackground(null);
        } else {
            originalBackground = null;
        }

        longPressHelper =  new LongPressHelper(this);
        touchHelper =  new LongPressHelper(this);
        bitmapFactory = PressedBitmapFactory.getInstance(getContext());

        if (shadowEnabled) {
            setShadowLayer(7.0f, 0.0f, 3.0f, 0x44000000);
        }

        // The ten listed types get the custom regular font, NOT_DEFINE gets Roboto regular, and
        // the rest (FOLDER_ADD_CONTENT, WIDGET_SECTION, HIDE, HIDE_ADD_CONTENT) get the custom
        // semibold font.
        setTypeface(type == LayoutType.WORKSPACE || type == LayoutType.HOTSEAT ||
            type == LayoutType.FOLDER_TITLE || type == LayoutType.MENU ||
            type == LayoutType.ALL_APPS_VERTICAL || type == LayoutType.FOLDER ||
            type == LayoutType.MENU_PANEL || type == LayoutType.ALL_APPS_HORIZONTAL ||
            type == LayoutType.FOLDER_PROMOTED || type == LayoutType.SEARCH_PROMOTED ?
            FontProvider.get(FontProvider.FontStyle.CUSTOM_FONT_REGULAR) :
                type == LayoutType.NOT_DEFINE?
                    FontProvider.get(FontProvider.FontStyle.ROBOTO_REGULAR):
                    FontProvider.get(FontProvider.FontStyle.CUSTOM_FONT_SEMIBOLD));

        if (usesDisplayColor()) {
            setTextColor(getDisplayedTextColor());
        }

        // Index 1 is the top compound drawable. An icon declared there in XML is wrapped as a fast
        // icon and given iconSize bounds.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[1] != null) {
            setIconDrawable(iconFactory.createFastIcon(drawables[1]), iconSize);
        }
    }

    /**
     * Set layout style
     */
    public void setType(LayoutType type) {
        this.type = type;
        // applyTypeStyle has to come first so reapplyIcon bounds the icon with the new type's
        // iconSize.
        applyTypeStyle();
        reapplyIcon();

        if (usesDisplayColor()) {
            setTextColor(getDisplayedTextColor());
        }
        updateTextColor();
    }

    /**
     * Only a top icon is picked up; when drawableAtStart placed the icon at the start, index 1 is
     * null and nothing changes.
     */
    protected void reapplyIcon() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[1] != null) {
            applyIcon(drawables[1]);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero or negative size is ignored, so a view laid out at 0x0 keeps its previous
        // styling.
        if (w<=0 || h<=0) return;

        // For these five types, DisplayConfig sizes are read again on every size change, and the
        // existing top icon is re-bounded to the new iconSize.
        if (type == LayoutType.ALL_APPS_VERTICAL || type == LayoutType.FOLDER ||
                type == LayoutType.ALL_APPS_HORIZONTAL || type == LayoutType.WORKSPACE
                || type == LayoutType.HOTSEAT) {
            applyTypeStyle();
            Drawable[] drawables = getCompoundDrawables();
            if (drawables[1] != null && iconSize != -1) {
                drawables[1].setBounds(0, 0, iconSize, iconSize);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each branch replaces the height spec with an EXACTLY spec built from icon, text and
        // padding; the width spec is passed through unchanged, and types with no branch keep the
        // caller's spec.
        int height;
        if (type == LayoutType.ALL_APPS_VERTICAL && DisplayConfig.getAllAppsIconSize() > 0) {
            height = DisplayConfig.getAllAppsIconSize();
            // A row with no icon yet reserves only text and padding height.
            if (icon == null) {
                height = 0;
            }
            height += measureTextHeight(DisplayConfig.getAllAppsTextSize(), lineCount);
            height += getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        } else if (type == LayoutType.FOLDER && DisplayConfig.getAllAppsIconSize() > 0) {
            // Entered when the all-apps icon size is positive, but the height is built from the
            // folder icon and text sizes.
            height = DisplayConfig.getFolderIconSize();
            height += measureTextHeight(DisplayConfig.getFolderTextSize(), lineCount) * 1;
            height += getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);

        } else if (type == LayoutType.FOLDER_ADD_CONTENT || type == LayoutType.HIDE_ADD_CONTENT) {
            height = baseIconSize;
            // height is an int, so each += truncates the float sum. Example: icon 48 plus 14 / 1.2
            // = 11.67 gives 59.
            height += 1f /getLineSpacingMultiplier() *baseTextSize;
            height += getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        } else if (type == LayoutType.MENU_PANEL) {
            // Same sum as the add-content types plus one extra getLineHeight; the whole sum is
            // truncated once by the cast.
            height = (int)(baseIconSize +1/getLineSpacingMultiplier() * baseTextSize + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding()
                    + getLineHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (type == LayoutType.FOLDER_TITLE) {
            // A title row has no icon, only one text line at the workspace size plus vertical
            // padding.
            height = (int)(1f/getLineSpacingMultiplier() * DisplayConfig.getWorkspaceTextSize()+ getPaddingTop() + getPaddingBottom() );
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (type == LayoutType.MENU) {
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float measureTextHeight(int textSize, int nLines) {
        // Measures at half a pixel above the requested size.
        measurePaint.setTextSize(textSize + 0.5f);

        measurePaint.getFontMetrics(fontMetrics);
        float height;
        // Mirrors TextView's choice: with font padding the line spans top to bottom, without it
        // ascent to descent.
        if (getIncludeFontPadding()) {
            height  = (fontMetrics.bottom - fontMetrics.top);
        } else {
            height  = (fontMetrics.descent - fontMetrics.ascent);
        }
        if (nLines == 1) {
            return height;

        } else if (nLines > 1) {
            // Each extra line adds multiplier times the single-line height plus the extra spacing;
            // a count of 0 or less throws.
            height += (nLines - 1) * ((getLineSpacingMultiplier() * height) + getLineSpacingExtra());
        } else {
            throw new IllegalArgumentException("Line count should greater than 0");
        }
        return height;
    }

    /**
     * Text sizes are set in raw pixels so DisplayConfig values are not rescaled by density.
     */
    protected void applyTypeStyle() {
        if (type == LayoutType.WORKSPACE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getWorkspaceTextSize());
            iconSize = DisplayConfig.getWorkspaceIconSize();
            setCompoundDrawablePadding(DisplayConfig.getWorkspaceDrawablePadding());
        } else if (type == LayoutType.HOTSEAT) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getHotseatTextSize());
            iconSize = DisplayConfig.getHotseatIconSize();
            setCompoundDrawablePadding(DisplayConfig.getHotseatDrawablePadding());
        } else if (type == LayoutType.FOLDER) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getFolderTextSize());
            iconSize = DisplayConfig.getFolderIconSize();
            setCompoundDrawablePadding(DisplayConfig.getFolderDrawablePadding());
        } else if (type == LayoutType.ALL_APPS_VERTICAL) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getAllAppsTextSize());
            iconSize = DisplayConfig.getAllAppsIconSize();
            setCompoundDrawablePadding(DisplayConfig.getAllAppsDrawablePadding());
        } else if (type == LayoutType.ALL_APPS_HORIZONTAL) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getAllAppsHorizontalTextSize());
            iconSize = DisplayConfig.getAllAppsHorizontalIconSize();
            // Only the top padding is replaced; left, right and bottom keep their current values.
            setPadding(
                getPaddingLeft(),
                DisplayConfig.getAllAppsHorizontalTopPadding(),
                getPaddingRight(),
                getPaddingBottom());
            setCompoundDrawablePadding(DisplayConfig.getAllAppsHorizontalDrawablePadding());
        } else if (type == LayoutType.FOLDER_TITLE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getWorkspaceTextSize());
        } else if (type == LayoutType.HIDE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayConfig.getHideTextSize());
            iconSize = DisplayConfig.getHideIconSize();
            setCompoundDrawablePadding(DisplayConfig.getFolderDrawablePadding());
        } else if (type == LayoutType.HIDE_ADD_CONTENT) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            iconSize = baseIconSize;
            setCompoundDrawablePadding(DisplayConfig.getFolderDrawablePadding());
        } else if (type == LayoutType.MENU_PANEL) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            iconSize = baseIconSize;
        }  else if (type == LayoutType.MENU) {
            iconSize = baseIconSize;
            // Screen width in dp. Example: 1080 px at density 3 is 360 dp, which is at most 960,
            // so the text becomes 0.75 of baseTextSize.
            int width = Math.round(DisplayUtils.getScreenWidth(getContext()) / DisplayUtils.getDensity());
            if (width <= 960) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * 0.75f);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            }
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            iconSize = baseIconSize;
        }

        // Example: base 14 and current 12 gives scale 0.857; base 14 and current 7 gives 0.5,
        // which is raised to 0.7. With base 0, scale keeps its previous value and is only clamped.
        if (0 != baseTextSize) {
            scale = getTextSize() / baseTextSize;
        }

        if (scale < 0.7f) {
            scale = 0.7f;
        } else if (scale > 1.3f) {
            scale = 1.3f;
        }
    }

    /**
     * Binds without starting the preload progress animation.
     */
    public void bindShortcut(final ShortcutInfo info, final IconCache iconCache) {
        this.bindShortcut(info, iconCache, false);
    }

    public void bindShortcut(final ShortcutInfo info, final IconCache iconCache, boolean preload) {
        // Both fields hold the same item; shortcutInfo serves badge flag 64, and itemInfo serves
        // the dot-label test.
        shortcutInfo = info;
        itemInfo = info;

        // Add-content rows never register the item with the badge helper.
        if (type != LayoutType.FOLDER_ADD_CONTENT) {
            badgeDelegate.bindItem(info);
        }

        Bitmap bitmap = info.getIcon(iconCache);
        final FastBitmapDrawable iconDrawable = iconFactory.createFastIcon(
                bitmap);
        // A non-zero iconStyle switches the drawable to workspace style.
        iconDrawable.setWorkspaceStyle(info.iconStyle != 0);
        setIconDrawable(iconDrawable, iconSize);

        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        this.setText(info.title);
        // The tag has to be set before updatePreloadLevel, which reads it and returns early for
        // non-shortcut tags.
        setTag(info);

        // A pending item gets a progress drawable even when preload is false; preload also starts
        // its animation.
        if (preload || info.isPending()) {
            updatePreloadLevel(preload);
        }
    }

    public void bindPromotedItem(PromotedInfo info, boolean updateTag) {
        itemInfo = info;

        final FastBitmapDrawable iconDrawable =
                iconFactory.createFastIcon(info.iconBitmap);
        setIconDrawable(iconDrawable, iconSize);

        setText(info.title);
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        // Tag set before refreshIconAnimation, which chooses the animation from the tag's type.
        super.setTag(info);

        if (updateTag) {
            // Bit 0 records the updateTag argument for isBadgeFlagSet.
            badgeFlags |= 1;
        } else {
            badgeFlags &= ~1;
        }

        refreshIconAnimation();
    }

    public void bindSearchItem(SearchInfo info) {
        itemInfo = info;

        final FastBitmapDrawable iconDrawable =
                iconFactory.createFastIcon(info.iconBitmap);
        setIconDrawable(iconDrawable, iconSize);

        setText(info.title);
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        super.setTag(info);

        refreshIconAnimation();
    }

    public void bindUriIcon(int placeHolderId, Uri uri, final String name, boolean isCircleStyle, boolean preLoad) {
        // The placeholder is shown right away, and the loaded image replaces it when the
        // asynchronous load finishes.
        Drawable drawable = getResources().getDrawable(placeHolderId);
        applyIcon(drawable);
        setText(name);

        if (isCircleStyle) {
            loadCircularIcon(uri, name, placeHolderId, isCircleStyle);
        } else {
            loadIcon(uri, name, placeHolderId, isCircleStyle);
        }
    }

    public void bindIconResource(IconItem item, boolean isCircleStyle, boolean preLoad) {
       final int placeHolderId = R.drawable.a_e;
        Drawable drawable = getResources().getDrawable(placeHolderId);
        applyIcon(drawable);
        setText(item.title);
        // The tag is an IconItem, so refreshIconAnimation, updatePreloadLevel and setItemInfo's
        // branches all pass it by.
        setTag(item);

        if (isCircleStyle) {
            loadCircularIcon(item.iconSource.getUri(), item.title,  placeHolderId, isCircleStyle);
        } else {
            loadIcon(item.iconSource.getUri(), item.title,  placeHolderId, isCircleStyle);
        }
    }

    private void loadIcon(Uri uri, final String name, int placeHolderId, final boolean circular) {
        // Nothing is requested once the Launcher activity is reported destroyed; the placeholder
        // then stays.
        if (ActivityUtils.isDestroyed(iconFactory)) return;

        // placeHolderId is given as the error resource, so a failed load leaves the placeholder in
        // place.
        AppRequestBuilder<Bitmap> bitmapRequest =
                ImageLoader.with(iconFactory).asBitmap()
                        .error(placeHolderId)
                        .load(uri);

        ViewTarget viewTarget = new ViewTarget(BubbleTextView.this) {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                applyBitmap((Bitmap) resource, transition);
            }

            public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Null or recycled bitmaps are ignored, leaving the placeholder.
                if (bitmap == null || bitmap.isRecycled()) return;

                // Uses iconSize as it is when the load finishes, not when it was requested.
                BubbleTextView.this.setIconDrawable(makeIconDrawable(bitmap, circular), iconSize);
                BubbleTextView.this.setText(name);
                BubbleTextView.this.setVisibility(VISIBLE);
            }};

        // The image is decoded at ICON_SIZE dp in both dimensions, whatever this view's iconSize
        // is.
        int size = DisplayUtils.dpToPx(IconDimens.ICON_SIZE);
        bitmapRequest.override(size, size)
                .into(viewTarget);
    }

    private void loadCircularIcon(Uri uri, final String name, int placeHolderId, final boolean circular) {
        if (ActivityUtils.isDestroyed(iconFactory)) return;

        // Same flow as loadIcon, but the loader is asked for a BitmapResource and the wrapped
        // bitmap is checked before use.
        AppRequestBuilder resourceRequest =
                ImageLoader.with(iconFactory).as(BitmapResource.class)
                        .error(placeHolderId)
                        .load(uri);

        ViewTarget viewTarget = new ViewTarget(BubbleTextView.this) {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                applyImage((BitmapResource) resource, transition);
            }

            public void applyImage(BitmapResource resource, Transition<? super BitmapResource> transition) {
                if (resource == null || resource.getBitmap() == null || resource.getBitmap().isRecycled()) return;

                BubbleTextView.this.setIconDrawable(makeIconDrawable(resource.getBitmap(), circular), iconSize);
                BubbleTextView.this.setText(name);
                BubbleTextView.this.setVisibility(VISIBLE);
            }};

        int size = DisplayUtils.dpToPx(IconDimens.ICON_SIZE);
        resourceRequest.override(size, size)
                .into(viewTarget);
    }

    private FastBitmapDrawable makeIconDrawable(Bitmap bitmap, boolean isCircleStyle) {
        // Corners are rounded with a 6dp radius first; a circular crop then runs on the rounded
        // bitmap.
        int radius = DisplayUtils.dpToPx(6);
        bitmap = roundCorners(bitmap, radius);

        Bitmap brandIcon = bitmap;
        if (isCircleStyle) {
            brandIcon = ViewUtils.cropToCircle(bitmap, getContext());
        }

        return iconFactory.createFastIcon(brandIcon);
    }

    public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
        try {
            // Draws an opaque rounded rectangle, then draws the source with SRC_IN, so each pixel
            // keeps the source colour only where the rectangle covers it and is transparent
            // outside. The result is a new ARGB_8888 bitmap the size of the input.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } catch (Exception ignore) {
        }

        // Any Exception returns the input bitmap unchanged; Errors such as OutOfMemoryError are
        // not caught here.
        return bitmap;
    }

    public ShortcutInfo getShortcutInfo() {
        return shortcutInfo;
    }

    public boolean isBadgeFlagSet() {
        // Bit 0 of badgeFlags, set by bindPromotedItem with updateTag true.
        return (badgeFlags & 1) != 0;
    }

    public void setLongPressTimeout(int timeout) {
        longPressHelper.setLongPressTimeout(timeout);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The listener goes to the helper instead of View, so it fires from longPressHelper's
        // posted check, not from View's own long-click handling.
        longPressHelper.setOnLongClickListener(listener);
    }

    private boolean boundsChanged;

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Any change in position or size marks the background for re-bounding on the next draw.
        if (getLeft() != left || getRight() != right || getTop() != top
                || getBottom() != bottom) {
            boundsChanged = true;
        }
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The captured background is no longer the View's background, so it has to be accepted
        // here, or invalidations from its callback would be ignored.
        return who == originalBackground || super.verifyDrawable(who);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Skipped during onKeyUp, which updates the icon once after the release is processed.
        if (!keyPressed) {
            updatePressedIcon();
        }
    }

    public boolean isHighlighted() {
        // A transparent colour is 0, so this is false while updateTextColor hides the TextView
        // text, unless the dot-label is shown.
        return hasTextColor() || shouldShowText();
    }

    private boolean hasTextColor() {
        return getCurrentTextColor() != 0;
    }

    /**
     * Returns the icon for this view.
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Returns the app icon size for the current instance.
     */
    public int getIconSize() {
        return iconSize;
    }

    public boolean isStartAligned() {
        return drawableAtStart;
    }

    private void updatePressedIcon() {
        // The pressed look stays while stayPressed is set, even after the finger lifts.
        if (icon instanceof FastBitmapDrawable) {
            ((FastBitmapDrawable) icon).setPressed(isPressed() || stayPressed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the hotseat only touches on the icon area are handled
        if (type == LayoutType.HOTSEAT) {
            // Returning true consumes touches outside the icon square, so neither this view's
            // click handling nor its parent sees them.
            if (!isInsideTouchArea(event)) {
                return true;
            }
        }
        // super runs first so the normal press and click handling sees every event before
        // touchHelper does.
        boolean result = super.onTouchEvent(event);

        if (touchHelper.handleTouch(event)) {
            longPressHelper.cancelLongPress();
            result = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pre-create the pressed bitmap on touch.
                if (!deferPressBitmap && pressedBitmap == null) {
                    pressedBitmap = bitmapFactory.createPressedBitmap(this);
                }
                if (!touchHelper.isLongPressTriggered()) {
                    // The long-press check is posted only if touchHelper has not already triggered
                    // its own long press.
                    longPressHelper.postCheckForLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Kept while the view is still pressed.
                if (!isPressed())
                    pressedBitmap = null;

                longPressHelper.cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view bounds plus touchSlop cancels the pending long press.
                if (!ViewUtils.isPointInView(this, event.getX(), event.getY(), touchSlop)) {
                    longPressHelper.cancelLongPress();
                }
                break;
        }
        return result;
    }

    private boolean isInsideTouchArea(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final int width = this.getWidth();
        final int height = this.getHeight();

        // The square is iconSize on each side, centred on the view's centre in both axes. Example:
        // a 100x120 view with iconSize 60 accepts x 20..80 and y 30..90, edges included.
        final float minX = width / 2f - iconSize / 2f;
        final float maxX = width / 2f + iconSize / 2f;
        final float minY = height / 2f - iconSize / 2f;
        final float maxY = height / 2f + iconSize / 2f;

        if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
            return true;
        }
        return false;
    }

    public void setStayPressed(boolean stayPressed) {
        // Releasing drops the bitmap, so the callback below receives null.
        this.stayPressed = stayPressed;
        if (!stayPressed) {
            pressedBitmap = null;
        } else if (pressedBitmap == null) {
            pressedBitmap = bitmapFactory.createPressedBitmap(this);
        }

        // Only the grandparent is checked for BitmapCallback; any other ancestor is not notified.
        ViewParent p = getParent();
        if (p!= null && p.getParent() instanceof BitmapCallback) {
            BitmapCallback callback = (BitmapCallback) p.getParent();
            callback.onBitmapReady(this, pressedBitmap);
        }
        updatePressedIcon();
    }

    public void resetPressState() {
        setPressed(false);
        setStayPressed(false);
    }

    /**
     * Implemented by the grandparent of a BubbleTextView; it receives the pressed bitmap when
     * stayPressed turns on, and null when it turns off.
     */
    public interface BitmapCallback {
        void onBitmapReady(BubbleTextView btv, Bitmap bitmap);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            // The bitmap is built only when super consumed the key.
            if (pressedBitmap == null) {
                pressedBitmap = bitmapFactory.createPressedBitmap(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Set around super.onKeyUp so setPressed(false) during the release does not update the
        // icon halfway.
        keyPressed = true;

        final boolean result = super.onKeyUp(keyCode, event);

        pressedBitmap = null;
        keyPressed = false;

        updatePressedIcon();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn over the text, and the dot-label last.
        if (shouldDrawBadge()) {
            drawBadgeLayer(canvas);
        }

        if (shouldShowText()) {
            drawLabelBadge(canvas);
        }
    }

    private boolean canShowLabel() {
        // Outside the hotseat a label may always show; in the hotseat only when HotseatSettings
        // enables it.
        return type != LayoutType.HOTSEAT || HotseatSettings.isEnabled();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!shadowEnabled) {
            super.draw(canvas);
            return;
        }

        final Drawable background = originalBackground;
        if (background != null) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();

            if (boundsChanged) {
                // Update the background bounds after a frame change.
                background.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
                boundsChanged = false;
            }

            // With scroll applied, translating by the scroll offset keeps the background over the
            // visible area instead of moving with the scrolled content.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
        super.draw(canvas);
    }

    public boolean isBadgeShown() {
        return badgeDelegate.hasBadge();
    }

    private boolean shouldDrawBadge() {
        // Add-content rows never draw a badge.
        if (type != LayoutType.FOLDER_ADD_CONTENT && type != LayoutType.HIDE_ADD_CONTENT) {
            return badgeDelegate.shouldDraw();
        }

        return false;
    }

    /**
     * Draws the badge on the bubble text view.
     */
    private void drawBadgeLayer(Canvas canvas) {
        // Size and type are passed on each draw, so changes from setType or applyTypeStyle reach
        // the badge at once.
        badgeDelegate.setIconSize(iconSize);
        badgeDelegate.setLayoutType(type);
        badgeDelegate.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (originalBackground != null) {
            // The callback lets the background's own invalidations redraw this view; it is cleared
            // again on detach.
            originalBackground.setCallback(this);
        }

        // Apply the preload theme to a preloading icon.
        if (icon instanceof PreloadIconDrawable) {
            ((PreloadIconDrawable) icon).applyTheme(getPreloadTheme());
        }
        // Loaded here because it needs the context's ViewConfiguration; moves before the first
        // attach are checked with 0.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int newColor = getDisplayedTextColor();
        // displayColor changes only when the themed colour differs and this type follows the theme
        // colour.
        if (displayColor != newColor && usesDisplayColor()) {
            displayColor = newColor;
        }
        // Reapplies the colour, or transparency, for the current label state.
        updateTextColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (originalBackground != null) {
            originalBackground.setCallback(null);
        }
    }

    public void setTextAlpha(int alpha) {
        // Example: 300 becomes 255 and -5 becomes 0.
        textAlpha = Math.min(Math.max(alpha, 0), 255);
        // Re-sends the colour so the new alpha goes through setTextColor; while the dot-label
        // shows, the stored displayColor is used instead of the TextView's current, transparent,
        // colours.
        ColorStateList sl = shouldShowText() ?
                ColorStateList.valueOf(displayColor) : getTextColors();
        setTextColor(sl);
    }

    private int resolveTextColor(int newColor) {
        // Workspace, hotseat and folder-title labels ignore the requested colour and use the
        // themed one.
        if (isWorkspaceLike()) {
            newColor = getDisplayedTextColor();
        } else if ((type == LayoutType.ALL_APPS_HORIZONTAL || type == LayoutType.ALL_APPS_VERTICAL)
                && newColor == Color.WHITE) {
            // Pure white becomes white at 0xCC alpha (204/255, 80%) in all-apps, and at 0xE5
            // (229/255, about 90%) in folders; any other colour passes through.
            newColor = 0xCCFFFFFF;
        } else if (type == LayoutType.FOLDER && newColor == Color.WHITE) {
            newColor = 0xE5FFFFFF;
        }

        return newColor;
    }

    private int applyAlpha(int color) {
        // Replaces rather than multiplies the alpha byte, so applying it twice gives the same
        // result. Example: textAlpha 128 on 0xFF112233 gives 0x80112233.
        return (color & 0xFFFFFF) | (textAlpha << 24);
    }

    @Override
    public void setTextColor(int color) {
        int processedColor = resolveTextColor(color);

        if (textAlpha != 255) {
            processedColor = applyAlpha(processedColor);
        }

        // Equal to the colour already applied means nothing changes, and displayColor is not
        // updated either. Otherwise updateTextColor decides whether the TextView or drawLabelBadge
        // shows it.
        if (appliedTextColor != processedColor) {
            this.displayColor = processedColor;
            updateTextColor();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Only the default colour is kept; per-state colours are collapsed to it.
        int color = colors.getDefaultColor();

        if (textAlpha != 255) {
            color = applyAlpha(color);
            colors.withAlpha(textAlpha);
        }

        if (appliedTextColor != color) {
            displayColor = color;
            // Goes through the int overload, which resolves the colour for the type and applies
            // alpha again.
            setTextColor(color);
        }
    }

    public BadgeInfo getBadgeInfo() {
        return badgeDelegate.getBadgeInfo();
    }

    public BadgeInfo getVisibleBadgeInfo() {
        // Null unless the helper both has a badge and reports it visible.
        if (badgeDelegate.hasBadge() && badgeDelegate.isVisible()) {
            return badgeDelegate.getBadgeInfo();
        }
        return null;
    }

    public void setBadgeNum(int number) {
        badgeDelegate.setBadgeNum(number);
    }

    public void setBadgeText(CharSequence text) {
        badgeDelegate.setBadgeText(text);
    }

    public void refreshBadge() {
        badgeDelegate.refresh();
    }

    public void dismissBadge() {
        badgeDelegate.dismiss();
    }

    public void showBadge() {
        badgeDelegate.setBadgeDrawable(R.drawable.aox);
        badgeDelegate.setClearOnClick(true);

        // Flag 64 on the bound shortcut mirrors the badge being shown; hideBadge clears it.
        if (null != shortcutInfo)
            shortcutInfo.setFlag(64, true);

    }

    public void hideBadge() {
        boolean is = null != shortcutInfo && shortcutInfo.hasFlag(64) ? true : false;
        if (is) getBadgeInfo();

        if (null != shortcutInfo)
            shortcutInfo.setFlag(64, false);
    }

    private boolean isWorkspaceLike() {
        // These three types take their text colour only from the theme, in resolveTextColor.
        return type == LayoutType.HOTSEAT || type == LayoutType.WORKSPACE || type == LayoutType.FOLDER_TITLE;
    }

    public void setTextVisibility(boolean visible) {
        boolean changed = textVisible != visible ? true : false;

        textVisible = visible;
        // Only a real change refreshes the colour and redraws.
        if (changed) {
            updateTextColor();
            invalidate();
        }
    }

    private boolean shouldShowText() {
        // The dot-label needs the text visible, a label allowed for the type, and an item eligible
        // in shouldShowBadge.
        return textVisible && canShowLabel() && shouldShowBadge();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Cancels both View's own long press and the helper's posted check.
        longPressHelper.cancelLongPress();
    }

    public void updatePreloadLevel(boolean animate) {
        // Non-pending shortcuts get full level 100. Pending ones use install progress when status
        // flag 4 is set, and 0 otherwise.
        int level = 100;

        if (getTag() instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) getTag();
            if (info.isPending()) {
                level = info.hasStatusFlag(4) ? info.getInstallProgress() : 0;
            }
        } else {
            // Only shortcut tags get a progress drawable.
            return;
        }

        if (icon == null) {
            return;
        }
        PreloadIconDrawable pi;
        // The icon is wrapped once; later calls reuse the existing PreloadIconDrawable and only
        // change its level.
        if (icon instanceof PreloadIconDrawable) {
            pi = (PreloadIconDrawable) icon;
        } else {
            pi = new PreloadIconDrawable(icon, getPreloadTheme());
            setIconDrawable(pi, iconSize);
        }
        pi.setLevel(level);
        if (animate) {
            pi.startProgressAnimation();
        }
    }

    private Resources.Theme getPreloadTheme() {
        int resId;
        Object tag = getTag();
        // A tag that is not a shortcut, or one whose container is negative, uses style m8; other
        // shortcuts use m9.
        if (tag == null || !(tag instanceof ShortcutInfo)
                || ((ShortcutInfo) tag).container < 0) {
            resId = R.style.m8;
        } else {
            resId = R.style.m9;
        }

        // The Theme is built once per style id and shared by every instance through the static
        // cache.
        Resources.Theme theme = themeCache.get(resId);
        if (theme == null) {
            theme = getResources().newTheme();
            theme.applyStyle(resId, true);
            themeCache.put(resId, theme);
        }
        return theme;
    }

    public void setIcon(Drawable iconDrawable) {
        // A null drawable is logged and ignored, so the current icon stays.
        if (null == iconDrawable) {
            Logger.warn(TAG, "Null drawable, skip icon update");
            return;
        }
        setIconDrawable(iconDrawable, iconSize);
    }

    @Override
    public void onColorChanged() {
        // Sizes are re-read first so the icon is re-bounded and the colour resolved for the
        // current config.
        applyTypeStyle();
        if (icon != null) {
            setIconDrawable(icon, iconSize);
        }

        if (usesDisplayColor()) {
            setTextColor(getDisplayedTextColor());
        }

        invalidate();
    }

    private boolean usesDisplayColor() {
        // Types whose colour follows the theme; MENU, MENU_PANEL, the promoted types,
        // FOLDER_ADD_CONTENT and NOT_DEFINE keep whatever colour they were given.
        return type == LayoutType.ALL_APPS_VERTICAL
                || type == LayoutType.ALL_APPS_HORIZONTAL
                || type == LayoutType.WORKSPACE
                || type == LayoutType.HOTSEAT
                || type == LayoutType.FOLDER_TITLE
                || type == LayoutType.FOLDER
                || type == LayoutType.WIDGET_SECTION
                || type == LayoutType.HIDE || type == LayoutType.HIDE_ADD_CONTENT;
    }

    private int getDisplayedTextColor() {
        // Alt types take the light colour, the rest the dark colour.
        return usesAltTextColor() ? DisplayConfig.getLightTextColor() : DisplayConfig.getDarkTextColor();
    }

    private boolean usesAltTextColor() {
        return type == LayoutType.ALL_APPS_VERTICAL
                || type == LayoutType.ALL_APPS_HORIZONTAL
                || type == LayoutType.FOLDER || type == LayoutType.HIDE
                || type == LayoutType.HIDE_ADD_CONTENT;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected Drawable setIconDrawable(final Drawable icon, int iconSize) {
        this.icon = icon;
        // setCompoundDrawables uses the bounds the drawable already has, so -1 relies on the
        // drawable carrying its own bounds.
        if (iconSize != -1) {
            this.icon.setBounds(0, 0, iconSize, iconSize);
        }

        if (drawableAtStart) {
            // In right-to-left layouts a start icon is set through the relative API, which needs
            // API 17.
            if (PlatformUtils.isRtl) {
                setCompoundDrawablesRelative(this.icon, null, null, null);
            } else {
                setCompoundDrawables(this.icon, null, null, null);
            }
        } else {
            setCompoundDrawables(null, this.icon, null, null);
        }

        // Returns the drawable it was given, not a copy.
        return icon;
    }

    public Drawable applyIcon(Drawable drawable) {
       return setIconDrawable(drawable, iconSize);
    }

    @Override
    public void requestLayout() {
        // Prevent requestLayout while this view is being rebound.
        if (!rebinding) {
            // While setItemInfo rebinds, layout requests from setText or setCompoundDrawables are
            // dropped, so a size change from the rebind is not remeasured until another layout
            // request arrives.
            super.requestLayout();
        }
    }

    public void setItemInfo(ItemInfo info) {
        // Ignored unless info is the exact object already bound as the tag, compared by identity.
        if (getTag() != info) {
            return;
        }

        // Cancelled here; the bind calls below restart it through refreshIconAnimation
        // where they call it.
        if (iconAnimation != null) {
            iconAnimation.cancel();
        }
        iconAnimation = null;
        rebinding = true;
        if (info instanceof PromotedInfo) {
            bindPromotedItem((PromotedInfo) info, false);
        } else if (info instanceof ShortcutInfo) {
            AppState s = AppState.getInstance();
            bindShortcut((ShortcutInfo) info, s.getIconCache());
            // bindShortcut does not start animations itself, so the shortcut path restarts them
            // here.
            refreshIconAnimation();
            // A shortcut inside a container has that container's view redrawn as well.
            if (info.container >= 0) {
                View view = iconFactory.getWorkspace().getViewForContainer(info.container);
                if (view != null) {
                    view.invalidate();
                }
            }
        } else if (info instanceof SearchInfo) {
            bindSearchItem((SearchInfo) info);
        }

        rebinding = false;
    }

    public void refreshIconAnimation() {
        // Remove animation
        if (iconAnimation != null) {
            iconAnimation.cancel();
            iconAnimation = null;
        }

        // Add animation
        if (getTag() instanceof PromotedInfo) {
            PromotedInfo info = (PromotedInfo) getTag();
            if (info.animated) {
                AppState s = AppState.getInstance();
                iconAnimation = s.getIconCache().startIconAnimation(this, info);
            }
        } else if (getTag() instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) getTag();
            if (info.animated) {
                AppState s = AppState.getInstance();
                iconAnimation = s.getIconCache().startIconAnimation(this, info);
            }
        } else if (getTag() instanceof SearchInfo) {
            SearchInfo info = (SearchInfo) getTag();
            if (info.animated) {
                AppState s = AppState.getInstance();
                iconAnimation = s.getIconCache().startIconAnimation(this, info);
            }
        }
    }

    public void setFastScrollFocus(float focus) {
        fastScrollFocus = focus;
        // Scales up by about 15% at full focus. Example: focus 0.5 gives 1.075 on both axes.
        setScaleX(1.0f + focus * 0.14999998f);
        setScaleY(1.0f + focus * 0.14999998f);
    }
    public float getFastScrollFocus() {
        return fastScrollFocus;
    }

    @Override
    public void setFastScrollFocused(boolean active, boolean animate) {
        // Does nothing if the state is unchanged, so repeated calls do not restart the animation.
        if (fastScrollActive != active) {
            fastScrollActive = active;
            if (animate) {
                if (fastScrollAnimator != null) {
                    fastScrollAnimator.cancel();
                }

                // The animator finds setFastScrollFocus by the property name; renaming that method
                // breaks the animation.
                fastScrollAnimator = ObjectAnimator.ofFloat(this,
                        "fastScrollFocus", active ? 1f : 0f);

                if (active) {
                    fastScrollAnimator.setInterpolator(new DecelerateInterpolator());
                } else {
                    fastScrollAnimator.setInterpolator(new AccelerateInterpolator());
                }
                // Focus eases in over 175 ms with deceleration and out over 125 ms with
                // acceleration.
                fastScrollAnimator.setDuration(active ? 175L : 125L);
                fastScrollAnimator.start();
            } else {
                // Cancelling first stops a running animation from overwriting the value set just
                // below.
                if (fastScrollAnimator != null) {
                    fastScrollAnimator.cancel();
                }
                setFastScrollFocus(active ? 1f : 0f);
            }
        }
    }

    private boolean shouldShowBadge() {
        // Needs a bound item with flag 16, a top icon, and a type other than the two add-content
        // types.
        boolean visible = itemInfo != null ? itemInfo.hasFlag(16) :false;
        return visible
                && !drawableAtStart
                && type != LayoutType.FOLDER_ADD_CONTENT && type != LayoutType.HIDE_ADD_CONTENT;
    }

    /** Draw label instead of badge, if needed
     */
    private void drawLabelBadge(Canvas canvas) {
        String badgeText = "";
        CharSequence text = getText();
        if (text != null) {
            badgeText = text.toString();
        }

        // Empty or null text draws nothing, not even the dot.
        if (TextUtils.isEmpty(badgeText)) {
            return;
        }

        // Measure the label text
        badgePaint.setTextSize(getTextSize());
        badgePaint.setTypeface(getTypeface());
        final float textWidth = badgePaint.measureText(badgeText);

        float textAscent = -badgePaint.ascent();
        float badgeHeight = textAscent + badgePaint.descent();

        // Dot radius follows the text scale, so smaller text gets a smaller dot.
        float radius = DisplayConfig.indicatorRadius * scale;

        int RIGHT_INSETS = DisplayUtils.dpToPx(2.5f);
        int rightPadding = RIGHT_INSETS;
        float viewWidth = getWidth();
        float realWidth = viewWidth - radius * 2 - rightPadding;

        // Dot, gap and text are centred as one group. Example: view width 100, radius 4, gap 3,
        // text 50 wide gives a group 61 wide, a dot centre at (100 - 61) / 2 + 4 = 23.5 and text
        // starting at 30.5.
        float badgeWidth = radius * 2 + rightPadding + textWidth;

        float centerX = radius;
        // When the group is wider than the view, the dot sits at the left edge and the text is
        // ellipsized to the width left after dot and gap.
        if (viewWidth > badgeWidth) {
            centerX = (viewWidth - badgeWidth) / 2f + radius;
        }
        // The label sits under the icon: top padding, then iconSize, then drawable padding.
        int textTop = getCompoundDrawablePadding() + (getPaddingTop() + iconSize);
        float centerY = badgeHeight / 2f + textTop + textOffset;

        // draw badge circle
        badgePaint.setColor(backgroundColor);
        canvas.save();
        // Translating by the scroll offset keeps the dot and label in place when the view's
        // content is scrolled.
        canvas.translate(getScrollX(), getScrollY());
        canvas.drawCircle(centerX, centerY, radius, badgePaint);

        badgePaint.setColor(displayColor);
        float textX = centerX + radius + rightPadding;
        float textY = textTop + textAscent + textOffset;

        text = TextUtils.ellipsize(badgeText, badgePaint, realWidth, TextUtils.TruncateAt.END);
        // If ellipsizing leaves nothing, the full text is drawn.
        if (!TextUtils.isEmpty(text))  {
            badgeText = text.toString();
        }

        if (shadowEnabled) {
            drawShadowedText(canvas, badgeText, textX, textY, badgePaint);
        } else {
            canvas.drawText(badgeText, textX, textY, badgePaint);
        }
        canvas.restore();
    }

    private void drawShadowedText(Canvas canvas, String text, float textX, float textY, Paint paint) {
        // Two passes: a wider offset shadow, then a softer centred one drawn again clipped below
        // the top padding. The only caller passes badgePaint, which these draws use.
        paint.setShadowLayer(7.0f, 0.0f, 3.0f, 0x44000000);
        canvas.drawText(text, textX, textY, badgePaint);

        canvas.save();
        // Clip to the area below the top padding
        canvas.clipRect(getScrollX(), getScrollY() + getExtendedPaddingTop(),
                getScrollX() + getWidth(),
                getScrollY() + getHeight(),
                Region.Op.INTERSECT);

        paint.setShadowLayer(3.5f, 0.0f, 0, 0x33000000);
        // Draw the text again with a softer shadow
        canvas.drawText(text, textX, textY, badgePaint);
        canvas.restore();
    }

    public void updateTextColor() {
        // Normal label: the TextView draws displayColor with its shadow. In every other case,
        // including the dot-label, the TextView text is made transparent and its shadow removed so
        // nothing shows under or instead of drawLabelBadge's output.
        boolean showBackground = (textVisible && canShowLabel() && !shouldShowBadge()) ? true : false;

        if (showBackground) {
            if (shadowEnabled) {
                setShadowLayer(7.0f, 0.0f, 3.0f, 0x44000000);
            }
            appliedTextColor = displayColor;
            super.setTextColor(displayColor);

        } else {
            // Remove shadow
            if (getShadowRadius() > 0) {
                setShadowLayer(0, 0, 0, 0);
            }

            int transparentColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
            appliedTextColor = transparentColor;
            super.setTextColor(transparentColor);
        }
    }

    public void setItemInfoForBadge(ItemInfo info) {
        itemInfo = info;

        // Refreshes only when the item is null or lacks flag 16; an item with the flag is stored
        // but nothing is redrawn here.
        boolean hidden = itemInfo != null && itemInfo.hasFlag(16) ? false : true;

        if (hidden) {
            invalidateView();
            updateTextColor();
        }
    }

    private void invalidateView() {
        invalidate();
    }

    public void resetBadge() {
        // An empty BadgeInfo replaces the current one, and auto-scaling is turned off.
        badgeDelegate.setBadgeInfo(BadgeInfo.createEmpty());
        badgeDelegate.setAutoScale(false);
    }

    public void setBadgeInfo(BadgeInfo info) {
        badgeDelegate.setBadgeInfo(info);
    }

    public void setBadgeAutoScale(boolean autoScale) {
        badgeDelegate.setAutoScale(autoScale);
    }

    public void setBadgeClearOnClick(boolean clearOnClick) {
        badgeDelegate.setClearOnClick(clearOnClick);
    }

    public void clearBadgeInfo() {
        // Unlike resetBadge, this passes null instead of an empty BadgeInfo and leaves auto-scale
        // as it is.
        badgeDelegate.setBadgeInfo((BadgeInfo) null);
    }
}
