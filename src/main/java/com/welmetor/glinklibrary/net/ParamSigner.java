/*
 * Builds the request body for server calls. Callers fill params, and buildSignedQuery adds version
 * fields and a device id, then appends a signature. The device id is the upper-case MD5 hex of
 * build fields, the telephony ids if they can be read, the android id and the serial. The
 * signature is the lower-case MD5 of every param, sorted by key and joined as key=value&, with the
 * salt appended. The query itself lists the same pairs in HashMap iteration order, which may
 * differ from the signed order.
 */
package com.welmetor.glinklibrary.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welmetor.glinklibrary.utils.ADLog;
import com.welmetor.glinklibrary.utils.DeviceUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class ParamSigner {
    /**
     * When false, buildSignedQuery adds no sdkVersion, appVersion or deviceId and signs only what
     * callers put in.
     */
    public boolean deviceIdEnabled = true;
    /**
     * Appended last to the signing text, so changing it changes every sign value.
     */
    public String salt = "SIGN_SALT_PLACEHOLDER";
    /**
     * Values are written through their toString text, with no encoding, both in the query and in
     * the signing text.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public Context context;

    public ParamSigner(Context context) {
        this.context = context;
    }

    /**
     * Returns "k1=v1&…&sign=<md5>". The puts below overwrite any caller values under the same
     * keys.
     */
    public final String buildSignedQuery() {
        if (deviceIdEnabled) {
            params.put("sdkVersion", "1");
            params.put("appVersion", "1");
            // device id: upper-case MD5 over build info, telephony ids, android id and serial
            String deviceId = "";
            try {
                // If MD5 is unavailable, digest stays null and deviceId stays "".
                MessageDigest digest = null;
                try {
                    digest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                if (digest != null) {
                    String buildInfo = "" + Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE
                            + Build.DISPLAY + Build.ID + Build.MANUFACTURER;
                    // "phone" is the value of Context.TELEPHONY_SERVICE.
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    String imei = "";
                    String simSerial = "";
                    String subscriberId = "";
                    // Below API 23 there is no runtime permission check. If an id getter returns
                    // null, it counts as empty below and becomes "null".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                        // Newer Android versions refuse these ids to ordinary apps even with the
                        // permission; the id is then made from the other parts.
                        try {
                            imei = telephonyManager.getDeviceId();
                            simSerial = telephonyManager.getSimSerialNumber();
                            subscriberId = telephonyManager.getSubscriberId();
                        } catch (SecurityException ignored) {
                        }
                    }
                    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    if ("9774d56d682e549c".equals(androidId)) {
                        // The random stand-in is kept, so the device id stays the same.
                        SharedPreferences prefs = context.getSharedPreferences("com_share", Context.MODE_PRIVATE);
                        androidId = prefs.getString("GLink_android_id", null);
                        if (androidId == null) {
                            Random random = new Random();
                            // Three random ints in unpadded hex, so the saved id is 3 to 24
                            // characters long.
                            androidId = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt())
                                    + Integer.toHexString(random.nextInt());
                            prefs.edit().putString("GLink_android_id", androidId).apply();
                        }
                    }
                    String serial = null;
                    try {
                        // Reads a system property by reflection. Any failure leaves serial null,
                        // which becomes "null" below.
                        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                        serial = (String) systemProperties.getMethod("get", String.class, String.class)
                                .invoke(systemProperties, "ro.serialno", "unknown");
                    } catch (Exception ignored) {
                    }
                    // Each missing part is written as the literal "null". For example, without
                    // telephony access the text is buildInfo + "nullnullnull" + androidId +
                    // serial.
                    String plain = buildInfo + (TextUtils.isEmpty(imei) ? "null" : imei)
                            + (TextUtils.isEmpty(simSerial) ? "null" : simSerial)
                            + (TextUtils.isEmpty(subscriberId) ? "null" : subscriberId)
                            + (TextUtils.isEmpty(androidId) ? "null" : androidId)
                            + (TextUtils.isEmpty(serial) ? "null" : serial);
                    digest.update(plain.getBytes(), 0, plain.length());
                    byte[] hash = digest.digest();
                    String hex = new String();
                    // Values up to 15 get a leading "0", so each byte gives exactly two hex digits
                    // (0x0a gives "0a") and the result is 32 characters long.
                    for (int i = 0; i < hash.length; i++) {
                        int value = 0xff & hash[i];
                        if (value <= 15) {
                            hex = hex + "0";
                        }
                        hex = hex + Integer.toHexString(value);
                    }
                    // Locale.ENGLISH keeps upper-casing the same whatever the device locale is.
                    deviceId = hex.toUpperCase(Locale.ENGLISH);
                }
            } catch (Exception e) {
                ADLog.log_E("getDeviceUniqueId  Exception " + e.toString());
                // deviceId is still put, as "", after a failure.
                deviceId = "";
            }
            params.put("deviceId", deviceId);
        }

        // The query already ends in "&", so "sign=" can be appended directly.
        String queryStr = buildQueryStr();
        // With no params, the sign is null and the result is just "sign=null".
        String sigStr = params != null && params.size() != 0 ? DeviceUtils.md5(buildSignPlain(salt)) : null;

        return queryStr + "sign=" + sigStr;
    }

    private String buildSignPlain(String salt) {
        if (params == null || params.size() == 0)
            return null;

        // TreeMap orders keys by natural String order. For example, params {b=2, a=1} with salt S
        // give "a=1&b=2&S" as the signing text.
        Map map = new TreeMap();
        map.putAll(params);
        Set set = map.keySet();
        StringBuffer str = new StringBuffer();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            str.append(key);
            str.append("=");
            str.append(map.get(key));
            str.append("&");
        }
        str.append(salt);

        return str.toString();
    }

    private String buildQueryStr() {
        StringBuffer str = new StringBuffer();
        try {
            // HashMap iteration order is not sorted and need not match the order used for the
            // signature.
            for (Object key : params.keySet()) {
                str.append(key);
                str.append("=");
                str.append(params.get(key));
                str.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str.toString();
    }
}
