/*
 * Hosts the Unity player view and bridges it to native SDKs. Unity calls recieveMessageFromUnity
 * with a type code and a string parameter. Ad requests are posted to a main-thread Handler that
 * calls MAdsManager, while login, payment, gift and resource requests go to the QpySingle
 * singleton. Results flow back through sendMessageToUnity as JSON objects with "type" and
 * "content", from the QpyInitListener callbacks and the UnityInterface ad callbacks. Resume, pause
 * and destroy are passed on to the ad manager and to the Unity player.
 */
package com.lordarex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welmetor.glinklibrary.manager.GLinkADManager;
import com.welmetor.glinklibrary.utils.ADLog;
import com.lordarex.sdk.platform.QpyInitListener;
import com.lordarex.sdk.platform.QpySingle;
import com.lordarex.sdk.platform.QpyUserInfo;
import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends QuickUnityPlayerproxyActivity implements  UnityInterface{
    private static final String TAG = "MainActivity";
    //FrameLayout或RelativeLayout等容器，用来放置广告View
    protected FrameLayout bannerFrameLayout;
    /**
     * Set to the current instance in onCreate and not cleared in onDestroy; onBackPressed passes
     * it to the exit call.
     */
    public static Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up flUnityView inside it.
        setContentView(R.layout.activity_main);
        activity = this;
        QuickSDK.getInstance().setIsLandScape(false);//设置为竖屏，如果需要横屏，设置为true或者在AndroidManifest.xml的activity中进行设置
        //初始化view
        initViews();
        ADLog.log_E("MainActivity===========onCreate");
        // Each listener callback forwards its result to Unity under the matching type code, with
        // the callback's string as content.
        QpySingle.getInstance().initWithListener(this, new QpyInitListener() {
            @Override
            public void onLoginSuccess(String token) {
                sendMessageToUnity(Constants.LoginSuccess, token);
            }
            @Override
            public void onSinglePayResult(int code, String callmsg) {
                Log.d("QPY", "onSinglePayResult ============= message : " + callmsg);
                sendMessageToUnity(Constants.Pay, callmsg);
            }
            @Override
            public void onGiftResult(String msg) {
                Log.d("QPY", "onGiftResult ============= message : " + msg);
                sendMessageToUnity(Constants.Gift, msg);
            }

            @Override
            public void onFetchResourceFileList(String data) {
                sendMessageToUnity(Constants.FetchResourceFile, data);
            }
        });
        //500ms后初始化广告SDK
        glinkHandler.sendEmptyMessageDelayed(Constants.InitAD, 500);
        Log.d(TAG, "versionCode:v0.0.1");

    }
    /**
     * Created as a field initializer, so it already exists when onCreate posts the delayed InitAD
     * message. The no-argument constructor binds it to the looper of the creating thread, which is
     * the main thread for an activity. Only InitAD is acted on; other codes are ignored.
     */
    private Handler glinkHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == Constants.InitAD) {
                initGlink();
            }
        }
    };

    protected void initGlink() {
        MAdsManager.getInstance().initMadsSdk(this, this);
    }


    private void initViews() {
        // mUnityPlayer comes from the superclass; its view is placed inside the flUnityView
        // container rather than becoming the content view itself.
        FrameLayout unityFrameLayout = findViewById(R.id.flUnityView);
        View unityView = mUnityPlayer.getView();
        unityFrameLayout.addView(unityView);
    }
    /**
     * 获取产品代码
     * @return
     */
    @Override
    public String getProductCode() {
        // The config value is logged and returned as is; no fallback is applied here if the entry
        // is absent.
        String productCode = AppConfig.getInstance().getConfigValue("product_code");
        ADLog.log_E("MainActivity==============getProductCode="+productCode);
        return productCode;
    }
    /**
     * 获取产品密钥
     * @return
     */
    @Override
    public String getProductKey() {
        String productKey = AppConfig.getInstance().getConfigValue("product_key");
        ADLog.log_E("MainActivity==============getProductKey="+productKey);
        return productKey;
    }
    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        ADLog.log_E("MainActivity===========onBackPressed");
        // super.onBackPressed is not called, so the back key never finishes the activity by
        // itself; leaving is handed to the SDK exit flow.
        Sdk.getInstance().exit(MainActivity.activity);
    }

    @Override
    protected void onDestroy() {
        ADLog.log_E("MainActivity===========onDestroy");
        // The ad manager is notified first, then the Unity player is destroyed, and only then does
        // the framework teardown in super run.
        GLinkADManager.onDestory(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ADLog.log_E("MainActivity===========onResume");
        // The ad manager and Unity player resume before super.onResume, and onPause follows the
        // same order.
        GLinkADManager.onResume(this);
        mUnityPlayer.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        ADLog.log_E("MainActivity===========onPause");
        GLinkADManager.onPause(this);
        mUnityPlayer.pause();
        super.onPause();
    }

    /**
     * Wraps a result as JSON for Unity. For example, type 3 with content "Fail" becomes
     * {"type":3,"content":"Fail"}.
     */
    public void sendMessageToUnity(int type ,String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so a message is sent even if a put throws. If content is null, put
            // removes the key and Unity receives only "type".
            sendMessageToUnity(jsonObject.toString());
        }
    }

    public void sendMessageToUnity(String data) {
        // The Unity scene must contain a GameObject named NativeCtrl with a method spelled exactly
        // recieveMessageFromAndroid that takes one string.
        UnityPlayer.UnitySendMessage("NativeCtrl", "recieveMessageFromAndroid", data);
        // The message itself stays out of the log: type 27 carries the login token.
        Log.d(TAG, "sendMessageToUnity ---- sent");
    }

    // type ==>  1:Banner 广告  2:激励视频广告  3:插屏(全屏)广告
    public void recieveMessageFromUnity(int type,String paramter) {
        // The parameter is left out of the log for UserInfo, whose JSON carries the user token.
        Log.e(TAG, "recieveMessageFromUnity ---- " + type + (type == Constants.UserInfo ? "" : " paramter:" + paramter));
        // Types with no matching case are ignored silently. Ad requests are only posted here and
        // run later on the main thread through handler.
        switch (type) {
            case Constants.BannerAD: //Banner 广告
                Log.e(TAG, "recieveMessageFromUnity ----BannerAD");
                handler.sendEmptyMessage(Constants.BannerAD);
                break;
            case Constants.RewardedVideo: //激励视频广告
                Log.e(TAG, "recieveMessageFromUnity ----RewardedVideo");
                handler.sendEmptyMessage(Constants.RewardedVideo);
                break;
            case Constants.Interstitial: //插屏(全屏)广告
                Log.e(TAG, "recieveMessageFromUnity ----Interstitial");
                handler.sendEmptyMessage(Constants.Interstitial);
                break;
            case Constants.HideBanner: //关闭 Banner 广告
                Log.e(TAG, "recieveMessageFromUnity ----HideBanner");
                handler.sendEmptyMessage(Constants.HideBanner);
                break;
            case Constants.ToastMessage: //UnityToast
                Log.e(TAG, "recieveMessageFromUnity ----ToastMessage");
                // Unity may call from its own thread, which has no looper, so the toast is shown
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, paramter, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case Constants.Event: //UMeng 事件统计
                // The event name travels in msg.obj. handler reads it back with String.valueOf, so
                // a null parameter turns into the text "null".
                Message msg = new Message();
                msg.what = Constants.Event;
                msg.obj = paramter;
                handler.sendMessage(msg);
                break;
            case Constants.QQGroup: // QQ加群
                Tools.openQQGroup(MainActivity.this, paramter);
                break;
            case Constants.QQ: // QQ聊天
                Tools.openQQ(MainActivity.this, paramter);
                break;
            case Constants.UserInfo:
                Log.e(TAG, "recieveMessageFromUnity ----UserInfo");
                try {
                    // userName, userId and token are all required. If any is missing, getString
                    // throws, nothing is stored and sendUserInfo is not called.
                    JSONObject jsonObject = new JSONObject(paramter);
                    String userName = jsonObject.getString("userName");
                    String userId = jsonObject.getString("userId");
                    String token = jsonObject.getString("token");
                    QpyUserInfo.getInstance().setUserId(userId);
                    QpyUserInfo.getInstance().setUserName(userName);
                    QpyUserInfo.getInstance().setUserToken(token);
                    QpySingle.getInstance().sendUserInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Constants.Pay:
                try {
                    // All five keys are required. price may be a JSON number or a numeric string,
                    // and it fills both price and amount for a single item: price 6.0 gives amount
                    // 6.0 and count 1. On a parse error no order is stored and nothing is sent
                    // back to Unity.
                    JSONObject jsonObject = new JSONObject(paramter);
                    String goodsId = jsonObject.getString("goodsId");
                    String goodsName = jsonObject.getString("goodsName");
                    double price = jsonObject.getDouble("price");
                    String extrasParams = jsonObject.getString("extrasParams");
                    String cpOrderID = jsonObject.getString("cpOrderID");
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setGoodsID(goodsId);
                    orderInfo.setGoodsName(goodsName);
                    orderInfo.setExtrasParams(extrasParams);
                    orderInfo.setCpOrderID(cpOrderID);
                    orderInfo.setPrice(price);
                    orderInfo.setAmount(price);
                    orderInfo.setCount(1);
                    QpySingle.getInstance().storeOrder(orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Constants.PropDelivered:
                // The parameter is passed through without parsing.
                QpySingle.getInstance().setPropDeliveredComplete(paramter);
                break;
            case Constants.PayResult:
                try {
                    // Expects {"resultCode": int, "cpOrderId": string}. Note the lowercase "d",
                    // unlike "cpOrderID" in the Pay case.
                    JSONObject jsonObject = new JSONObject(paramter);
                    int resultCode = jsonObject.getInt("resultCode");
                    String orderId = jsonObject.getString("cpOrderId");
                    QpySingle.getInstance().handleResult(resultCode, orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Constants.Gift:
                QpySingle.getInstance().exchangeGift(paramter);
                break;
            case Constants.CheckFailedOrders:
                QpySingle.getInstance().checkFailedOrders();
                break;
            case Constants.FetchResourceFile:
                try {
                    // Both keys are read with getString, so a numeric versionCode is accepted and
                    // passed on as text; a missing key skips the fetch.
                    JSONObject jsonObject = new JSONObject(paramter);
                    String gameName = jsonObject.getString("gameName");
                    String versionCode = jsonObject.getString("versionCode");
                    QpySingle.getInstance().fetchResourceFileList(gameName, versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Performs the ad work that recieveMessageFromUnity posts. It is created during construction,
     * so it runs on the main thread, where the ad views and toasts must be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what==Constants.InitAD){
            } else if (msg.what==Constants.BannerAD){
                MAdsManager.getInstance().showBanner();
            }else if (msg.what==Constants.Interstitial){
                // If no interstitial is ready, Unity is told "Fail" for the Interstitial type
                // right away and the user sees a toast.
                if (MAdsManager.getInstance().getIntersFlag()){
                    MAdsManager.getInstance().showInters();
                }else{
                    Log.d(TAG, "暂无插屏广告...");
                    sendMessageToUnity(Constants.Interstitial, "Fail");
                    Toast.makeText(MainActivity.this, "暂无广告",Toast.LENGTH_LONG).show();
                }
            }else if (msg.what==Constants.RewardedVideo){
                // Uses the same pattern as interstitials: show the video if the flag is set,
                // otherwise send "Fail" under RewardedVideo and show a toast.
                if (MAdsManager.getInstance().getVideoFlag()){
                    MAdsManager.getInstance().showVideo();
                }else{
                    Log.d(TAG, "暂无激励视频广告...");
                    sendMessageToUnity(Constants.RewardedVideo,"Fail");
                    Toast.makeText(MainActivity.this, "暂无广告",Toast.LENGTH_LONG).show();
                }
            }else if (msg.what==Constants.HideBanner){
                MAdsManager.getInstance().hideBanner();
            }else if (msg.what==Constants.Event){
                // Each event is sent with the same fixed one-entry map; only the event name
                // varies.
                String eventName = String.valueOf(msg.obj);

                // 传入数据字典
                HashMap<String, String> map = new HashMap<>();
                map.put("key1", "value1");
                // 上传事件
                Extend.getInstance().callPlugin(MainActivity.this, 20000, eventName, map);
                Log.d(TAG, "UMeng OnEvent --- " + eventName);
            }
        };
    };


    //广告结果回调，转发给Unity
    @Override
    public void adSuccess(int type) {
        // The ad type passed in by the caller becomes the message type, with "Success" or "Fail"
        // as content.
        sendMessageToUnity(type,"Success");
    }
    @Override
    public void adFailed(int type) {
        sendMessageToUnity(type,"Fail");
    }

    @Override
    public void videoClose() {

    }
    @Override
    public void videoFail() {

    }


    @Override
    public void bannerFail() {
    }


    @Override
    public void interstitialClose() {
    }
    @Override
    public void interstitialFail() {
    }

    public boolean getVideoFlag() {
        Log.d(TAG, "--------- getVideoFlag ---------");
        // Only logs and delegates to the ad manager; handler reads the same flag directly before
        // showing a video.
        return MAdsManager.getInstance().getVideoFlag();}

    public boolean getIntersFlag() {
        Log.d(TAG, "--------- getIntersFlag ---------");
        return MAdsManager.getInstance().getIntersFlag();
    }

    public String getCpOrderID() {
        // The game key is prefixed to a random UUID with its four dashes removed, which leaves 32
        // hex characters. A game key "g1" gives "g1" plus 32 hex characters.
        return QpyUserInfo.getInstance().getGameKey() + UUID.randomUUID().toString().replace("-", "");
    }

    public void jumpGameCenter() {
        // Forwards a fixed function code to the QuickSDK Extend API; the outcome is decided there.
        Extend.getInstance().callFunction(this, 304);
    }

}
