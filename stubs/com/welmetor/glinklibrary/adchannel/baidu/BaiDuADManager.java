/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.baidu;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class BaiDuADManager extends DefaultAdManager {
    private static final BaiDuADManager INSTANCE = new BaiDuADManager();

    public static BaiDuADManager getInstance() {
        return INSTANCE;
    }
}
