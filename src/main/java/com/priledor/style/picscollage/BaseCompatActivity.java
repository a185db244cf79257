package com.priledor.style.picscollage;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain AppCompat base for screens that need no launcher chrome (a host for dialogs).
 */
public class BaseCompatActivity extends AppCompatActivity {
}
