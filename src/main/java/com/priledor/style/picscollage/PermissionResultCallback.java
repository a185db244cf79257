package com.priledor.style.picscollage;

/**
 * Receives each result of a permission request.
 */
public interface PermissionResultCallback<T> {
    void accept(T result) throws Exception;
}
