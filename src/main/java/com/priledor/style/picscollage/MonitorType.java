/*
 * Lists the three quantities that can be monitored: RAM, battery and CPU temperature.
 */
package com.priledor.style.picscollage;

public enum MonitorType {
    RAM, BATTERY, CPU_TEMPERATURE
}
