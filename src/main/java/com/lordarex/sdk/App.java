/*
 * At application start, turns on GLinkADManager's debug setting, then initialises it with this
 * application and the product_code value read from QuickSDK's app configuration.
 */
package com.lordarex.sdk;

import com.welmetor.glinklibrary.manager.GLinkADManager;
import com.quicksdk.QuickSdkApplication;
import com.quicksdk.utility.AppConfig;

public class App extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GLinkADManager.setDebug(true);
        String value = AppConfig.getInstance().getConfigValue("product_code");
        GLinkADManager.initApplication(this, value);
    }
}
