/*
 * One shared instance holds the list. addActivity first drops entries that are already finishing
 * and then appends the new one. finishActivity finishes and removes every entry whose class is
 * exactly the one given.
 */
package com.milazo.scapp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens that another screen may need to close later (the settle screen closes the
 * goods detail after an order). Finished screens are dropped as new ones come in.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) it.remove();
        }
        activities.add(activity);
    }

    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // equals on the class means subclasses of cls do not match, and every matching
            // instance is finished, not only the latest.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                it.remove();
            }
        }
    }
}
