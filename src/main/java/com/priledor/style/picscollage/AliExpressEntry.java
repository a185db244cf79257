/*
 * Mutable holder for one promotion entry. The name, image URL and link are set at construction.
 * The entry type and a replacement link can be set later, which the manager does for save entries;
 * the type stays null until setEntryType is called.
 */
package com.priledor.style.picscollage;

public class AliExpressEntry {
    private String imageUrl;
    private String name;
    private String link;
    private String entryType;

    public AliExpressEntry(String name, String imageUrl, String link) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public void setEntryType(String type) {
        entryType = type;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
