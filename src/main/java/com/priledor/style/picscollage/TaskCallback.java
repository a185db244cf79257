/*
 * Receives the success or failure outcome of a task.
 */
package com.priledor.style.picscollage;

public interface TaskCallback {

    public void onSuccess();

    public void onFailure(RequestError error);

}
