/*
 * Keeps one shared list of open activities so that one screen can later close another. addActivity
 * and register both add an activity at most once. finishActivity drops it from the list and then
 * finishes it.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open picker screens, so finishing the preview can close the album screens behind it.
 */
public class ActivityCollector {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one list.
     */
    private static final ActivityCollector instance = new ActivityCollector();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check means registering the same screen twice, for example from onCreate
        // and again from onResume, still leaves one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void register(Activity activity) {
        addActivity(activity);
    }

    /** A null activity (a screen that was never opened) is ignored. */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The entry is removed before finish so the list no longer holds a screen that is
            // being torn down.
            activities.remove(activity);
            activity.finish();
        }
    }
}
