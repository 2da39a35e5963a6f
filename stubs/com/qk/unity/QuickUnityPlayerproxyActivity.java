/*
 * Stand-in for QuickSDK's Unity activity: creates the Unity player without attaching its view, and
 * reads the product code and key as QuickSDK's init does.
 */
package com.qk.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public abstract class QuickUnityPlayerproxyActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        System.out.println("QuickSDK init product_code=" + getProductCode() + " product_key=" + getProductKey());
    }
}
