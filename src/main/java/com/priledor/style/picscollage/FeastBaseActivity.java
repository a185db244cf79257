package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/** Base of the house-ad library's full-screen ad screens: a window without title bar. */
public class FeastBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
