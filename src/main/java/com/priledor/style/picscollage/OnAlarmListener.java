package com.priledor.style.picscollage;

/** The AlarmListener under the name Alarm.setOnAlarmListener takes. */
public interface OnAlarmListener extends AlarmListener {
}
