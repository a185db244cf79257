package com.priledor.style.picscollage;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the house-ad library's screens (its in-app web page): an AppCompat activity.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
