package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;

/** Receives the broadcasts it is registered for through ReceiverRegistry. */
public interface BroadcastListener {

    void onReceive(Context context, Intent intent);
}
