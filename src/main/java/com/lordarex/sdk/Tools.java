/*
 * Opens QQ through its URI schemes. Each public method builds the URI from its argument and hands
 * it to open, which starts a VIEW intent and only logs when no installed app takes the scheme.
 */
package com.lordarex.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Tools {

    /** Opens QQ's join-group page for the group's key. */
    public static void openQQGroup(Activity activity, String key) {
        // The key is appended as it is, not encoded, so it must already be safe inside the URI.
        open(activity, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
    }

    /** Opens a QQ chat with the number qq. */
    public static void openQQ(Activity activity, String qq) {
        open(activity, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    private static void open(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Log.e("Tools", "QQ is not installed: " + e);
        }
    }
}
