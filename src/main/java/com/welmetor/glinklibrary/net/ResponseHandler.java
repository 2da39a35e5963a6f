/*
 * Runs on a Handler's looper and turns a finished HTTP call into exactly one callback on the
 * pending request's ResultCallback. It also records a code in NetClient.errorCode: -2 for no
 * response, -1 for a non-JSON body, -3 for an unsuccessful status, and otherwise the id of the
 * server's error object. A successful body must carry "result" equal to "true" and a "data" field.
 * The data is converted with Gson unless the requested class is String, cached under the first
 * cache key and passed to onSuccess. Messages whose what is not 1 are ignored.
 */
package com.welmetor.glinklibrary.net;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quickjoy.lib.jkhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler extends Handler {
    /**
     * Shared NetClient whose errorCode and cache this handler writes.
     */
    public final NetClient client;

    public ResponseHandler(NetClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A message with what 1 must carry a NetClient.PendingResponse in obj.
                NetClient.PendingResponse response = (NetClient.PendingResponse) msg.obj;
                final ResultCallback callback = response.callback;
                final Response rsp = response.httpResponse;

                if (rsp == null) {
                    client.errorCode = -2;
                    callback.onFailure("网络错误");
                    break;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = rsp.asJsonObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                    client.errorCode = -1;
                    callback.onFailure("非JSON格式返回");
                    return;
                }
                // An unsuccessful status gives error -3, with the whole JSON body as the failure
                // message.
                if (!rsp.isSuccessful()) {
                    client.errorCode = -3;
                    callback.onFailure(jsonObject.toString());
                }else {
                    Gson gson = new Gson();
                    String resultStr = "";
                    String dataStr = "";
                    String result = "";
                    Object data = dataStr;
                    try {
                        // If "result" is missing, resultStr stays "" and the error branch runs. If
                        // only "data" is missing, resultStr may be "true" while dataStr stays "",
                        // so the String case gets "" and Gson turns "" into null.
                        resultStr = jsonObject.getString("result");
                        dataStr = jsonObject.getString("data");
                        result = dataStr;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // org.json getString also returns a JSON boolean true as "true", so both forms
                    // pass.
                    if ("true".equals(resultStr)) {
                        if (!"java.lang.String".equals(response.dataClass.getName())) {
                            data = gson.fromJson(dataStr, response.dataClass);
                        } else {
                            data = result;
                        }
                        // cacheKeys must not be null. Only its first key is used.
                        if (response.cacheKeys.length >= 1) {
                            client.cache.put(response.cacheKeys[0], data);
                        }
                        callback.onSuccess(data);
                    } else {
                        data = "";
                        try {
                            // The "error" field is read as text and parsed again. For example,
                            // {"id":1001,"message":"x"} gives onFailure("x") with errorCode 1001.
                            // If "id" is missing, the message is still sent and errorCode keeps
                            // its old value.
                            result = jsonObject.getString("error");
                            JSONObject errorJson = new JSONObject(result);
                            data = errorJson.getString("message");
                            client.errorCode = errorJson.getInt("id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onFailure((String) data);
                    }
                }
                break;
        }
    }
}
