package com.priledor.style.picscollage;

import android.app.Activity;

/**
 * Guide built for type 3 by SetAsHomeController, shown when another home app is the default: asks
 * to clear that default and pick this launcher. Accepting stores the clear-default entry point and
 * starts the set-as-default flow; either button closes the host activity.
 */
public class SetAsHomeGuideView extends SetAsHomeDialogView {

    public SetAsHomeGuideView(Activity activity, int type) {
        super(activity, type, "SetAsHome_Guide", DefaultLauncherManager.EntryPoint.DIALOG_CLEAR_DEFAULT);
    }
}
