/*
 * Stand-in for the ad services (the default channel and, through its subclasses, the eight named
 * ones). It answers from its input: no placement id -> onFail; else a load -> onReady, and a banner
 * or splash gets a placeholder (a solid colour with the word AD) in its adView at once, the splash
 * closing itself after a few seconds; a show -> onShow, onReward for a video, then onClose.
 */
package com.welmetor.glinklibrary.adchannel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welmetor.glinklibrary.ads.BaseAD;
import com.welmetor.glinklibrary.ads.SplashAD;
import com.welmetor.glinklibrary.manager.BaseADManager;
import com.welmetor.glinklibrary.utils.ADLog;

public class DefaultAdManager extends BaseADManager {
    public static DefaultAdManager instance;

    @Override
    public void initApplication(Application app) {
        ADLog.log_D(getClass().getSimpleName() + " initApplication");
    }

    @Override
    public void load(final BaseAD ad) {
        if (TextUtils.isEmpty(ad.placementId)) {
            ad.onFail("-1", "no placement id");
            return;
        }
        ad.onReady();
        if (ad.info != null && ad.info.adView != null) {
            TextView placeholder = new TextView(ad.activity);
            placeholder.setText("AD");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF1565C0);
            int height = ad.info.adHeigth > 0 ? ad.info.adHeigth : ViewGroup.LayoutParams.MATCH_PARENT;
            ad.info.adView.removeAllViews();
            ad.info.adView.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ad.onShow();
            if (ad instanceof SplashAD) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad.onClose();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void show(BaseAD ad) {
        ad.onShow();
        ad.onReward();
        ad.onClose();
    }

    @Override
    public void onResume(Activity activity) {
        ADLog.log_D(getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onPause(Activity activity) {
        ADLog.log_D(getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onDestory(Activity activity) {
        ADLog.log_D(getClass().getSimpleName() + " onDestory");
    }
}
