/*
 * Process-wide holder that loads and shows banner, interstitial and rewarded video ads for a Unity
 * game and reports results back to it. initMadsSdk must run first: it stores the activity and the
 * UnityInterface callback, and 2 s later initDelay creates each enabled ad type and starts loading
 * it. The game then polls getIntersFlag or getVideoFlag and calls showInters or showVideo.
 * Listeners reload ads after they close and report failures and successes through UnityInterface
 * with Constants codes; the video result also goes to Unity through UnityPlayer.UnitySendMessage.
 * A Timer keeps reloading the banner in the background while its failure counter stays low.
 */
package com.lordarex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welmetor.glinklibrary.ads.BannerAD;
import com.welmetor.glinklibrary.ads.InterstitialAD;
import com.welmetor.glinklibrary.ads.RewardRewardVideoAD;
import com.welmetor.glinklibrary.base.listener.BannerListener;
import com.welmetor.glinklibrary.base.listener.InterstitialListener;
import com.welmetor.glinklibrary.base.listener.RewardVideoListener;
import com.welmetor.glinklibrary.entity.ADInfo;
import com.welmetor.glinklibrary.entity.ADType;
import com.welmetor.glinklibrary.utils.ADLog;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MAdsManager{

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MAdsManager instance;

    private Activity mainAct;
    private BannerAD banner;
    private UnityInterface u3dCallback;


    /**
     * All three switches below start from this value, and they are read only in initDelay to
     * decide which ad types are created.
     */
    private boolean defaultsOpen = true;

    private boolean isBannerOpen = defaultsOpen;
    private boolean isIntersOpen = defaultsOpen;
    private boolean isVideosOpen = defaultsOpen;

    private FrameLayout bannerView = null;

    /**
     * Banner failure counter: each onFail adds one and onReady resets it to 1; the refresh timer
     * reloads the banner only while the counter is at most 5.
     */
    private int limit_cnt = 0;
    /**
     * Set when the user closes the banner; the timer then skips reloading for three ticks, which
     * it counts in closeBannerTicks.
     */
    private boolean isCloseBanner = false;
    private int closeBannerTicks = 0;

    private InterstitialAD interstitial = null;

    private RewardRewardVideoAD rewardRewardVideoAD = null;
    /**
     * True between onReward and the next PlayVideoCallBack (from onClose); decides whether the
     * game is told that the video earned a reward.
     */
    private boolean isReward = false;

    private MAdsManager(){
    }

    public static MAdsManager getInstance(){
        if (instance == null){
            instance = new MAdsManager();
        }

        return  instance;
    }


    /**
     * The Handler uses the calling thread's looper, so this must be called on a thread that has
     * one, normally the UI thread; the ads are created 2000 ms later in initDelay.
     */
    public void  initMadsSdk(Activity main, UnityInterface u3d){
        mainAct = main;
        u3dCallback = u3d;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MAdsManager.this.initDelay();
            }
        }, 2000);
    }


    private void  initDelay(){
        ADLog.log_D("=============== init ads delay");

        // Placement names passed to the ad constructors as their ad identifiers.
        String bannerID = "banner";
        String interID = "interstitial";
        String videoID = "rewardedvideo";

        if (isBannerOpen){
            initBanner(bannerID);
            startBannerRefreshTimer();
        }

        if (isIntersOpen){
            initInters(interID);
        }

        if (isVideosOpen){
            initVideo(videoID);
        }
    }


    public void initOhers(){
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /////////////banner////////////////

    //初始化banner
    private void initBanner(String bannerID){
        // Inflates the banner layout and adds it over the activity's existing content with
        // full-size parameters; the ad itself goes into the app_layout_banner container found
        // inside that layout.
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View bannerLayout = LayoutInflater.from(mainAct).inflate(R.layout.activity_banner, null);
        mainAct.addContentView(bannerLayout, lp1);
        bannerView = bannerLayout.findViewById(R.id.app_layout_banner);
        // Without the container no BannerAD is created, and showBanner and hideBanner do nothing.
        if (bannerView == null){
            ADLog.log_D("Banner =============== bannerView is null");
            return;
        }
        ADInfo myinfo = new ADInfo();
        myinfo.adType = ADType.BANNER;
        myinfo.adView = bannerView;
        myinfo.adHeigth = 100;
        banner = new BannerAD(mainAct, myinfo, bannerID);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onReady() {
                ADLog.log_D( "Banner =============== onReady" );
                // A successful load resets the failure counter to 1, which keeps the timer's
                // refresh going.
                limit_cnt = 1;
            }

            @Override
            public void onFail(String s, String s1) {
                ADLog.log_D( "Banner =============== onFail： code: " + s + "   msg:" + s1);
                limit_cnt++;
                if (u3dCallback != null){
                    u3dCallback.adFailed(Constants.BannerAD);
                }
            }
            @Override
            public void onClicked() {
                ADLog.log_D( "Banner =============== onClicked");
            }

            @Override
            public void onShow() {
                ADLog.log_D( "Banner =============== onShow");
            }

            @Override
            public void onClose() {
                ADLog.log_D( "Banner =============== onClose");
                isCloseBanner = true;
            }
        });

        loadBanner();
    }


    //加载banner
    private void loadBanner(){
        // Loads are always posted to the UI thread, because loadBanner is also called from the
        // Timer's background thread.
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner.load();
            }
        });
    }


    //显示banner
    public void showBanner(){
        if( bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    //隐藏banner
    public void hideBanner(){
        if( bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /////////////插页广告////////////////
    //初始化
    private void initInters(String intersID){
        interstitial = new InterstitialAD(mainAct, intersID);
        interstitial.init();
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onReady(){
                ADLog.log_D("Inters ===================== onReady ");
            }

            @Override
            public void onFail(String s, String s1) {
                ADLog.log_D("Inters ===================== onFail： code: " + s + "   msg:" + s1);
                 if (u3dCallback != null){
                    u3dCallback.adFailed(Constants.Interstitial);
                 }
            }

            @Override
            public void onClicked() {
                ADLog.log_D("Inters ===================== onClicked");
            }

            @Override
            public void onShow() {
                ADLog.log_D("Inters ===================== onShow");
            }

            @Override
            public void onClose() {
                // Closing an interstitial starts loading the next one right away, then tells the
                // game that the ad completed.
                loadInters();
                ADLog.log_D("Inters ===================== onClose");
                if (u3dCallback != null){
                    u3dCallback.adSuccess(Constants.Interstitial);
                }
            }
        });

        loadInters();
    }

    //加载插页广告
    private void loadInters(){
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null){
                    interstitial.load();
                }
            }
        });
    }

    //判断插页是否可显示
    public boolean getIntersFlag(){
        ADLog.log_D("=============== getIntersFlag");
        boolean flag = false;
        if (interstitial != null){
            // A not-ready interstitial triggers a load before the flag is read, so a false answer
            // also starts preparing the ad for a later call.
            if (!interstitial.isReady()){
                loadInters();
            }
            flag =  interstitial.isReady();
        }

        return flag;
    }

    //显示插页
    public void showInters(){
        ADLog.log_D("=============== showInters");
        // Showing runs on the UI thread; if the ad is not ready, nothing is shown this time and a
        // load is started instead.
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null){
                    if ( interstitial.isReady()){
                        interstitial.show();
                    }else {
                        loadInters();
                    }

                }
            }
        });
    }

    /////////////视频广告////////////////
    //初始化
    private void initVideo(String videoID){
        ADLog.log_D("=============== initVideo");
        rewardRewardVideoAD = new RewardRewardVideoAD(this.mainAct, videoID);
        rewardRewardVideoAD.init();
        rewardRewardVideoAD.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onReward(){
                // The reward is only marked here; onClose reports it to Unity once.
                isReward = true;
                ADLog.log_D("video ad is onReward");
            }

            @Override
            public void onReady() {
                ADLog.log_D("video ad is ready");
            }

            @Override
            public void onFail(String s, String s1) {
                // A failure clears any pending reward and reports the video type to the game; no
                // reload is started here.
                isReward = false;
                ADLog.log_D("video ad is fail, code: " + s + "    msg:" + s1);
                if (u3dCallback != null){
                    u3dCallback.adFailed(Constants.RewardedVideo);
                }
            }

            @Override
            public void onClicked() {
                ADLog.log_D("video ad is onClicked");
            }

            @Override
            public void onShow() {
                ADLog.log_D("video ad is onshow");
            }

            @Override
            public void onClose() {
                // Reports the reward state (1 only if onReward set it and it has not yet been
                // reported), reloads, then calls adSuccess whether or not a reward was earned.
                PlayVideoCallBack();
                ADLog.log_D("video ad is onClose");
                if (u3dCallback != null){
                    u3dCallback.adSuccess(Constants.RewardedVideo);
                }
            }
        });

        loadVideo();
    }

    //加载视频广告
    private void loadVideo(){
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardRewardVideoAD != null){
                    rewardRewardVideoAD.load();
                }
            }
        });
    }


    //判断视频广告是否可显示
    public  boolean getVideoFlag(){
        ADLog.log_D("=============== getVideoFlag");
        // As in getIntersFlag, a not-ready video starts a load and answers false; with no video
        // object it answers false without loading.
        if (rewardRewardVideoAD != null){
            if (rewardRewardVideoAD.isReady()){
                return true;
            }else{
                loadVideo();
                return false;
            }
        }else {
            return false;
        }
    }

    //显示视频广告
    public void showVideo(){
        ADLog.log_D( "=============== showVideo");
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardRewardVideoAD != null){
                    if (rewardRewardVideoAD.isReady()){
                        rewardRewardVideoAD.show();
                    }else {
                        loadVideo();
                    }
                }
            }
        });
    }

    //视频广告回调
    private void PlayVideoCallBack(){
        // Sends {"videoResult":"1"} or {"videoResult":"0"} to the OnPlayVideoSuc method of the
        // Unity object named "(ascsdk_callback)", on the UI thread.
        if (isReward){
            //奖励成功
            mainAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonMessage = new JSONObject();
                    try {
                        jsonMessage.put("videoResult", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage("(ascsdk_callback)", "OnPlayVideoSuc", jsonMessage.toString());
                }
            });
        }else {
            //奖励失败
            mainAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonMessage = new JSONObject();
                    try {
                        jsonMessage.put("videoResult", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage("(ascsdk_callback)", "OnPlayVideoSuc", jsonMessage.toString());
                }
            });
        }
        // Cleared right after reporting so that each reward is delivered once, and a fresh video
        // load starts for the next show.
        isReward = false;
        loadVideo();
    }

    public void startBannerRefreshTimer(){
        Timer timer = new Timer();
        // The first run comes after 20 s, then one every 30 s on the Timer's own thread. Trace
        // after a close: tick 1 raises closeBannerTicks to 1, tick 2 to 2, and tick 3 to 3, which
        // resets both fields without loading; tick 4 reloads. A closed banner therefore comes back
        // about 90 to 120 s after the close.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ADLog.log_D( "startBannerRefreshTimer ================= limit_cnt : " + limit_cnt );
                // Once limit_cnt passes 5, for example after six failures from the start value 0,
                // reloads stop, and only onReady could reset the counter.
                if (limit_cnt <= 5){
                    if (isCloseBanner ){
                        closeBannerTicks++;
                        if (closeBannerTicks > 2){
                            closeBannerTicks = 0;
                            isCloseBanner = false;
                        }
                    }else {
                        loadBanner();
                    }
                }

            }
        }, 20 * 1000,30 * 1000);
    }

}
