/*
 * Each test builds activities under Robolectric while the rule resets the capture and singletons
 * and runs the test server. The checks read the next started intent, the finishing state, toasts,
 * and the text that AppHost collects in place of stdout. Many checks use printed() right after a
 * synchronous call, so the text must be printed on the calling thread.
 */
package com.lordarex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash chain, the agreement, the main screen and the game's plain commands and calls. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final AppHost.Running app = new AppHost.Running();


    /**
     * A MainActivity started directly, skipping the splash chain and the agreement.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launcherSplashOpensGlinkSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher()).setup().get();
        // Time must pass before the splash asks for its next screen; 1100 ms is also what
        // AppHost.launch waits.
        AppHost.pass(1100);
        AppHost.follow(splash, GlinkSplashActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void relaunchWhileTaskExistsOnlyFinishes() throws Exception {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, AppHost.launcher());
        // Set before setup so the lifecycle calls already see a splash that is not the task root;
        // it must then finish and start nothing.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();
        AppHost.pass(1100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreementShowsConsentAndAgreeOpensGameExitLeaves() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals(agreement.getString(R.string.privacy_tips),
                ((TextView) agreement.findViewById(R.id.tv_privacy_tips)).getText().toString());
        agreement.findViewById(R.id.btn_exit).performClick();
        assertTrue(agreement.isFinishing());
        assertNull(shadowOf(agreement).getNextStartedActivity());

        // A second agreement is needed because the first one is already finishing after exit.
        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        again.findViewById(R.id.btn_enter).performClick();
        AppHost.follow(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void mainScreenHoldsUnityViewAndBackExits() throws Exception {
        MainActivity main = main();
        FrameLayout unityFrame = main.findViewById(R.id.flUnityView);
        assertTrue(unityFrame.getChildAt(0) instanceof UnityPlayer);
        // Resuming must reach the ad manager, and QuickSDK must be set up with the activity's own
        // product code and key.
        assertTrue(AppHost.printed().contains("DefaultAdManager onResume"));
        assertTrue(AppHost.printed().contains("QuickSDK init product_code=" + main.getProductCode()
                + " product_key=" + main.getProductKey()));
        // Back must reach the SDK's exit call and also close the activity.
        main.onBackPressed();
        assertTrue(AppHost.printed().contains("Sdk.exit"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void toastCommandShowsItsTextAlsoFromUnitysThread() throws Exception {
        final MainActivity main = main();
        main.recieveMessageFromUnity(10, "你好, game");
        assertEquals("你好, game", ShadowToast.getTextOfLatestToast());
        // The same command, sent from a thread other than the main one, must still end in a toast.
        Thread unity = new Thread(() -> main.recieveMessageFromUnity(10, "from Unity"));
        unity.start();
        unity.join();
        // Running the main looper lets any work handed to it from that thread finish before the
        // toast is read.
        AppHost.pass(50);
        assertEquals("from Unity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventCommandReachesCallPlugin() throws Exception {
        main().recieveMessageFromUnity(40, "level_up");
        // The event name reaches callPlugin with 20000 and a fixed one-entry map; the await fails
        // after 10 s.
        AppHost.await("Extend.callPlugin 20000 [level_up, {key1=value1}]");
    }

    @Test
    public void qqCommandsOpenQQLinks() {
        MainActivity main = main();
        main.recieveMessageFromUnity(41, "groupKey9");
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertTrue(group.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The group key ends the encoded query unchanged, right after k%3D.
        assertTrue(group.getDataString().endsWith("k%3DgroupKey9"));
        main.recieveMessageFromUnity(42, "10001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void publicCallsAnswerTheGame() throws Exception {
        MainActivity main = main();
        String id = main.getCpOrderID();
        // An order id is the product key followed by 32 lowercase hex digits, and each call gives
        // a new one.
        assertTrue(id, id.matches(main.getProductKey() + "[0-9a-f]{32}"));
        assertNotEquals(id, main.getCpOrderID());
        // On a fresh activity both flags read false.
        assertEquals(false, main.getVideoFlag());
        assertEquals(false, main.getIntersFlag());
        main.jumpGameCenter();
        // jumpGameCenter must print the Extend.callFunction call with 304.
        assertTrue(AppHost.printed().contains("Extend.callFunction 304"));
    }
}
