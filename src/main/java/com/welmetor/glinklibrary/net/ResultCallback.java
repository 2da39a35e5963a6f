/*
 * How NetClient's post answers: onSuccess with the data, or onFailure with a message.
 */
package com.welmetor.glinklibrary.net;

public interface ResultCallback {
    void onSuccess(Object data);

    void onFailure(String msg);
}
