/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.toutiao;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class TTADManager extends DefaultAdManager {
    private static final TTADManager INSTANCE = new TTADManager();

    public static TTADManager getInstance() {
        return INSTANCE;
    }
}
