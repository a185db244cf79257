/*
 * Image and video formats of emoji files, each tied to its lowercase file extension; fromExtension
 * maps an extension back to its constant and getExtension returns it.
 */
package com.priledor.style.picscollage;

public enum EmojiFormat {
    PNG("png"), JPG("jpg"), GIF("gif"), MP4("mp4");
    private String extension;

    EmojiFormat(String extension) {
        this.extension = extension;
    }

    /**
     * Matches lowercase extensions exactly. "PNG" or any other value throws
     * IllegalArgumentException, which parseType relies on.
     */
    static EmojiFormat fromExtension(String extension) {
        EmojiFormat imageType;
        // A null extension makes the string switch throw NullPointerException instead of
        // IllegalArgumentException.
        switch (extension) {
            case "png":
                imageType = PNG;
                break;
            case "jpg":
                imageType = JPG;
                break;
            case "gif":
                imageType = GIF;
                break;
            case "mp4":
                imageType = MP4;
                break;
            default:
                throw new IllegalArgumentException("Unsupported format: " + extension);
        }
        return imageType;
    }

    String getExtension() {
        return extension;
    }
}
