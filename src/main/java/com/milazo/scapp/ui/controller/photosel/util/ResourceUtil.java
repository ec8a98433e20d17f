/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 * init must be called before any lookup, since every lookup reads the stored context.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.content.Context;

/**
 * Finds the picker's resources by name in the app's package.
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int find(String name, String type) {
        // getIdentifier returns 0 for a name it cannot find, so layout, id and drawable then
        // return 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(String name) {
        return find(name, "layout");
    }

    public static int id(String name) {
        return find(name, "id");
    }

    public static int drawable(String name) {
        return find(name, "drawable");
    }

    public static String string(String name) {
        // With an unknown name this passes id 0 to getString, which throws
        // Resources.NotFoundException.
        return context.getString(find(name, "string"));
    }

    public static int getLayout(String name) {
        return layout(name);
    }

    public static int getId(String name) {
        return id(name);
    }

    public static String getString(String name) {
        return string(name);
    }
}
