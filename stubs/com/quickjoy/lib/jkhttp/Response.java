/* Stand-in for jkhttp's Response: an HTTP status and its body. */
package com.quickjoy.lib.jkhttp;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public JSONObject asJsonObject() throws JSONException {
        return new JSONObject(body);
    }
}
