package com.belbera.zodiac.launcher.boost.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.priledor.style.picscollage.BoostAnimatedIcon;
import com.priledor.style.picscollage.BoostTipTarget;
import com.priledor.style.picscollage.DeviceProfile;
import com.priledor.style.picscollage.FeatureInfo;

/**
 * The desktop icon of the boost feature: a BubbleTextView whose icon is a BoostAnimatedIcon (the
 * boost art with the RAM-use ring).
 */
public class AnimatedBubbleTextView extends BubbleTextView implements BoostTipTarget {

    public AnimatedBubbleTextView(Context context) {
        super(context);
    }

    /** The icon shown, as a BoostAnimatedIcon (the bound art is wrapped the first time). */
    public Drawable getAnimatedIcon() {
        Drawable icon = getIcon();
        if (!(icon instanceof BoostAnimatedIcon)) {
            icon = new BoostAnimatedIcon(icon);
            setIcon(icon);
        }
        return icon;
    }

    /**
     * The need-boost tip (BoostTipTask): the ring takes the RAM use now and the label shows it in
     * percent; hidden, the label is the feature's title again.
     */
    @Override
    public void setBoostTipVisible(boolean visible) {
        ((BoostAnimatedIcon) getAnimatedIcon()).updateIcon(null);
        setText(visible ? DeviceProfile.getInstance().getRamUsagePercent() + "%" : FeatureInfo.getTitle(getContext(), "boost"));
    }
}
