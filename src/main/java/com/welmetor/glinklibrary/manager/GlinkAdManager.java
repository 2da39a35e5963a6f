package com.welmetor.glinklibrary.manager;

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
import com.welmetor.glinklibrary.net.NetClient;
import com.welmetor.glinklibrary.utils.ADLog;
import com.welmetor.glinklibrary.utils.ConfigStore;

public class GlinkAdManager {

    public static GlinkAdManager instance;
    public BaseADManager channelManager;
    public Context context;
    public String appId;
    public String channelCode = "";

    public void initApplication(Application app, String glinkAppId, String adChannelCode) {
        ADLog.log_D("initApplication");
        try {
            String glinkPAppId = glinkAppId;
            String xmlAppId = ConfigStore.getInstance().getString("product_code");
            String xmlChannelCode = ConfigStore.getInstance().getString("AD_CHANNEL_CODE");
            ADLog.log_D("GlinkAPPId   cpappid: " + glinkPAppId + "   xmlappId" + xmlAppId);
            if (!"0".equals(xmlAppId) && xmlAppId != null && xmlAppId.length() == 32 && !xmlChannelCode.isEmpty()) {
                appId = xmlAppId;
            } else if ("0".equals(xmlAppId) && glinkPAppId != null) {
                appId = glinkPAppId;
            } else {
                ADLog.log_E("GlinkAPPId erro");
                appId = "0";
            }
            if (!xmlChannelCode.isEmpty() && !xmlChannelCode.equals("0")) {
                channelCode = xmlChannelCode;
            } else {
                channelCode = adChannelCode;
            }
        } catch (Exception e) {
            appId = "0";
            channelCode = adChannelCode;
            ADLog.log_E("GlinkAPPId Exception： " + e.toString());
        }
        if (DefaultAdManager.instance == null) {
            DefaultAdManager.instance = new DefaultAdManager();
        }
        channelManager = DefaultAdManager.instance;
        int adChannelCodeValue = Integer.valueOf(channelCode);
        ADLog.log_D("getAdManager ADChannelCode: " + adChannelCodeValue);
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
        NetClient.getInstance().context = app;
        channelManager.initApplication(app);
    }

    public static GlinkAdManager getInstance() {
        if (instance == null) {
            instance = new GlinkAdManager();
        }
        return instance;
    }

}
