/*
 * Holds one shared dispatcher that runs at most five task groups at once.
 */
package com.priledor.style.picscollage;

public class DefaultTaskDispatcher extends TaskDispatcher {

    private static final TaskDispatcher sharedInstance = new TaskDispatcher(5);

    public static TaskDispatcher getInstance() {
        return sharedInstance;
    }


}
