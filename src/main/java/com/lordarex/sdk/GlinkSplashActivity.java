/*
 * Launch screen that gates entry to the game on runtime permissions and a splash ad. onCreate
 * builds a full-screen container, then either requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE
 * or, if both are already granted, initialises GLinkADManager; onRequestPermissionsResult runs the
 * same initialisation once permission comes back. Init success posts SHOW_SPLASH to the handler
 * after a short delay, and that message loads the splash ad into the container; init failure goes
 * straight to startGame. Every ending of the ad (timeout, failure, close) also calls startGame,
 * which opens AgreementActivity and finishes this activity.
 */
package com.lordarex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmetor.glinklibrary.ads.SplashAD;
import com.welmetor.glinklibrary.base.listener.ADListener;
import com.welmetor.glinklibrary.base.listener.SplashListener;
import com.welmetor.glinklibrary.entity.ADInfo;
import com.welmetor.glinklibrary.manager.GLinkADManager;
import com.welmetor.glinklibrary.utils.ADLog;

public class GlinkSplashActivity extends Activity {
    private static final String TAG = "GlinkSplashActivity";
    /**
     * Full-screen container the splash ad is drawn into; its visibility also decides whether the
     * back key is swallowed.
     */
    private FrameLayout splashView;
    //控制SplashAD是否启用
    private final boolean openSplashAD = true;
    /**
     * Codes read from msg.what by the handler below: SHOW_SPLASH loads the ad, INIT_TIME_OUT skips
     * straight to the game.
     */
    private final int SHOW_SPLASH = 18;
    private final int INIT_TIME_OUT = 19;
    /**
     * Created during field initialisation on the main thread, so its messages run on the UI
     * thread, where the ad view can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_SPLASH) {
                initSplashView();
            } else if (msg.what == INIT_TIME_OUT) {
                startGame();//直接进游戏
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        //创建SplashAD展示容器,SDK会把SplashAD展示在该容器之内，注意：将容器占满
        splashView = new FrameLayout(this);
        LinearLayout.LayoutParams frameLayoutParames = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(frameLayoutParames);
        linearLayout.addView(splashView);
        setContentView(linearLayout);
        try {

            // Initialisation starts here only when both permissions are already granted; otherwise
            // the answer to the request arrives in onRequestPermissionsResult, which runs the same
            // init.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, 1);//请求结果在onRequestPermissionsResult中处理
            } else {
                GLinkADManager.init(this, new ADListener() {
                    @Override
                    public void Success() {
                        if (openSplashAD) {
                            // Waits 500 ms before loading the splash ad; the path that goes
                            // through a permission prompt waits 1000 ms instead.
                            handler.sendEmptyMessageDelayed(SHOW_SPLASH, 500);
                        } else {
                            startGame();//直接进游戏
                        }
                        Log.e(TAG, "GLinkADManager.init GLinkADManager.init Success...");
                    }

                    @Override
                    public void Failed(String msg) {
                        startGame();//直接进游戏
                        Log.e(TAG, "GLinkADManager.init Failed..." + msg);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "requestPermissions Error:" + e);
        }

    }

    public void initSplashView() {
        ADInfo info = new ADInfo();

        info.setAdView(splashView);

        //获取开屏广告元数据
        String key = "splash";

        if (TextUtils.isEmpty(key) || key.equals("") || key.equals("quicksdk_splash")) {
            return;
        }
        //初始化一个SplashAD对象，传入广告标识
        SplashAD splashAD = new SplashAD(GlinkSplashActivity.this, key);
        // Timeout, failure and close each lead to startGame, so the player leaves this screen once
        // the ad ends or cannot load; onClicked, onShow and onReady only log.
        splashAD.getSplashAD(this, info, new SplashListener() {
            @Override
            public void onTimeOut() {
                //广告拉取超时
                ADLog.log_D("SplashAD onTimeOut: ");
                startGame();
            }

            @Override
            public void onFail(String code, String msg) {
                //广告拉取失败
                ADLog.log_D("SplashAD onFail: " + msg);
                startGame();

            }

            @Override
            public void onClicked() {
                ADLog.log_D("SplashAD onClicked");
            }

            @Override
            public void onShow() {
                ADLog.log_D("SplashAD onShow");
            }

            @Override
            public void onClose() {
                //广告关闭回调
                ADLog.log_D("SplashAD onClose");
                startGame();
            }

            @Override
            public void onReady() {
                ADLog.log_D("SplashAD onReady");
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Only the first result, for READ_PHONE_STATE, decides, and the request code is not
        // checked; a denial asks again for both permissions with the same code, as does an
        // interrupted request (no results). Once the user has said not to ask again, the init
        // goes on without that permission, so the game still starts.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))) {
            GLinkADManager.init(this, new ADListener() {
                @Override
                public void Success() {
                    if (openSplashAD) {
                        handler.sendEmptyMessageDelayed(SHOW_SPLASH, 1000);
                    } else {
                        startGame();//直接进游戏
                    }
                    Log.e(TAG, "onRequestPermissionsResult----- GLinkADManager.init Success...");

                }

                @Override
                public void Failed(String msg) {
                    startGame();//直接进游戏
                    Log.e(TAG, "GLinkADManager.init Failed..." + msg);

                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void initAds() {

    }

    /**
     * Drops any pending INIT_TIME_OUT message so that a timeout cannot launch AgreementActivity a
     * second time after this call has finished the activity.
     */
    private void startGame() {
        handler.removeMessages(INIT_TIME_OUT);
        Intent i = new Intent();
        i.setClass(GlinkSplashActivity.this, AgreementActivity.class);
        startActivity(i);
        finish();
        Log.d(TAG, "start game...");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the ad container is visible, the back key is consumed, so the user cannot leave
        // the splash screen with it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && splashView.getVisibility() == View.VISIBLE) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from teardown, including those from GLinkADManager.onDestory, are swallowed,
        // so closing the activity does not throw.
        try {
            super.onDestroy();
            //关闭广告服务
            GLinkADManager.onDestory(this);
        } catch (Exception e) {

        }
    }
}
