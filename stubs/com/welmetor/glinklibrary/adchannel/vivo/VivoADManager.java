/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.vivo;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class VivoADManager extends DefaultAdManager {
    private static final VivoADManager INSTANCE = new VivoADManager();

    public static VivoADManager getInstance() {
        return INSTANCE;
    }
}
