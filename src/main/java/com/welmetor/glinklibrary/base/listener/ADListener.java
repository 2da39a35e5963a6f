package com.welmetor.glinklibrary.base.listener;

/** The answer to GLinkADManager.init. */
public interface ADListener {
    void Success();

    void Failed(String msg);
}
