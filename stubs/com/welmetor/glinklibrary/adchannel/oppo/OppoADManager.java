/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.oppo;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class OppoADManager extends DefaultAdManager {
    private static final OppoADManager INSTANCE = new OppoADManager();

    public static OppoADManager getInstance() {
        return INSTANCE;
    }
}
