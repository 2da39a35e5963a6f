package com.welmetor.glinklibrary.base.listener;

/** The callbacks that every kind of ad gives. */
public interface BaseListener {
    void onReady();

    void onFail(String code, String msg);

    void onClicked();

    void onShow();

    void onClose();
}
