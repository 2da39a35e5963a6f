/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.xiaomi;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class XiaoMiADManager extends DefaultAdManager {
    private static final XiaoMiADManager INSTANCE = new XiaoMiADManager();

    public static XiaoMiADManager getInstance() {
        return INSTANCE;
    }
}
