/*
 * Drives the ad library under Robolectric against a local server held by the AppHost.Running rule.
 * It checks the settings read at start, the choice of ad channel, the init request and how it
 * fails, and the permission prompt that comes before init. It also checks the splash ad and the
 * banner, rewarded video and interstitial requests sent from Unity. Most checks read what the
 * library and the channel managers print, through AppHost.printed and AppHost.await, or inspect
 * the views they build. In recieveMessageFromUnity, 1 is the banner (and shows it again), 5 hides
 * it, 2 is rewarded video and 3 is the interstitial.
 */
package com.welmetor.glinklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordarex.sdk.AgreementActivity;
import com.lordarex.sdk.AppHost;
import com.lordarex.sdk.GlinkSplashActivity;
import com.lordarex.sdk.MainActivity;
import com.lordarex.sdk.R;
import com.quickjoy.lib.jkhttp.Response;
import com.welmetor.glinklibrary.adchannel.DefaultAdManager;
import com.welmetor.glinklibrary.adchannel.vivo.VivoADManager;
import com.welmetor.glinklibrary.base.listener.ADListener;
import com.welmetor.glinklibrary.manager.GLinkADManager;
import com.welmetor.glinklibrary.net.NetClient;
import com.welmetor.glinklibrary.net.ResponseHandler;
import com.welmetor.glinklibrary.net.ResultCallback;
import com.welmetor.glinklibrary.utils.ADLog;
import com.welmetor.glinklibrary.utils.ConfigStore;
import com.welmetor.glinklibrary.utils.ParamStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The ad library as the app joins it: its start, the init request, the splash ad and the ads in game. */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    @Rule
    public final AppHost.Running app = new AppHost.Running();
    /**
     * A one-slot array lets the anonymous listener and callback below store a result. It stays
     * null until one of them fires, and init() relies on that to stop waiting. JUnit makes a new
     * test object per test, so each test starts with it empty.
     */
    private final String[] answer = new String[1];
    /**
     * Records the outcome of GLinkADManager.init: the word Success, or the failure message exactly
     * as given, e.g. "appId is missing" when the server refuses the appId.
     */
    private final ADListener listener = new ADListener() {
        @Override
        public void Success() {
            answer[0] = "Success";
        }

        @Override
        public void Failed(String msg) {
            answer[0] = msg;
        }
    };


    /**
     * Starts the manager with a freshly set-up Activity, then advances AppHost time in steps of
     * 50, at most 100 steps (5000 in all). It stops as soon as the listener has answered and
     * returns null if neither callback came in that time.
     */
    private String init() throws Exception {
        GLinkADManager.init(Robolectric.buildActivity(Activity.class).setup().get(), listener);
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            AppHost.pass(50);
        }
        return answer[0];
    }

    @Test
    public void appStartLoadsSettingsAndPicksDefaultChannel() {
        GLinkADManager manager = GLinkADManager.getInstance();
        // These values were loaded at application start, before any test code ran: debug logging
        // is on, and appId is the 32-character product_code from the config store.
        assertTrue(ADLog.isDebug);
        assertEquals(32, manager.appId.length());
        assertEquals(ConfigStore.getInstance().getString("product_code"), manager.appId);
        // Compares the exact class rather than using instanceof, so a subclass such as
        // VivoADManager, which extends DefaultAdManager, would not pass.
        assertSame(DefaultAdManager.class, manager.channelManager.getClass());
    }

    @Test
    public void channelIsChosenFromAdChannelCode() {
        Application app = RuntimeEnvironment.getApplication();
        // Writing AD_CHANNEL_CODE straight into the store and calling initApplication again
        // switches the channel: 4 gives the Vivo singleton, and 9 gives DefaultAdManager.instance.
        ConfigStore.getInstance().values.put("AD_CHANNEL_CODE", "4");
        GLinkADManager.getInstance().initApplication(app, null, "0");
        assertSame(VivoADManager.getInstance(), GLinkADManager.getInstance().channelManager);
        ConfigStore.getInstance().values.put("AD_CHANNEL_CODE", "9");
        GLinkADManager.getInstance().initApplication(app, null, "0");
        assertSame(DefaultAdManager.instance, GLinkADManager.getInstance().channelManager);
    }

    @Test
    public void initSavesTheServersPlacementIds() throws Exception {
        // The phone ids are refused despite the permission, as newer Android versions do.
        AppHost.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Init still succeeds, so the request must carry a device id even though the phone ids
        // were refused.
        assertEquals("Success", init());
        String appId = GLinkADManager.getInstance().appId;
        // The server answers init with "<type>_<appId>" for each ad type, so the saved banner id
        // is "banner_" followed by appId.
        assertEquals("banner_" + appId, ParamStore.getParam(RuntimeEnvironment.getApplication(), "banner"));
        assertTrue(AppHost.printed().contains("appId=" + appId));
        assertTrue(AppHost.printed().contains("sign="));
        // The request log must hold a deviceId of exactly 32 upper-case hex characters. The \b
        // stops a longer run from matching, and (?s) lets .* cross line breaks in the printed
        // output.
        assertTrue(AppHost.printed().matches("(?s).*deviceId=[0-9A-F]{32}\\b.*"));
    }

    @Test
    public void initFailsOnRefusalAndOnAnswersThatAreNotJson() throws Exception {
        // An appId of "0" makes the server answer result false with error id 1001 and this
        // message. The listener gets the message, and NetClient keeps the id.
        GLinkADManager.getInstance().appId = "0";
        assertEquals("appId is missing", init());
        assertEquals(1001, NetClient.getInstance().errorCode);

        // This half bypasses the network: it builds a pending reply by hand, a 200 whose body is
        // HTML, and passes it to ResponseHandler as a message with what 1 and the reply as obj.
        // Calling handleMessage directly runs it at once on this thread.
        NetClient.PendingResponse pending = new NetClient.PendingResponse();
        pending.httpResponse = new Response(200, "<html>busy</html>");
        pending.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "Success";
            }

            @Override
            public void onFailure(String msg) {
                answer[0] = msg;
            }
        };
        new ResponseHandler(NetClient.getInstance()).handleMessage(Message.obtain(null, 1, pending));
        // A body that does not parse as JSON reaches onFailure with this fixed message, even
        // though the HTTP status is 200.
        assertEquals("非JSON格式返回", answer[0]);
    }

    @Test
    public void permissionGateAsksAgainOnDenialAndInitsOnGrant() throws Exception {
        // A plain denial: the system may still ask again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        GlinkSplashActivity glink = Robolectric.buildActivity(GlinkSplashActivity.class).setup().get();
        Object first = shadowOf(glink).getLastRequestedPermission();
        // Setting up the splash activity asks for two permissions in one request.
        assertEquals(2, shadowOf(glink).getLastRequestedPermission().requestedPermissions.length);
        AppHost.answerPermissions(glink, PackageManager.PERMISSION_DENIED);
        Object second = shadowOf(glink).getLastRequestedPermission();
        // A new request object shows that the activity asked again rather than moving on after the
        // denial.
        assertNotSame(first, second);
        // An interrupted request comes back with no results, and asks again too.
        ReflectionHelpers.callInstanceMethod(glink, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, null));
        assertNotSame(second, shadowOf(glink).getLastRequestedPermission());
        // No init request has gone out while the permissions were only denied or interrupted.
        assertTrue(!AppHost.printed().contains("/glink/init"));

        // Once the permissions are granted and the answer is delivered, the init request reaches
        // the server.
        AppHost.grantPermissions();
        AppHost.answerPermissions(glink, PackageManager.PERMISSION_GRANTED);
        AppHost.await("/glink/init");
    }

    @Test
    public void permissionDeniedForGoodGoesOnWithInit() throws Exception {
        // The rationale flag is left unset here, so Robolectric reports that the system will not
        // ask again. The denial therefore counts as final, and init goes ahead without the
        // permissions.
        GlinkSplashActivity glink = Robolectric.buildActivity(GlinkSplashActivity.class).setup().get();
        AppHost.answerPermissions(glink, PackageManager.PERMISSION_DENIED);
        AppHost.await("/glink/init");
    }

    @Test
    public void splashAdShowsSwallowsBackAndClosesIntoAgreement() throws Exception {
        AppHost.grantPermissions();
        GlinkSplashActivity glink = Robolectric.buildActivity(GlinkSplashActivity.class).setup().get();
        // DefaultAdManager's load fills the splash container with a TextView reading AD and calls
        // onShow at once. It then closes the ad 3000 later.
        AppHost.await("SplashAD onShow");
        ViewGroup content = glink.findViewById(android.R.id.content);
        // The ad container is the first child of the first child of the content view.
        FrameLayout container = (FrameLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("AD", ((TextView) container.getChildAt(0)).getText().toString());
        // Back is consumed while the splash ad is up: the key event reports handled, and the
        // activity stays open.
        assertTrue(glink.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(!glink.isFinishing());
        // 3100 is past the 3000 close delay, so onClose fires and the splash moves on to
        // AgreementActivity.
        AppHost.pass(3100);
        AppHost.follow(glink, AgreementActivity.class);
    }

    @Test
    public void failedInitGoesStraightToAgreement() throws Exception {
        // Stopping the server with no delay makes the init request fail with a network error, and
        // the splash then skips the ad.
        app.server.stop(0);
        AppHost.grantPermissions();
        GlinkSplashActivity glink = Robolectric.buildActivity(GlinkSplashActivity.class).setup().get();
        AppHost.await("GLinkADManager.init Failed...网络错误");
        AppHost.follow(glink, AgreementActivity.class);
    }

    @Test
    public void bannerShowsAndHides() throws Exception {
        // The banner container already holds DefaultAdManager's AD placeholder when AppHost.launch
        // returns.
        MainActivity main = AppHost.launch();
        FrameLayout banner = main.findViewById(R.id.app_layout_banner);
        assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
        // Each visibility change is checked only after 50 of AppHost time has passed, so the
        // change need not happen synchronously.
        main.recieveMessageFromUnity(5, "");
        AppHost.pass(50);
        assertEquals(View.GONE, banner.getVisibility());
        main.recieveMessageFromUnity(1, "");
        AppHost.pass(50);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void rewardedVideoReportsTheRewardOnceThenSuccess() throws Exception {
        AppHost.launch().recieveMessageFromUnity(2, "");
        // DefaultAdManager's show calls onShow, onReward and onClose in that order. So the reward
        // line must appear once, and before the type 2 Success sent to Unity.
        String printed = AppHost.await("{\"type\":2,\"content\":\"Success\"}");
        int reward = printed.indexOf("OnPlayVideoSuc {\"videoResult\":\"1\"}");
        assertTrue(reward >= 0 && reward < printed.indexOf("{\"type\":2,\"content\":\"Success\"}"));
        // lastIndexOf equal to the first index proves the reward was sent only once.
        assertEquals(reward, printed.lastIndexOf("OnPlayVideoSuc"));
    }

    @Test
    public void interstitialShowsAndItsCloseReachesUnity() throws Exception {
        AppHost.launch().recieveMessageFromUnity(3, "");
        // The type 3 Success reaches Unity only after the interstitial closes.
        AppHost.await("{\"type\":3,\"content\":\"Success\"}");
    }

    @Test
    public void adsNotReadyAnswerFailAndToast() throws Exception {
        // The activity is built straight from Robolectric, with no init run in this test, so no ad
        // is ready. Each request answers Fail, and a toast is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.recieveMessageFromUnity(3, "");
        main.recieveMessageFromUnity(2, "");
        AppHost.pass(50);
        assertTrue(AppHost.printed().contains("{\"type\":3,\"content\":\"Fail\"}"));
        assertTrue(AppHost.printed().contains("{\"type\":2,\"content\":\"Fail\"}"));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsWithoutPlacementIdsReportTheirFailures() throws Exception {
        // Without init, no placement ids are stored, and DefaultAdManager's load fails any ad with
        // an empty placement id. After 2600 of AppHost time, the banner (1), rewarded video (2)
        // and interstitial (3) have each reported Fail.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.pass(2600);
        for (int type = 1; type <= 3; type++) {
            assertTrue(AppHost.printed().contains("{\"type\":" + type + ",\"content\":\"Fail\"}"));
        }
    }
}
