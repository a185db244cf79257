package com.priledor.style.picscollage;

/**
 * Outcome of one runtime permission request: the permission, whether it was granted, and whether
 * the system would show a rationale (denied, but not "never ask again").
 */
public class PermissionResult {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
