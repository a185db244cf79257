package com.priledor.style.picscollage;

/** Told when an Alarm goes off. */
public interface AlarmListener {
    void onAlarm(Alarm alarm);
}
