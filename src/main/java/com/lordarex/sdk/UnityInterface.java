/*
 * Callbacks for ad results; MainActivity implements them and forwards success and failure to
 * Unity.
 */
package com.lordarex.sdk;

public interface UnityInterface {
    void adSuccess(int type);

    void adFailed(int type);

    void videoClose();

    void videoFail();

    void bannerFail();

    void interstitialClose();

    void interstitialFail();
}
