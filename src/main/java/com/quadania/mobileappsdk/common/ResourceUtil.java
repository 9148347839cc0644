package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.utils.LanguageUtils;

/**
 * Looks up the app's resources by name (the SDK names its resources instead of using R).
 * Each getter returns 0 when no such resource exists.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /** The id of the string in the SDK language (name + language suffix, else the bare name). */
    public static int getStringIdForSDKLanguage(Context context, String name) {
        return LanguageUtils.getStringIdForSDKLanguage(context, name);
    }

    /** The text of the named string in the SDK language; "" when there is none. */
    public static String getStringForResName(Context context, String name) {
        int id = getStringIdForSDKLanguage(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
