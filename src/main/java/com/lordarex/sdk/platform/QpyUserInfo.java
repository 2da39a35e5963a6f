package com.lordarex.sdk.platform;

import com.quicksdk.utility.AppConfig;

/**
 * The process-wide user: MainActivity sets id, name and token from the game (command 20); the game
 * code and key are QuickSDK's product_code and product_key.
 */
public class QpyUserInfo {
    private static QpyUserInfo instance;

    private String userId;
    private String userName;
    private String userToken;

    public static QpyUserInfo getInstance() {
        if (instance == null) {
            instance = new QpyUserInfo();
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getGameCode() {
        return AppConfig.getInstance().getConfigValue("product_code");
    }

    public String getGameKey() {
        return AppConfig.getInstance().getConfigValue("product_key");
    }
}
