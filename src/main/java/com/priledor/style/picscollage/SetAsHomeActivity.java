package com.priledor.style.picscollage;

import android.os.Bundle;

/**
 * The see-through screen of a set-as-home prompt: SetAsHomeController's view of the type in the
 * "type" extra (1 back, 2 quit, 3 clear, 4 unlock), whose buttons close it. Each show is counted
 * for the prompt's limits.
 */
public class SetAsHomeActivity extends BaseDialogActivity {
    public static final String EXTRA_TYPE = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        setContentView(SetAsHomeController.createView(this, type));
        SetAsHomeController.recordShow(type);
    }
}
