/* Stand-in for QuickSDK's main entry: prints the screen orientation the app asks for. */
package com.quicksdk;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public void setIsLandScape(boolean landScape) {
        System.out.println("QuickSDK.setIsLandScape " + landScape);
    }
}
