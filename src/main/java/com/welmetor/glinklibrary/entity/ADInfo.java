package com.welmetor.glinklibrary.entity;

import android.view.ViewGroup;

/** Where and how an ad is drawn: adView is the container that a banner or splash ad fills. */
public class ADInfo {
    public ADType adType;
    public ViewGroup adView;
    public int adHeigth;

    public void setAdView(ViewGroup adView) {
        this.adView = adView;
    }
}
