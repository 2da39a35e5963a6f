/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.ftnn;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class FtnnManager extends DefaultAdManager {
    private static final FtnnManager INSTANCE = new FtnnManager();

    public static FtnnManager getInstance() {
        return INSTANCE;
    }
}
