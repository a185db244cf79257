// Stand-in for the call-flash SDK's ThemePreviewActivity (com.vertical, not served): the
// full-screen preview of one call-flash theme. The SDK's screens are not in this build, so it
// closes at once; start() opens it the way the SDK does.
package com.vertical.color.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priledor.style.picscollage.PhoneTheme;

public class ThemePreviewActivity extends Activity {

    /** Opens the preview of theme; from names the place it was opened from. */
    public static void start(Context context, PhoneTheme theme, String from) {
        Intent intent = new Intent(context, ThemePreviewActivity.class);
        intent.putExtra("theme_id", theme.getId());
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
