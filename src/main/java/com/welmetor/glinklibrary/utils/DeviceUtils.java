/*
 * Static helpers for the request and storage code: reading an ad id text from assets, lower-case
 * MD5 hex, AES/ECB decryption of Base64 text, and an IMEI read that falls back to a random id.
 */
package com.welmetor.glinklibrary.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils {



    /**
     * A missing asset gives "unknow". A read error partway returns what was read so far. The text
     * is returned unchanged, including any trailing newline.
     */
    public static String readAdId(Context context) {
        InputStream is;
        try {
            is = context.getAssets().open("quickgame_sdk/ad_id.txt");
        } catch (IOException e) {
            ADLog.log_E("ad_id.txt is not exist :"+e.toString());
            return "unknow";
        }
        int lenght = 0;
        byte[] buffer = new byte[100];
        StringBuffer sb = new StringBuffer();
        try {
            while ((lenght = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, lenght, "utf-8"));
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Returns 32 lower-case hex characters computed over the UTF-8 bytes. For example, a byte
        // 0x05 becomes "05".
        byte[] hash = digest.digest();

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            if (Integer.toHexString(0xFF & hash[i]).length() == 1)
                hex.append("0").append(Integer.toHexString(0xFF & hash[i]));
            else
                hex.append(Integer.toHexString(0xFF & hash[i]));
        }

        return hex.toString();
    }

    /**
     * The key bytes use the platform default charset, and AES accepts only 16, 24 or 32 of them.
     * Any failure, such as a bad key length, bad Base64 or bad padding, returns "" instead of
     * throwing.
     */
    public static String aesDecrypt(String content, String gAesKey) {
        Cipher cipher = null;
        byte[] result = null;
        try {
            SecretKeySpec securekey = new SecretKeySpec(gAesKey.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//创建密码器
            cipher.init(Cipher.DECRYPT_MODE, securekey);//初始化
            result = cipher.doFinal(android.util.Base64.decode(content, android.util.Base64.DEFAULT));
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return result == null ? "" : new String(result);
    }

    /**
     * From API 23 on, without READ_PHONE_STATE, or from API 29 on in any case, it returns a fresh
     * random 32-hex id. Otherwise it returns getDeviceId, which may be null. An exception also
     * gives a random id. Because the random ids are new on every call, they are not stable between
     * calls.
     */
    public static String getImei(Context context) {
        String imei;
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
            if (sdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    imei = UUID.randomUUID().toString();
                    imei = imei.replace("-", "");
                    return DeviceUtils.md5(imei);
                } else if (sdkVersion >= Build.VERSION_CODES.Q){
                    imei = UUID.randomUUID().toString();
                    imei = imei.replace("-", "");
                    return DeviceUtils.md5(imei);
                }
            }

            imei = mTelephonyMgr.getDeviceId();
        } catch (Exception e){
            imei = UUID.randomUUID().toString();
            imei = imei.replace("-", "");
            imei = DeviceUtils.md5(imei);
            ADLog.log_E("getImei Exception : "+e.toString());
        }
        return imei;
    }

}
