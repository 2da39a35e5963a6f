/*
 * Reads a string from the application's manifest meta-data. It gives null when the package has no
 * meta-data bundle or the key is missing.
 */
package com.lordarex.sdk.platform;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class QpyServerBase {

    /** The manifest's application meta-data named key, or null when there is none. */
    public static String getServerBaseUrl(Activity activity, String key) {
        try {
            // Without GET_META_DATA the metaData bundle is not filled in.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
