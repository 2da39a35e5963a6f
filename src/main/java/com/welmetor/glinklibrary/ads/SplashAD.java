package com.welmetor.glinklibrary.ads;

import android.app.Activity;

import com.welmetor.glinklibrary.base.listener.SplashListener;
import com.welmetor.glinklibrary.entity.ADInfo;

/** An ad drawn into info.adView as soon as it loads; it ends with onClose, onFail or onTimeOut. */
public class SplashAD extends BaseAD {

    public SplashAD(Activity activity, String key) {
        super(activity, null, key);
    }

    public void getSplashAD(Activity activity, ADInfo info, SplashListener listener) {
        this.info = info;
        this.listener = listener;
        load();
    }
}
