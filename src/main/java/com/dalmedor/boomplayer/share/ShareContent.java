package com.dalmedor.boomplayer.share;

/**
 * What one share sends: the item's title, the generated share text (descr), the item's own
 * description (itemDescr, may be null), its cover address and the share link.
 */
public class ShareContent {

    private String title;
    private String descr;
    private String itemDescr;
    private String imgUrl;
    private String url;

    public ShareContent(String title, String descr, String itemDescr, String imgUrl, String url) {
        this.title = title;
        this.descr = descr;
        this.itemDescr = itemDescr;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getItemDescr() {
        return itemDescr;
    }

    public String getUrl() {
        return url;
    }
}
