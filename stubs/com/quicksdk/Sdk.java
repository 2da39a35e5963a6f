/* Stand-in for QuickSDK's Sdk: exit closes the game's activity. */
package com.quicksdk;

import android.app.Activity;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void exit(Activity activity) {
        System.out.println("Sdk.exit");
        activity.finish();
    }
}
