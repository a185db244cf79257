// Stand-in for the call-flash SDK's ContactsSelectActivity (com.vertical, not served): the SDK's
// screens are not in this build, so it closes at once.
package com.vertical.color.phone.activity;

import android.app.Activity;
import android.os.Bundle;

public class ContactsSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
