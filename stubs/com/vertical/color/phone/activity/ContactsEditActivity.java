// Stand-in for the call-flash SDK's ContactsEditActivity (com.vertical, not served): the SDK's
// screens are not in this build, so it closes at once.
package com.vertical.color.phone.activity;

import android.app.Activity;
import android.os.Bundle;

public class ContactsEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
