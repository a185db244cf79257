package com.priledor.style.picscollage;

import android.os.UserHandle;

/**
 * A desktop widget whose app is still being installed or restored: its status flags (1 ready;
 * 4 install session active, shown as installing unless 2 is set too), the install progress and
 * the user it belongs to. ShortcutIconView shows it until the widget can be bound.
 */
public class ShortcutData extends WidgetInfo {

    public int status;
    public int installProgress;
    public UserHandle user;
}
