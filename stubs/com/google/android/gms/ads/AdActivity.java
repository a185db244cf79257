/*
 * Stand-in for the Google Mobile Ads SDK's ad screen (play-services-ads 17.2.0, which no registry
 * serves; the SDK's manifest declares this activity): a full-screen ad of one plain colour with a
 * Close button. Closing it (Close or Back) runs what the interstitial or rewarded ad that opened it
 * asked for.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdActivity extends Activity {
    private static Runnable pendingClose;

    private Runnable onClose;

    /** Shows the ad screen; onClose runs once when it is closed. */
    public static void open(Context context, Runnable onClose) {
        pendingClose = onClose;
        Intent intent = new Intent(context, AdActivity.class);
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
        root.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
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
