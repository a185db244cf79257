/*
 * Vertical card with a 64 dp square icon above a one-line name cut with an ellipsis at its end;
 * setItem fills both from the item's game.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A game's card in a strip: its icon (loaded from the game's icon URL) above its name. */
public class GameCardView extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;
    private GameCardItem item;

    public GameCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        // Converted from dp so the icon keeps its physical size on every screen density.
        int size = DisplayUtils.dpToPx(64.0F);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItem(GameCardItem item) {
        this.item = item;
        nameView.setText(item.game.getName());
        // An empty or null URL skips the load, so the icon keeps whatever image it showed before,
        // for example when the card is reused.
        if (!TextUtils.isEmpty(item.game.getIconUrl())) {
            ImageLoader.with(getContext()).load(item.game.getIconUrl()).into(iconView);
        }
    }
}
