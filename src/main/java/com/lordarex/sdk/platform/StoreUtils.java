package com.lordarex.sdk.platform;

import android.content.Context;

/** The platform's stored strings (orders, check counts), all in one SharedPreferences file. */
public class StoreUtils {
    private static final String FILE = "qpy_store";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
