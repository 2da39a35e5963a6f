package com.lordarex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lordarex.sdk.platform.QpySingle;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

/**
 * Plays the Android host for the start and the tests: starts the activities that the app asks
 * for, grants permissions and lets time pass. For the tests it keeps what the app prints (its log,
 * messages to Unity, the stand-ins' calls) in place of stdout.
 */
public class AppHost {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** What the app printed since the last reset. */
    public static String printed() throws Exception {
        synchronized (printed) {
            return printed.toString("UTF-8");
        }
    }

    /**
     * Keeps what the app prints from now on, and forgets what it printed and the process-wide
     * singletons of an earlier test (Robolectric keeps static fields across tests), stopping the
     * old order-check timer.
     */
    public static void reset() throws Exception {
        synchronized (printed) {
            printed.reset();
        }
        if (!(System.out instanceof Capture)) {
            System.setOut(new Capture());
        }
        ShadowLog.stream = System.out;
        Field timer = QpySingle.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(QpySingle.getInstance())).cancel();
        for (String name : new String[]{"com.lordarex.sdk.platform.QpySingle", "com.lordarex.sdk.MAdsManager",
                "com.lordarex.sdk.platform.QpyUserInfo"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Around each test: reset, and the stand-in server running. */
    public static class Running extends ExternalResource {
        public HttpServer server;

        @Override
        protected void before() throws Throwable {
            reset();
            server = StandInServer.start();
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    /** Keeps what is printed, in place of stdout. */
    private static class Capture extends PrintStream {
        Capture() throws Exception {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (printed) {
                        printed.write(b);
                    }
                }
            }, true, "UTF-8");
        }
    }

    /** Lets ms pass on the main looper and in real time, so background work can answer meanwhile. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the app has printed text (10 s at the most); returns all it printed. */
    public static String await(String text) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (printed().contains(text)) {
                return printed();
            }
            pass(50);
        }
        throw new AssertionError("never printed: " + text + "\n" + printed());
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Answers the activity's permission request with result for both, the way the system does. */
    public static void answerPermissions(Activity activity, int result) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 1), ClassParameter.from(Intent.class, data));
    }

    /** Starts the activity that from asked for last, the way the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + expected.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The launcher's start, through the splash, the permission prompt, the splash ad and the agreement. */
    public static MainActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        pass(1100);
        GlinkSplashActivity glink = follow(splash, GlinkSplashActivity.class);
        if (shadowOf(glink).getLastRequestedPermission() != null) {
            grantPermissions();
            answerPermissions(glink, PackageManager.PERMISSION_GRANTED);
        }
        for (int i = 0; i < 200 && !glink.isFinishing(); i++) {
            pass(100);
        }
        AgreementActivity agreement = follow(glink, AgreementActivity.class);
        agreement.findViewById(R.id.btn_enter).performClick();
        MainActivity main = follow(agreement, MainActivity.class);
        pass(3000);
        return main;
    }
}
