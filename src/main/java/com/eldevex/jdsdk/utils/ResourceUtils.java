package com.eldevex.jdsdk.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class ResourceUtils {

    public static int getIdRes(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getLayoutRes(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getDrawableRes(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    private static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
