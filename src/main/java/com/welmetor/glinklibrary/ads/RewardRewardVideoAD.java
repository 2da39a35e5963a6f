package com.welmetor.glinklibrary.ads;

import android.app.Activity;

import com.welmetor.glinklibrary.base.listener.RewardVideoListener;

/** A video whose show ends with onReward, when it was watched through, and then onClose. */
public class RewardRewardVideoAD extends BaseAD {

    public RewardRewardVideoAD(Activity activity, String key) {
        super(activity, null, key);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }
}
