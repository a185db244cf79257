/*
 * Describes one emoji for display and sharing, with a pipe-separated string form for storage.
 * toString writes the url, name, format extension, extra-paths flag, sound path and preview path,
 * and fromString reads them back; marked and selected are not part of that form.
 */
package com.priledor.style.picscollage;

import java.io.Serializable;

public class EmojiInfo implements Serializable {
    private static final long serialVersionUID = -3986682336130825076L;

    public String url;
    public String name;
    public EmojiFormat type;
    public boolean hasExtraPaths;

    public String soundPath;
    public String previewPath;

    boolean marked;
    boolean selected;

    public EmojiInfo(String url, String name, EmojiFormat type, boolean hasExtraPaths, String soundPath, String previewPath) {
        this.url = url;
        this.name = name;
        this.type = type;
        this.hasExtraPaths = hasExtraPaths;
        this.soundPath = soundPath;
        this.previewPath = previewPath;
    }

    // Parses the "url|name|type|hasExtraPaths|soundPath|previewPath" form written by toString()
    public static EmojiInfo fromString(String source) {
        EmojiInfo emojiInfo = null;
        // Fields absent from the string default to empty strings and false.
        String url = "", name = "", soundPath = "", previewPath = "";
        boolean hasExtraPaths = false;
        EmojiFormat type;
        // split keeps trailing empty fields, so "u|n|gif|false||" yields six parts. A field
        // containing "|" shifts every field after it.
        String[] emojiInfoStr = source.split("\\|", -1);
        if(emojiInfoStr.length >= 3) {
            try {
                url = emojiInfoStr[0];
                name = emojiInfoStr[1];
                type = parseType(emojiInfoStr[2]);
                if (emojiInfoStr.length > 3) {
                    hasExtraPaths = Boolean.parseBoolean(emojiInfoStr[3]);
                    // Sound and preview paths are read only when the flag is true. "u|n|gif|true"
                    // has no fifth part, so the lookup throws and null is returned.
                    if (hasExtraPaths) {
                        soundPath = emojiInfoStr[4];
                        if (emojiInfoStr.length >= 6) {
                            previewPath = emojiInfoStr[5];
                        }
                    }
                }
            }catch (Exception e) {
                Logger.e("EmojiInfo", "Illegal format, flatten recent emoji info: " + source + " error: " + e.getMessage());
                return emojiInfo;
            }
            emojiInfo = new EmojiInfo(url, name, type, hasExtraPaths, soundPath, previewPath);
        }
        return emojiInfo;
    }

    private static EmojiFormat parseType(String value) {
        try {
            return EmojiFormat.fromExtension(value);
        } catch (IllegalArgumentException e) {
            // Covers a type slot that is not a known extension: "true" maps to GIF and any other
            // text maps to PNG.
            return Boolean.valueOf(value) ? EmojiFormat.GIF : EmojiFormat.PNG;
        }
    }

    @Override
    public String toString() {
        return url + "|" + name + "|" + type.getExtension() + "|" + hasExtraPaths + "|" + soundPath + "|" + previewPath;
    }
}
