/* Stand-in for QuickSDK's Extend: prints each plugin or function call it is given. */
package com.quicksdk;

import android.app.Activity;

import java.util.Arrays;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public void callPlugin(Activity activity, int funcType, Object... args) {
        System.out.println("Extend.callPlugin " + funcType + " " + Arrays.toString(args));
    }

    public void callFunction(Activity activity, int funcType) {
        System.out.println("Extend.callFunction " + funcType);
    }
}
