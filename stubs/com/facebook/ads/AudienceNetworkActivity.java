/*
 * Stand-in for the Facebook Audience Network SDK's ad screen (audience-network-sdk 5.1.0, whose classes the app's host
 * can't load, see InterstitialAd; the SDK's manifest declares this activity): a full-screen ad of one plain colour
 * with a Close button. Closing it (Close or Back) runs what the interstitial that opened it asked for.
 */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AudienceNetworkActivity extends Activity {
    private static Runnable pendingClose;

    private Runnable onClose;

    /** Shows the ad screen; onClose runs once when it is closed. */
    static void open(Context context, Runnable onClose) {
        pendingClose = onClose;
        Intent intent = new Intent(context, AudienceNetworkActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onClose = pendingClose;
        pendingClose = null;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void finish() {
        super.finish();
        Runnable close = onClose;
        onClose = null;
        if (close != null) {
            close.run();
        }
    }
}
