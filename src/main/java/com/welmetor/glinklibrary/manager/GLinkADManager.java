/*
 * Sets up the ad layer and talks to the ad server. The static initApplication loads config from
 * assets, then the instance method picks the app id and channel code from config or from the
 * caller and chooses a channel manager by that numeric code. init then posts a signed parameter
 * query to the configured server URL, saves the returned JSON through ParamStore and reports to an
 * ADListener. The lifecycle methods pass straight to channelManager, so initApplication must run
 * before any of them, or channelManager is still null. Every static entry point shares one lazily
 * created instance.
 */
package com.welmetor.glinklibrary.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.welmetor.glinklibrary.adchannel.DefaultAdManager;
import com.welmetor.glinklibrary.adchannel.baidu.BaiDuADManager;
import com.welmetor.glinklibrary.adchannel.ftnn.FtnnManager;
import com.welmetor.glinklibrary.adchannel.gdt.GDTManager;
import com.welmetor.glinklibrary.adchannel.oppo.OppoADManager;
import com.welmetor.glinklibrary.adchannel.sqads.SqADManager;
import com.welmetor.glinklibrary.adchannel.toutiao.TTADManager;
import com.welmetor.glinklibrary.adchannel.vivo.VivoADManager;
import com.welmetor.glinklibrary.adchannel.xiaomi.XiaoMiADManager;
import com.welmetor.glinklibrary.base.listener.ADListener;
import com.welmetor.glinklibrary.net.NetClient;
import com.welmetor.glinklibrary.net.ParamSigner;
import com.welmetor.glinklibrary.net.ResultCallback;
import com.welmetor.glinklibrary.utils.ADLog;
import com.welmetor.glinklibrary.utils.ConfigStore;
import com.welmetor.glinklibrary.utils.DeviceUtils;
import com.welmetor.glinklibrary.utils.ParamStore;

import org.json.JSONObject;

public class GLinkADManager {

    /**
     * Shared instance, created by the first getInstance call and reused by every static method.
     */
    public static GLinkADManager instance;
    /**
     * Set only by the instance initApplication; it is null until that has run.
     */
    public BaseADManager channelManager;
    public Context context;
    public String appId;
    /**
     * Empty until initApplication sets it; it must then be a decimal number, because
     * initApplication parses it with Integer.valueOf.
     */
    public String channelCode = "";

    public static void setDebug(boolean debug) {
        // Flips a single static flag, so it affects logging for every ADLog caller at once.
        ADLog.isDebug = debug;
    }

    /**
     * Loads ConfigStore from the app's assets, then picks the app id and the channel manager, with
     * "0" as the fallback channel code.
     */
    public static void initApplication(Application app, String glinkAppId) {
        // Must come first: the instance initApplication reads product_code and AD_CHANNEL_CODE
        // from ConfigStore, and keys that were never loaded read back as "0".
        ConfigStore.getInstance().load(app);
        // Passing "0" makes the default manager the choice whenever the config gives no usable
        // channel code.
        getInstance().initApplication(app, glinkAppId, "0");
    }

    /**
     * Asks the ad server (AD_SERVER_URL) for this app's ad params with one signed request; on
     * success they go to ParamStore and the listener hears Success, on any failure Failed.
     */
    public static void init(final Activity activity, final ADListener listener) {
        ParamSigner signer = new ParamSigner(activity);
        // appId and channelCode come from initApplication; before it runs they are null and "".
        signer.params.put("appId", getInstance().appId);
        signer.params.put("channelCode", getInstance().channelCode);
        signer.params.put("adId", DeviceUtils.readAdId(activity));
        signer.params.put("imei", DeviceUtils.getImei(activity));
        // buildSignedQuery also adds sdkVersion, appVersion, deviceId and the trailing sign.
        // Passing String.class makes ResponseHandler hand back the "data" field as raw text.
        NetClient.getInstance().post(ConfigStore.getInstance().getString("AD_SERVER_URL"),
                signer.buildSignedQuery(), String.class, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            // If data is not a JSON object, the exception goes to Failed and
                            // Success is not called.
                            ParamStore.saveParams(activity, new JSONObject((String) data));
                        } catch (Exception e) {
                            listener.Failed(e.toString());
                            return;
                        }
                        // Reached only after the params were saved without an exception.
                        listener.Success();
                    }

