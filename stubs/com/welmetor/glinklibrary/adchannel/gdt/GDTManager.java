/* Stand-in for this ad channel: the plain stand-in of DefaultAdManager. */
package com.welmetor.glinklibrary.adchannel.gdt;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;

public class GDTManager extends DefaultAdManager {
    private static final GDTManager INSTANCE = new GDTManager();

    public static GDTManager getInstance() {
        return INSTANCE;
    }
}
