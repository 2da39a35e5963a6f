package com.welmetor.glinklibrary.utils;

import android.util.Log;

public class ADLog {
    private static final String TAG = "GLinkAD";
    /** Set by GLinkADManager.setDebug; log_D writes only while it is on. */
    public static boolean isDebug = false;

    public static void log_D(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void log_E(String msg) {
        Log.e(TAG, msg);
    }
}
