/*
 * Stand-in for QuickSDK's Application: at start it loads QuickSDK's settings (assets/quicksdk.xml)
 * into AppConfig.
 */
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
