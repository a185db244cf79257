package com.priledor.style.picscollage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen made of one layout under a title: subclasses name the layout and the title
 * string; both are applied in onCreate, before the subclass looks up its views.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract int getTitleResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setTitle(getTitleResId());
    }
}
