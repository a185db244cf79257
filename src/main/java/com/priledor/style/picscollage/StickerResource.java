/*
 * Contract for a downloadable item: its identity, paid and ad flags, remote archive, local
 * package, base and temp paths, download check, and category tests.
 */
package com.priledor.style.picscollage;

public interface StickerResource {
     String getType();
    String getName();
    String getFolder();
    boolean isPaid();
    boolean isUnlockedByAd();
    String getArchivePath();
    String getPackagePath();
    String getTempPackagePath();
    String getBasePath();
    String getTempBasePath();
    boolean isDownloaded();
    String getCategory();
    boolean isLipstick();
    boolean isEyeCategory();
}
