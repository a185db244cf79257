/*
 * Lifecycle states shared by tasks and task groups. Both advance from INIT only through start.
 */
package com.priledor.style.picscollage;

public enum TaskState {

    INIT,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED

}
