package com.welmetor.glinklibrary.ads;

import android.app.Activity;

import com.welmetor.glinklibrary.base.listener.BannerListener;
import com.welmetor.glinklibrary.entity.ADInfo;

/** An ad drawn into info.adView each time it loads. */
public class BannerAD extends BaseAD {

    public BannerAD(Activity activity, ADInfo info, String key) {
        super(activity, info, key);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
