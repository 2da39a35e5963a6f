/*
 * Integer codes shared between the Java side and the game; MAdsManager passes BannerAD,
 * Interstitial and RewardedVideo to UnityInterface adFailed and adSuccess to say which ad type a
 * result belongs to.
 */
package com.lordarex.sdk;

public class Constants {

    public final static String versionCode = "v0.0.1";

    public  static final int InitAD       = 0;
    public  static final int BannerAD     = 1;
    public  static final int RewardedVideo = 2;
    public  static final int Interstitial = 3;
    public  static final int HideBanner = 5;
    public  static final int ToastMessage = 10;
    public static final int UserInfo = 20;
    public static final int Pay = 21;
    public static final int PropDelivered = 22;
    public static final int PayResult     = 23;
    public static final int Gift = 24;
    public static final int CheckFailedOrders = 25;
    public static final int FetchResourceFile = 26;
    public static final int LoginSuccess = 27;

    public static final int Event = 40;
    public static final int QQGroup = 41;
    public static final int QQ = 42;
}
