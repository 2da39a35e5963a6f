/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.sqads;

import android.app.Application;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class SqADManager extends DefaultAdManager {
    private static final SqADManager INSTANCE = new SqADManager();

    public static SqADManager getInstance(Application app) {
        return INSTANCE;
    }
}
