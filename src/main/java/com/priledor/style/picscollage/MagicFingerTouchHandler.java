/*
 * Plays the chosen touch effect where the finger goes. The effect is built on the first touch and
 * cached, and a magic_finger.refresh event clears the cache so the next touch builds the newly
 * chosen one. Down and up play with 2 and move with 1, and any exception from the effect is
 * printed and swallowed.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;
import android.view.MotionEvent;

public class MagicFingerTouchHandler implements EventReceiver {

    private Launcher host;

    private BitmapEffect effect;
    private int offsetY;
    private float triggerY;

    public MagicFingerTouchHandler(Launcher host) {
        this.host = host;
        // Subtracted from every raw y before playing, shifting screen coordinates up by the status
        // bar height.
        this.offsetY = DisplayUtils.getStatusBarHeight(host);
        // While the panel is active and open, touches below this are ignored: on a 2000 px tall
        // screen, anything below y = 1300.
        this.triggerY = DisplayUtils.getScreenHeight(this.host) * 0.65f;

        EventBus.register("magic_finger.refresh", this);
    }

    public void onTouchEvent(MotionEvent ev) {
        if (!MagicFingerSwitch.isEnabled()) {
            return;
        }
        if (host.getPanel().isActive() && host.getPanel().isOpen() && (ev.getRawY() > triggerY)) {
            return;
        }

        // A null result ("none" or an unknown name) is not cached, so every later touch reads the
        // preference again and picks up a change even without a refresh event.
        if (effect == null) {
            effect = MagicFingerHelper.createEffect(Launcher.getLauncher(host));
        }

        if (effect != null) {
            try {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Analytics.logEvent("MagicFinger_CoverageUser", new String[]{"type", MagicFingerHelper.getEffect()});
                        AdAnalytics.logEvent("MagicFinger", "CoverageUser_type", MagicFingerHelper.getEffect());
                        // falls through: touch down plays the same burst as touch up
                    case MotionEvent.ACTION_UP:
                        effect.play((int) ev.getRawX(), (int) ev.getRawY() - offsetY, 2);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        effect.play((int) ev.getRawX(), (int) ev.getRawY() - offsetY, 1);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(String action, EventData event) {
        if (TextUtils.equals(action, "magic_finger.refresh")) {
            effect = null;
        }
    }

    /**
     * Pairs with the registration made in the constructor; without it the handler keeps receiving
     * refresh events.
     */
    public void unregister() {
        EventBus.unregister(this);
    }
}
