package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.belbera.zodiac.launcher.R;

/**
 * The badge of a desktop icon (BubbleTextView's delegate): a count, a short text or a drawable,
 * drawn in a red circle at the top-right corner of the icon. dismiss hides it until refresh or a
 * new badge; with clear-on-click the badge is removed for good (and the item's new-badge flag 64
 * cleared). applyCount sets the count on this app's own launcher icon.
 */
public class BadgeHelper {
    private static final int FLAG_BADGE = 64;
    private final View host;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BadgeInfo badgeInfo;
    private ItemInfo item;
    private boolean visible = true;
    private boolean clearOnClick;
    private boolean autoScale = true;
    private int iconSize;
    private Enum<?> layoutType;

    public BadgeHelper(View host) {
        this.host = host;
        circlePaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** The count on this app's launcher icon (0 removes it). */
    public static void applyCount(Context context, int count) {
        BadgeManager.applyCount(context, count);
    }

    /** A newly bound item shows the new-badge dot when it carries flag 64, else no badge. */
    public void bindItem(ItemInfo info) {
        item = info;
        badgeInfo = null;
        visible = true;
        if (info != null && info.hasFlag(FLAG_BADGE)) {
            setBadgeDrawable(R.drawable.aox);
        }
        host.invalidate();
    }

    /** A badge is set, even an empty one. */
    public boolean hasBadge() {
        return badgeInfo != null;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Set, not dismissed, and with something to show. */
    public boolean shouldDraw() {
        return hasBadge() && visible && (badgeInfo.number > 0 || !TextUtils.isEmpty(badgeInfo.text)
                || badgeInfo.drawableRes != 0);
    }

    public BadgeInfo getBadgeInfo() {
        return badgeInfo;
    }

    public void setBadgeInfo(BadgeInfo info) {
        badgeInfo = info;
        visible = true;
        host.invalidate();
    }

    public void setBadgeNum(int number) {
        BadgeInfo info = new BadgeInfo();
        info.number = number;
        setBadgeInfo(info);
    }

    public void setBadgeText(CharSequence text) {
        BadgeInfo info = new BadgeInfo();
        info.text = text;
        setBadgeInfo(info);
    }

    public void setBadgeDrawable(int drawableRes) {
        BadgeInfo info = new BadgeInfo();
        info.drawableRes = drawableRes;
        setBadgeInfo(info);
    }

    /** Shows a dismissed badge again and redraws. */
    public void refresh() {
        visible = true;
        host.invalidate();
    }

    public void dismiss() {
        visible = false;
        if (clearOnClick) {
            badgeInfo = null;
            if (item != null) {
                item.setFlag(FLAG_BADGE, false);
            }
        }
        host.invalidate();
    }

    public void setClearOnClick(boolean clearOnClick) {
        this.clearOnClick = clearOnClick;
    }

    /** With auto scale the badge grows with the icon; without it keeps a fixed 18 dp. */
    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /** The icon's layout: horizontal layouts draw the icon at the start, the others centred on top. */
    public void setLayoutType(Enum<?> layoutType) {
        this.layoutType = layoutType;
    }

    public void draw(Canvas canvas) {
        if (!shouldDraw()) {
            return;
        }
        float density = host.getResources().getDisplayMetrics().density;
        float radius = autoScale && iconSize > 0 ? iconSize * 0.18f : 9 * density;
        boolean iconAtStart = layoutType != null && layoutType.name().endsWith("HORIZONTAL");
        int iconLeft = iconAtStart ? host.getPaddingLeft() : (host.getWidth() - iconSize) / 2;
        float cx = host.getScrollX() + iconLeft + iconSize - radius * 0.6f;
        float cy = host.getScrollY() + host.getPaddingTop() + radius * 0.6f;
        if (badgeInfo.drawableRes != 0) {
            Drawable drawable = ContextCompat.getDrawable(host.getContext(), badgeInfo.drawableRes);
            if (drawable != null) {
                drawable.setBounds(new Rect((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius)));
                drawable.draw(canvas);
            }
            return;
        }
        String label = badgeInfo.number > 0 ? (badgeInfo.number > 99 ? "99+" : String.valueOf(badgeInfo.number))
                : badgeInfo.text.toString();
        textPaint.setTextSize(radius * (label.length() > 2 ? 0.9f : 1.2f));
        float halfWidth = Math.max(radius, textPaint.measureText(label) / 2 + radius * 0.4f);
        canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, circlePaint);
        canvas.drawText(label, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
