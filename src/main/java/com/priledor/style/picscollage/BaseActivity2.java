package com.priledor.style.picscollage;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's AppCompat screens; ScreenLifecycleRegistry and PermissionHelper work with
 * every activity of this type.
 */
public class BaseActivity2 extends AppCompatActivity {
}
