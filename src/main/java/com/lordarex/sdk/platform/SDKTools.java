/*
 * Shows and hides a modal progress dialog. The caller keeps the returned dialog and passes it back
 * to hide it.
 */
package com.lordarex.sdk.platform;

import android.app.Activity;
import android.app.ProgressDialog;

public class SDKTools {

    public static ProgressDialog showProgressTip(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // Back cannot dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