                    @Override
                    public void onFailure(String msg) {
                        listener.Failed(msg);
                    }
                });
    }

    public static void onResume(Activity activity) {
        getInstance().channelManager.onResume(activity);
    }

    public static void onPause(Activity activity) {
        getInstance().channelManager.onPause(activity);
    }

    public static void onDestory(Activity activity) {
        getInstance().channelManager.onDestory(activity);
    }

    /**
     * The config app id wins only if it is not "0", is exactly 32 characters long and
     * AD_CHANNEL_CODE is present. If product_code is missing (read as "0"), glinkAppId is used.
     * Anything else, such as a 10-character id, gives "0" and logs an error. AD_CHANNEL_CODE never
     * comes back null, because missing keys read as "0".
     */
    public void initApplication(Application app, String glinkAppId, String adChannelCode) {
        ADLog.log_D("initApplication");
        try {
            String xmlAppId = ConfigStore.getInstance().getString("product_code");
            String xmlChannelCode = ConfigStore.getInstance().getString("AD_CHANNEL_CODE");
            ADLog.log_D("GlinkAPPId   cpappid: " + glinkAppId + "   xmlappId" + xmlAppId);
            if (!"0".equals(xmlAppId) && xmlAppId != null && xmlAppId.length() == 32 && !xmlChannelCode.isEmpty()) {
                appId = xmlAppId;
            } else if ("0".equals(xmlAppId) && glinkAppId != null) {
                appId = glinkAppId;
            } else {
                ADLog.log_E("GlinkAPPId erro");
                appId = "0";
            }
            // The config channel code wins unless it is empty or "0". For example, a missing
            // AD_CHANNEL_CODE reads as "0", so the adChannelCode argument ("0" from the static
            // path) is used.
            if (!xmlChannelCode.isEmpty() && !xmlChannelCode.equals("0")) {
                channelCode = xmlChannelCode;
            } else {
                channelCode = adChannelCode;
            }
        } catch (Exception e) {
            // If reading the config fails, the caller's values are used, with app id "0".
            appId = "0";
            channelCode = adChannelCode;
            ADLog.log_E("GlinkAPPId Exception： " + e.toString());
        }
        // The default manager is chosen before the switch, so any code outside 1–8 keeps it.
        if (DefaultAdManager.instance == null) {
            DefaultAdManager.instance = new DefaultAdManager();
        }
        channelManager = DefaultAdManager.instance;
        // This sits outside the try, so a non-numeric channel code throws NumberFormatException
        // out of this method, and no channel manager gets initApplication.
        int adChannelCodeValue = Integer.valueOf(channelCode);
        ADLog.log_D("getAdManager ADChannelCode: " + adChannelCodeValue);
        // Codes 1 to 8 each pick a channel-specific singleton, and only code 1 is given the
        // Application. For example, AD_CHANNEL_CODE "3" selects XiaoMiADManager.
        switch (adChannelCodeValue){
            case 0:
                if (DefaultAdManager.instance == null) {
                    DefaultAdManager.instance = new DefaultAdManager();
                }
                channelManager = DefaultAdManager.instance;
                break;
            case 1:
                channelManager = SqADManager.getInstance(app);
                break;
            case 2:
                channelManager = OppoADManager.getInstance();
                break;
            case 3:
                channelManager = XiaoMiADManager.getInstance();
                break;
            case 4:
                channelManager = VivoADManager.getInstance();
                break;
            case 5:
                channelManager = BaiDuADManager.getInstance();
                break;
            case 6:
                channelManager = TTADManager.getInstance();
                break;
            case 7:
                channelManager = GDTManager.getInstance();
                break;
            case 8:
                channelManager = FtnnManager.getInstance();
                break;
            default:
                break;
        }
        // NetClient gets the Application before the channel manager starts up.
        NetClient.getInstance().context = app;
        channelManager.initApplication(app);
    }

    public static GLinkADManager getInstance() {
        if (instance == null) {
            instance = new GLinkADManager();
        }
        return instance;
    }

}
