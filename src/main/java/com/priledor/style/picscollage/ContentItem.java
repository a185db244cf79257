package com.priledor.style.picscollage;

/**
 * A downloadable content item (e.g. a call-flash theme): its type name, the URL of its media and
 * the local file the media is kept in once downloaded.
 */
public class ContentItem {
    protected String typeName;
    protected String url;
    protected String localPath;

    protected ContentItem(String typeName, String url, String localPath) {
        this.typeName = typeName;
        this.url = url;
        this.localPath = localPath;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
