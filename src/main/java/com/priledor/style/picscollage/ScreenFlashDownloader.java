/*
 * Starts downloads of screen-flash content for four fixed flash types. It first marks which types
 * appear among the records FlashRecordStore returns for a true flag. Each type that is marked, or
 * that equals the saved selector index preference, then gets the first ScreenFlashItem of that
 * type, whose URL is downloaded to its local path. A successful download is reported to
 * ColorPhoneManager.onDownloaded, and the cancel, failure and progress callbacks do nothing.
 */
package com.priledor.style.picscollage;

public class ScreenFlashDownloader {
    public static void showScreenFlashDownloads() {
        // Types are downloaded in this order.
        int[] flashTypes = new int[] { 14, 33, 8, 32 };
        // flashStatus[i] records whether flashTypes[i] has at least one record, and the inner
        // break stops at the first matching slot.
        boolean[] flashStatus = new boolean[flashTypes.length];
        for (FlashRecord resource : FlashRecordStore.getInstance().getRecords(true)) {
            for (int i = 0; i < flashTypes.length; i++) {
                if (flashTypes[i] == resource.getType()) {
                    flashStatus[i] = true;
                    break;
                }
            }
        }

        // Reset for each type: when no item matches a type, the type is skipped.
        ContentItem defaultResource = null;
        for (int i = 0; i < flashTypes.length; i++) {
            // A type is kept if it has a record or matches the stored selector index. For example,
            // with no records and a stored index of 8, only type 8 is downloaded, while a stored
            // index that is not one of the four types downloads nothing.
            if (!flashStatus[i] &&
                    flashTypes[i] != PreferenceStore.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0)) {
                continue;
            }

            defaultResource = null;
            for (ScreenFlashItem resource : ScreenFlashItem.getAllItems()) {
                if (resource.getType() == flashTypes[i]) {
                    defaultResource = resource;
                    break;
                }
            }

            if (defaultResource == null) {
                continue;
            }

            Logger.d("ScreenFlashUtils", "start download type = " + defaultResource.getTypeName());
            // A final copy lets the anonymous listener capture this item, since defaultResource is
            // reassigned on each pass.
            final ContentItem target = defaultResource;
            new FileDownloader().download(
                    defaultResource.getUrl(), defaultResource.getLocalPath(),
                    new FileDownloader.Listener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFailure(FileDownloader.Task error, String url) {
                        }

                        @Override
                        public void onProgress(long time_left) {
                        }

                        @Override
                        public void onSuccess(FileDownloader.Task status) {
                            Logger.d("ScreenFlashUtils", "download success type = " + target.getTypeName());
                            ColorPhoneManager.getInstance().onDownloaded(target);
                        }
                    });
        }
    }
}
