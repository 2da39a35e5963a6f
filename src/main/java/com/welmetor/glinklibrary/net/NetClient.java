package com.welmetor.glinklibrary.net;

import android.content.Context;

import com.quickjoy.lib.jkhttp.Response;
import com.welmetor.glinklibrary.utils.ADLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Sends each request on a background thread and hands the result to its ResponseHandler as
 * message 1; the handler is created with the client, on the main thread (GLinkADManager's
 * initApplication), so the callbacks run there.
 */
public class NetClient {
    private static NetClient instance;

    public Context context;
    public int errorCode;
    public HashMap<String, Object> cache = new HashMap<>();
    private final ResponseHandler handler = new ResponseHandler(this);

    /** A request's answer on its way to the handler; httpResponse stays null when it failed. */
    public static class PendingResponse {
        public ResultCallback callback;
        public Response httpResponse;
        public Class<?> dataClass;
        public String[] cacheKeys;
    }

    public static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    /** POSTs the form-encoded query to url; the answer's data reaches the callback as dataClass. */
    public void post(final String url, final String query, Class<?> dataClass, ResultCallback callback,
                     String... cacheKeys) {
        final PendingResponse pending = new PendingResponse();
        pending.callback = callback;
        pending.dataClass = dataClass;
        pending.cacheKeys = cacheKeys;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    pending.httpResponse = new Response(code, scanner.hasNext() ? scanner.next() : "");
                } catch (Exception e) {
                    ADLog.log_E("request failed: " + url + " " + e);
                }
                handler.obtainMessage(1, pending).sendToTarget();
            }
        }).start();
    }
}
