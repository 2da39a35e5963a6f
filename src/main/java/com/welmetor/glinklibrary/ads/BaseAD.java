package com.welmetor.glinklibrary.ads;

import android.app.Activity;

import com.welmetor.glinklibrary.base.listener.BaseListener;
import com.welmetor.glinklibrary.base.listener.RewardVideoListener;
import com.welmetor.glinklibrary.entity.ADInfo;
import com.welmetor.glinklibrary.manager.GLinkADManager;
import com.welmetor.glinklibrary.utils.ADLog;
import com.welmetor.glinklibrary.utils.ParamStore;

/**
 * What the four kinds of ad share: the placement id saved by GLinkADManager.init under the ad's
 * key, the channel manager that loads and shows it, and the ready state, true between onReady and
 * the next show. The channel manager answers through the callbacks here, which reach the listener.
 */
public abstract class BaseAD implements BaseListener {
    public final Activity activity;
    public final String placementId;
    public ADInfo info;
    protected BaseListener listener;
    private boolean ready = false;

    protected BaseAD(Activity activity, ADInfo info, String key) {
        this.activity = activity;
        this.info = info;
        this.placementId = ParamStore.getParam(activity, key);
    }

    public void init() {
        ADLog.log_D(getClass().getSimpleName() + " init, placement " + placementId);
    }

    public void load() {
        GLinkADManager.getInstance().channelManager.load(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        GLinkADManager.getInstance().channelManager.show(this);
    }

    public void onReward() {
        if (listener instanceof RewardVideoListener) {
            ((RewardVideoListener) listener).onReward();
        }
    }

    @Override
    public void onReady() {
        ready = true;
        listener.onReady();
    }

    @Override
    public void onFail(String code, String msg) {
        ready = false;
        listener.onFail(code, msg);
    }

    @Override
    public void onClicked() {
        listener.onClicked();
    }

    @Override
    public void onShow() {
        listener.onShow();
    }

    @Override
    public void onClose() {
        listener.onClose();
    }
}
