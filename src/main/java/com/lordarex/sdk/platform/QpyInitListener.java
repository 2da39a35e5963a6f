/*
 * Callbacks through which QpySingle reports pay results, the login token, gift replies and
 * resource file lists.
 */
package com.lordarex.sdk.platform;

public interface QpyInitListener {

    void onSinglePayResult(int result, String data);

    void onLoginSuccess(String serverToken);

    void onGiftResult(String msg);

    void onFetchResourceFileList(String resourceFileList);
}
