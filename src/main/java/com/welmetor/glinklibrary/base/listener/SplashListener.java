/*
 * Adds onTimeOut, for splash ads, to BaseListener's callbacks.
 */
package com.welmetor.glinklibrary.base.listener;

public interface SplashListener extends BaseListener {
    void onTimeOut();
}
