/*
 * A splash screen with a transparent background. If the app's task is already running and a
 * launcher MAIN intent starts this activity again, onCreate finishes it at once, so the existing
 * task is brought back. Otherwise, when the splash ends, onSplashStop opens GlinkSplashActivity
 * and closes this screen.
 */
package com.lordarex.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.welmetor.glinklibrary.utils.ADLog;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ADLog.log_E("1111=============== 闪屏1");
        ADLog.log_D("=============== isTaskRoot() " + isTaskRoot()+ "  getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) "+
                getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)+ "  getIntent().getAction()!= null  " + (getIntent().getAction()!= null) +
                "   getIntent().getAction().equals(Intent.ACTION_MAIN)  "+Intent.ACTION_MAIN.equals(getIntent().getAction()) );

        // This is the launcher relaunch case: the activity is not the root of its task but was
        // started by the launcher's MAIN intent.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            ADLog.log_D("=============== 闪屏2");
            finish();
            return;
        }
    }

    @Override
    public void onSplashStop() {
        // The same test as in onCreate; in that case the activity has already finished, so nothing
        // is started.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            ADLog.log_D("=============== onSplashStop");
        }else{
            // Finishing after the start keeps the splash screen out of the back stack.
            Intent intent = new Intent(this, GlinkSplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
