/*
 * Adds onReward, which BaseAD.onReward calls only for listeners of this type.
 */
package com.welmetor.glinklibrary.base.listener;

public interface RewardVideoListener extends BaseListener {
    void onReward();
}
