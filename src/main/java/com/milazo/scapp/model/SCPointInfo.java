package com.milazo.scapp.model;

/**
 * One points record from the points server's /api/self/pointrecords: the change (positive when
 * earned, negative when spent), what it was for and when (snake_case as the points server sends).
 */
public class SCPointInfo extends BaseInfo {
    private String id;
    private long points;
    private String description;
    private String created_at;

    public String getId() {
        return id;
    }

    public long getPoints() {
        return points;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }
}
