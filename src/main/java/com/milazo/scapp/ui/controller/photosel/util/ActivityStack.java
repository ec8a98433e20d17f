/*
 * Static, process-wide state for one post flow: the activities to close together and two picture
 * limits that callers read and may overwrite.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one post-with-pictures flow, so leaving the post closes them all, and the limits
 * of the selection.
 */
public class ActivityStack {
    /**
     * Public and mutable, so every screen of the flow adds to and clears this same list directly.
     */
    public static final List<Activity> activities = new ArrayList<>();
    /** Most pictures a status holds. */
    public static int maxCount = 9;
    /** Most pictures the album lets the user tick. */
    public static int maxSelectCount = 9;
}
