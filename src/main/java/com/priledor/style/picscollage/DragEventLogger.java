package com.priledor.style.picscollage;

/**
 * Helper class that logs when the launcher's own icon is dragged.
 */
public class DragEventLogger {
    private static final String TAG = DragEventLogger.class.getSimpleName();

    /**
     * Called when dragging a desktop icon has started.
     * <p>
     * Infers the package name of the dragged item and, if it is this application, logs why no
     * report is sent.
     *
     * @param originalDragInfo A {@link ItemInfo}, {@link AppInfo}
     */
    public void onDragStarted(Object originalDragInfo) {
        // Any other type leaves the name null, which never equals the app package, so nothing is
        // logged.
        String packageName = null;
        if (originalDragInfo instanceof AppInfo) {
            packageName = ((AppInfo) originalDragInfo).getPackageName();
        } else if (originalDragInfo instanceof ItemInfo) {
            packageName = ((ItemInfo) originalDragInfo).getPackageName();
        }

        if (BaseApplication.getContext().getPackageName().equals(packageName)) {
            // The flag defaults to off. A line is logged when the flag is off, or when it is on
            // but consent is not accepted. With the flag on and consent accepted, nothing happens
            // here.
            if (!AssetConfig.getBoolean(false, new String[]{"Application", "LogSelfDragEvent"})) {
                Logger.d(TAG, "Start dragging self, NO email sent due to config is OFF");
            } else {
                if (ConsentManager.getStatus() != ConsentManager.Status.ACCEPTED) {
                    Logger.d(TAG, "Start dragging self, NO email sent due to GDPR status is not ACCEPTED");
                }
            }
        }
    }
}
