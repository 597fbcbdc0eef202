/*
 * Holds one main-category banner as four strings: an image file name, a link, a link type and a
 * link ID.
 */
package com.ralrero.models;

public class GetMainCategoryBanners {
    /**
     * All four start null and are never checked against each other, so LinkType and LinkID may be
     * set without Link.
     */
    private String FileName, Link, LinkType, LinkID;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }

    public String getLinkID() {
        return LinkID;
    }

    public void setLinkID(String linkID) {
        LinkID = linkID;
    }
}
