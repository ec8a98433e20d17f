/*
 * A read-only holder for a notice's type code, time, title, text, single image and link. There are
 * no setters, so a parser fills every field, and the type code decides which of them a view uses.
 */
package com.milazo.scapp.model;

/**
 * A system notice shown on the message centre's notify page: type 0 text, 1 picture, 2 link.
 */
public class SCNotify {
    private int type;
    private long time;
    private String title;
    private String content;
    private String image_only;
    private String url;

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage_only() {
        return image_only;
    }

    public String getUrl() {
        return url;
    }
}
