/*
 * An ad kind with no ADInfo. Its InterstitialListener receives the load, show and close callbacks
 * that BaseAD relays.
 */
package com.welmetor.glinklibrary.ads;

import android.app.Activity;

import com.welmetor.glinklibrary.base.listener.InterstitialListener;

public class InterstitialAD extends BaseAD {

    public InterstitialAD(Activity activity, String key) {
        super(activity, null, key);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }
}
