/*
 * Resolves resources by name with Resources.getIdentifier in the context's own package, through
 * one wrapper per resource type. getString and getDrawable look up the id and load the value in
 * one step.
 */
package com.telvirio.baseui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource lookup by name in the app's own package. An unknown name gives id 0.
 */
public class ResUtil {

    /**
     * The name is given bare, without a type prefix, e.g. "BK_Grey" with type "style".
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    private static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    /**
     * An unknown name gives id 0, and getString(0) throws Resources.NotFoundException, so a
     * missing string fails here rather than returning null.
     */
    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        // Loads with the context's theme, so theme attributes inside the drawable resolve. An
        // unknown name fails the same way as in getString.
        return context.getResources().getDrawable(getDrawableId(context, name), context.getTheme());
    }
}
