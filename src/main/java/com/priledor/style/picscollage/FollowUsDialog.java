/*
 * Full-screen dialog that asks the user to follow the app on Instagram or Facebook. A social
 * button hands a ready intent to the FollowUsListener and logs an event tagged with fromSource,
 * while the close button dismisses. Showing is logged. When a caller has set result code 2 through
 * setResultCode, dismissal also notifies the listener and clears the follower-alert flag through
 * FollowUsPrefs.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FollowUsDialog extends Dialog implements View.OnClickListener {

    /**
     * 1 is the default and the close-button value; only 2 makes dismiss call onDismissed.
     */
    private int resultCode = 1;
    private long lastClickTime;
    /**
     * Set through setListener after construction; while it is null the social buttons neither open
     * anything nor log.
     */
    private FollowUsListener listener;
    private String fromSource;
    private String titleText;

    public interface FollowUsListener {
        void onOpenProfile(Intent intent);
        void onDismissed();
    }

    public FollowUsDialog(Activity activity, String fromSource, String titleText) {
        super(activity);
        this.fromSource = fromSource;
        this.titleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources2.LayoutRes.follow_us_dialog);
        // Outside taps cannot dismiss, which leaves the close button or a programmatic dismiss as
        // the way out.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            // Match-parent size with a transparent background lets the layout fill the whole
            // screen without the default dialog frame.
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setAttributes(wlp);
        }
        bindViews();
    }

    private void bindViews() {
        ImageView closeBtn = findViewById(AppResources2.IdRes.follow_close_btn);
        Button instagram = findViewById(AppResources2.IdRes.follow_us_ins_id);
        Button facebook = findViewById(AppResources2.IdRes.follow_us_face_id);
        closeBtn.setOnClickListener(this);
        instagram.setOnClickListener(this);
        facebook.setOnClickListener(this);
        TextView title = findViewById(AppResources2.IdRes.follow_us_title_id);
        title.setText(titleText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources2.IdRes.follow_close_btn) {
            // Closing resets the code to 1, so a 2 set earlier does not fire onDismissed on this
            // path.
            resultCode = 1;
            dismiss();
        }else if (id == AppResources2.IdRes.follow_us_ins_id) {
            // The dialog stays open after a profile intent is handed over; starting it is left to
            // the listener.
            if (listener != null) {
                listener.onOpenProfile(SocialLinks.getInstagramIntent());
                TrackerEventLogger.log("followUsAlert_instgram_clicked", "from", fromSource);
            }
        }else if (id == AppResources2.IdRes.follow_us_face_id) {
            if (listener != null) {
                listener.onOpenProfile(SocialLinks.getFacebookIntent());
                TrackerEventLogger.log("followUsAlert_facebook_clicked", "from", fromSource);
            }
        }
        // Updated after every handled tap, the close button included.
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void show() {
        super.show();
        TrackerEventLogger.log("followUsAlert_show", "from", fromSource);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss runs first, so the window is already gone when the listener is told.
        if (resultCode == 2 && listener != null) {
            listener.onDismissed();
            FollowUsPrefs.setFollowerAlertShown(false);
        }
    }

    public void setResultCode(int result) {
        resultCode = result;
    }

    /**
     * Time of the last button click, in milliseconds.
     */
    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setListener(FollowUsListener listener) {
        this.listener = listener;
    }
}
