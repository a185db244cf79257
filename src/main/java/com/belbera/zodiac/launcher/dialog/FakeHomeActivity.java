/*
 * An empty activity whose onCreate only calls the superclass; ClearDefaultActivity enables and
 * disables it as a component around opening the home chooser.
 */
package com.belbera.zodiac.launcher.dialog;

import android.os.Bundle;

import com.priledor.style.picscollage.ConditionalAttachRedrawView;

public class FakeHomeActivity extends ConditionalAttachRedrawView {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
