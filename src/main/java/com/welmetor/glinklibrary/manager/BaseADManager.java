package com.welmetor.glinklibrary.manager;

import android.app.Activity;
import android.app.Application;

import com.welmetor.glinklibrary.ads.BaseAD;

/**
 * What every ad channel manager does: GLinkADManager picks one from AD_CHANNEL_CODE, the ads hand
 * it their loads and shows, and the activities their lifecycle.
 */
public abstract class BaseADManager {

    public abstract void initApplication(Application app);

    /** Loads the ad and answers through its callbacks: onReady, or onFail. */
    public abstract void load(BaseAD ad);

    /** Shows a loaded ad and answers through its callbacks: onShow, then onClose. */
    public abstract void show(BaseAD ad);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestory(Activity activity);
}
