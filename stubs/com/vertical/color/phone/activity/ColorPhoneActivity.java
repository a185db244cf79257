// Stand-in for the call-flash SDK's ColorPhoneActivity (com.vertical, not served): the full-screen
// call-flash theme shown while a call rings. The SDK's screens are not in this build, so it
// closes at once.
package com.vertical.color.phone.activity;

import android.app.Activity;
import android.os.Bundle;

public class ColorPhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
