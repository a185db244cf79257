package com.priledor.style.picscollage;

/**
 * What a boost tip offers to improve: free memory, battery time, or CPU temperature.
 */
public enum BoostType {
    RAM,
    BATTERY,
    CPU_TEMPERATURE
}
