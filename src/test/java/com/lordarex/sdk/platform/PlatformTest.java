/*
 * Each test starts a fresh MainActivity after the rule has reset the captured output and
 * singletons. It then drives the activity with recieveMessageFromUnity commands or QpyProxy.check,
 * and waits through AppHost.await for the JSON that the app prints back to the game or for its log
 * lines. Stored orders are read straight from StoreUtils under paystorekey. The test server's
 * paidOrders set decides which orders count as paid.
 */
package com.lordarex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordarex.sdk.AppHost;
import com.lordarex.sdk.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The game's account, order, gift and file-list commands, through MainActivity and QpySingle. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * A game user for command 20; neither its token nor the token the server sends back may appear
     * in the log.
     */
    private static final String USER = "{\"userName\":\"p1\",\"userId\":\"u1\",\"token\":\"tok-u1\"}";
    @Rule
    public final AppHost.Running app = new AppHost.Running();
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Command 21 with a fixed goods line, where only the order id varies.
     */
    private void order(String id) {
        main.recieveMessageFromUnity(21, "{\"goodsId\":\"g1\",\"goodsName\":\"gems\",\"price\":6,\"extrasParams\":\"x\",\"cpOrderID\":\"" + id + "\"}");
    }

    private boolean stored(String id) {
        // The id is matched with its quotes, so that o1 does not match a stored o10.
        return StoreUtils.getString(main, "paystorekey").contains("\"" + id + "\"");
    }

    /**
     * The pay answer as the game receives it, with the inner JSON escaped as a string. For
     * example, payResult(1, "o4") yields
     * {"type":21,"content":"{\"payResult\":1,\"goodsId\":\"g1\",\"orderId\":\"o4\"}"}.
     */
    private static String payResult(int result, String id) {
        return "{\"type\":21,\"content\":\"{\\\"payResult\\\":" + result + ",\\\"goodsId\\\":\\\"g1\\\",\\\"orderId\\\":\\\"" + id + "\\\"}\"}";
    }

    @Test
    public void userInfoBringsTheServerTokenAndNoTokenIsLogged() throws Exception {
        main.recieveMessageFromUnity(20, USER);
        String printed = AppHost.await("{\"type\":27,\"content\":\"");
        // The type 27 answer carries a 32-hex token, which is kept so the log can be searched for
        // it below.
        Matcher token = Pattern.compile("\\{\"type\":27,\"content\":\"([0-9a-f]{32})\"}").matcher(printed);
        assertTrue(token.find());
        assertEquals("u1", QpyUserInfo.getInstance().getUserId());
        // Waiting for this log line ensures that the token step has logged before the log is
        // scanned.
        AppHost.await("token ===================");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("tok-u1") || item.msg.contains(token.group(1)));
        }
    }

    @Test
    public void orderIsStoredLocally() {
        order("o1");
        assertTrue(stored("o1"));
    }

    @Test
    public void payResultIsCheckedWithTheServerPaidOrNot() throws Exception {
        main.recieveMessageFromUnity(20, USER);
        order("unpaid");
        main.recieveMessageFromUnity(23, "{\"resultCode\":0,\"cpOrderId\":\"unpaid\"}");
        // An order that the server does not list as paid answers payResult 1; one added to
        // paidOrders answers 0.
        AppHost.await(payResult(1, "unpaid"));
        StandInServer.paidOrders.add("paid");
        order("paid");
        main.recieveMessageFromUnity(23, "{\"resultCode\":0,\"cpOrderId\":\"paid\"}");
        AppHost.await(payResult(0, "paid"));
    }

    @Test
    public void deliveredPropRemovesTheOrderAndNotifiesTheServer() throws Exception {
        main.recieveMessageFromUnity(20, USER);
        order("o3");
        main.recieveMessageFromUnity(22, "o3");
        // The order is removed at once, before any network answer arrives.
        assertFalse(stored("o3"));
        AppHost.await("notifyProp {gameId=27618532, uid=u1, productCode=");
        AppHost.await("prop complete");
    }

    @Test
    public void giftCodeIsExchangedOnceAndShortCodesIgnored() throws Exception {
        main.recieveMessageFromUnity(20, USER);
        main.recieveMessageFromUnity(24, "GIFT2026");
        String printed = AppHost.await("{\"type\":24,");
        // The first exchange must give a positive propNumber.
        assertTrue(printed.matches("(?s).*\\{\"type\":24,\"content\":\"\\{\\\\\"propNumber\\\\\":[1-9]\\d*,.*"));
        main.recieveMessageFromUnity(24, "GIFT2026");
        AppHost.await("该兑换码已使用");
        AppHost.await("{\\\"propNumber\\\":0");
        // The seven-character code must not reach the server, so only the two earlier exchanges
        // appear in the printed requests.
        main.recieveMessageFromUnity(24, "SHORT07");
        AppHost.pass(500);
        assertEquals(2, AppHost.printed().split("/exchangeGiftbag").length - 1);
    }

    @Test
    public void giftNetworkFailureStillAnswersPropNumberZero() throws Exception {
        // With the server stopped the exchange fails, yet the game still gets propNumber 0 with
        // the network message.
        app.server.stop(0);
        main.recieveMessageFromUnity(24, "GIFT2027");
        AppHost.await("{\"type\":24,\"content\":\"{\\\"propNumber\\\":0,\\\"msg\\\":\\\"验证失败,请检查网络!\\\"}\"}");
    }

    @Test
    public void storedOrdersAreCheckedAutomaticallyAfterThreeSeconds() throws Exception {
        main.recieveMessageFromUnity(20, USER);
        order("o4");
        main.recieveMessageFromUnity(25, "");
        AppHost.pass(2000);
        // At 2000 ms no check for o4 has been sent yet; the await then allows up to 10 s more for
        // the answer.
        assertFalse(AppHost.printed().contains("gameOrder=o4"));
        AppHost.await(payResult(1, "o4"));
    }

    @Test
    public void resourceFileListComesFromTheServer() throws Exception {
        main.recieveMessageFromUnity(26, "{\"gameName\":\"demo\",\"versionCode\":\"1.0\"}");
        String printed = AppHost.await("{\"type\":26,");
        // The list must name both files that the server answers with.
        assertTrue(printed.contains("config.json") && printed.contains("level1.txt"));
    }

    @Test
    public void tenthStatus400DropsTheOrderEvenAcrossARestart() throws Exception {
        // With an empty user, nine checks still leave o5 stored.
        main.recieveMessageFromUnity(20, "{\"userName\":\"\",\"userId\":\"\",\"token\":\"\"}");
        order("o5");
        for (int i = 0; i < 9; i++) {
            QpyProxy.check("o5");
        }
        assertTrue(stored("o5"));
        // The reset clears the singletons, and the check in the new activity then drops the order,
        // so the count of earlier checks must be kept outside those singletons.
        AppHost.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.recieveMessageFromUnity(20, "{\"userName\":\"\",\"userId\":\"\",\"token\":\"\"}");
        QpyProxy.check("o5");
        assertFalse(stored("o5"));
    }

    @Test
    public void supplyCountOfEightDropsTheOrder() throws Exception {
        main.recieveMessageFromUnity(20, USER);
        order("o6");
        // Five checks come before the pay result. The server's answer then reports supplyNum 8,
        // the game gets payResult 1, and the order is no longer stored.
        for (int i = 0; i < 5; i++) {
            QpyProxy.check("o6");
        }
        main.recieveMessageFromUnity(23, "{\"resultCode\":0,\"cpOrderId\":\"o6\"}");
        AppHost.await("supplyNum\":8");
        AppHost.await(payResult(1, "o6"));
        assertFalse(stored("o6"));
    }
}
