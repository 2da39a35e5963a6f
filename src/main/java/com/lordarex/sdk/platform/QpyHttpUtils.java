/*
 * Sends a blocking form-encoded POST and reads the whole reply as text. The body is built from the
 * map first, then written on a connection with 10 s connect and read timeouts. Any failure on the
 * way ends in null, including an HTTP error status, which makes getInputStream throw.
 */
package com.lordarex.sdk.platform;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class QpyHttpUtils {

    /**
     * Blocking form-encoded POST of params (none when null). Returns the response body, or null when
     * the request fails. The callers' int is not read.
     */
    public static String httpPost(String url, Map params, int type) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    // Pairs are joined with & in the map's iteration order. For example, {a=1,
                    // b="x y"} gives a=1&b=x+y, and a null value gives a=.
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key.toString(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // The \A delimiter makes the whole stream one token. An empty body leaves no token, so
            // the empty string is returned.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            Log.e("QPY", "httpPost failed: " + url + " " + e);
            return null;
        }
    }
}
