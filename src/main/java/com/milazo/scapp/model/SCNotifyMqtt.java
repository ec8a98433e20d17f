/*
 * A read-only holder with three fields and no setters, so its values arrive only through a
 * reflective parser.
 */
package com.milazo.scapp.model;

/**
 * A push message from the notify topic: {"title","body","type"}; type picks the screen the
 * notification opens (NotificationsBuilderUtil.NOTIFY_*).
 */
public class SCNotifyMqtt {
    private String title;
    private String body;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }
}
