/*
 * Static welcome page with a start button and links to the privacy policy and terms of service.
 * After inflation it picks the start button background from application flags, moves three
 * bottom-anchored views above the navigation bar, sets the wallpaper from the first bundled image
 * and wires the clicks to onClick. setOnDismissListener must be called before start is tapped,
 * because onClick uses the listener directly. Tapping start calls onDismiss and onDismissed back
 * to back with no delay between them.
 */
package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.WebViewActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.WallpaperRefresher;
import com.priledor.style.picscollage.WallpaperHelper;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.BitmapHelper;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.MainThreadHandler;
import com.superapps.view.TypefacedTextView;

import java.io.IOException;

public class StartupLayout extends RelativeLayout implements View.OnClickListener
{
    private DismissListener dismissListener;
    private Context context;

    public StartupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        Analytics.logEvent("Opening_OpenStartPage_Showed", true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView startupImg = (ImageView)findViewById(R.id.bid);
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bif);
        TypefacedTextView startBtn = (TypefacedTextView)findViewById(R.id.bie);
        TypefacedTextView privacyPolicyBtn = (TypefacedTextView)findViewById(R.id.big);
        TypefacedTextView termsOfServiceBtn = (TypefacedTextView)findViewById(R.id.bih);

        // White wins when both flags are set. With neither flag set, the button keeps the
        // background from the layout.
        if (LauncherApplication.useWhiteStartButton()) {
            startBtn.setBackground(RoundDrawables.createRoundRect(Color.WHITE, DisplayUtils.dpToPx(22), true));
        } else if (LauncherApplication.useDarkStartButton()) {
            startBtn.setBackground(RoundDrawables.createRoundRect(0xff212121, DisplayUtils.dpToPx(22), true));
        }

        // setFlags replaces the paint's existing flags with the underline flag alone rather than
        // adding it to them.
        privacyPolicyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfServiceBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        int navHeight = DisplayUtils.getNavigationBarHeight(context);
        // Each of the three views gets the full bar height added to its own bottom margin. When
        // there is no navigation bar, nothing changes.
        if(navHeight != 0) {
            LayoutParams lp = (LayoutParams)bottomLayout.getLayoutParams();
            lp.bottomMargin += navHeight;

            lp = (LayoutParams)startBtn.getLayoutParams();
            lp.bottomMargin += navHeight;

            lp = (LayoutParams)startupImg.getLayoutParams();
            lp.bottomMargin += navHeight;
        }

        startBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);
        termsOfServiceBtn.setOnClickListener(this);

        cacheBackgroundImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bie:
                dismissListener.onDismiss();
                dismissListener.onDismissed();
                Analytics.logEvent("Opening_Start_Clicked");
                // This check returns its answer directly and only decides which analytics events
                // are logged. The page has already been dismissed at this point.
                if (PackageUtils.isDefaultLauncher()) {
                    Analytics.logEvent("Opening_Start_SetAsHome_Default", true);
                    if (DeviceInfo.isHuawei) {
                        Analytics.logEvent("Opening_Start_SetAsHome_Default_Huawei", true);
                    }
                }
                break;
            case R.id.big:
                // Both links open WebViewActivity with a URL read from the asset config under
                // Application. Only the terms link logs an event.
                Intent privacyIntent = WebViewActivity.createIntent(
                          AssetConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"})
                        , false, false);
                this.context.startActivity(privacyIntent);
                break;
            case R.id.bih: {
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");
                Intent termsIntent = WebViewActivity.createIntent(
                          AssetConfig.getString("", new String[]{"Application", "TermsOfServiceURL"})
                        , false, false);
                this.context.startActivity(termsIntent);
                break;
            }
        }
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base class still sees the event, but the event is consumed either way, so touches go
        // no further up to the parent.
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Works the same as in StartVideoLayout: on the main thread, the first bundled wallpaper
     * drawable is converted to a bitmap and set as the wallpaper, and an IOException is only
     * printed.
     */
    private void cacheBackgroundImage() {
        MainThreadHandler.post(() -> {
            try {
                Context context = LauncherApplication.getAppContext();
                Bitmap bgBitmap = BitmapHelper.drawableToBitmap(context.getResources().getDrawable(WallpaperRefresher.wallpaperIds[0]));
                WallpaperHelper.getInstance().setWallpaper(context, bgBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
}
