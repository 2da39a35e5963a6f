/*
 * Static HTTP calls to the game server. Most of them post a form of QpyUserInfo fields through
 * QpyHttpUtils.httpPost to a path under QpySingle.getServerURL(), then read a JSON reply whose
 * integer status is 200 on success. Two replies feed back into QpySingle: a login token goes to
 * setServerToken, and a status 400 reply to an order query goes to addCheckOrder. Each method
 * catches its own exceptions and returns null or false, so callers see a failure only as a missing
 * result.
 */
package com.lordarex.sdk.platform;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QpyProxy {

    /**
     * Runs on the worker thread that QpySingle.sendUserInfo starts. Only the key set of the form
     * is logged, not its values.
     */
    public static String sendUserInfo() {

        String ret = null;
        try {
            Map postValues = new HashMap();
            postValues.put("uid", QpyUserInfo.getInstance().getUserId());
            postValues.put("username", QpyUserInfo.getInstance().getUserName());
            postValues.put("gameId", QpyUserInfo.getInstance().getGameKey());
            postValues.put("productCode", QpyUserInfo.getInstance().getGameCode());
            postValues.put("token", QpyUserInfo.getInstance().getUserToken());

            Log.e("QPY", "user into ========" + postValues.keySet());
            String responce = QpyHttpUtils.httpPost(QpySingle.getInstance().getServerURL() + "/quick-game-server/mobile/quickuser/getLoginToken", postValues, 0);
            Log.e("QPY", "token result===================" + (responce == null ? "null" : "received"));
            if (responce != null && !TextUtils.isEmpty(responce)) {
                ret = ParseUserResult(responce);

            }
        } catch (Exception e) {
            Log.e("QPY", "ascserver check exception.", e);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Expects a reply like {"status":200,"data":"<token>"}. If status is missing or not an
     * integer, getInt throws and the catch absorbs it. On success the token goes to
     * QpySingle.setServerToken, which stores it and calls the listener's onLoginSuccess.
     */
    private static String ParseUserResult(String responce) {
        String ret = null;
        try {

            JSONObject jsonObj = new JSONObject(responce);
            int state = jsonObj.getInt("status");
            if (state == 200) {
                if (jsonObj.isNull("data")) {
                    Log.d("QPY", "check failed. the data is null");
                } else {

                    String token = jsonObj.getString("data");
                    if (token != null) {
                        QpySingle.getInstance().setServerToken(token);
                        Log.e("QPY", "token =================== received");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A null orderId returns null without sending a request. The result is also null after a
     * network failure, an empty reply, any status other than 200, or a 200 reply without data, so
     * callers treat null as "no answer yet".
     */
    public static UCheckResult check(String orderId) {
        UCheckResult ret = null;

        if (orderId == null) {
            return ret;
        }
        try {

            Map postValues = new HashMap();
            postValues.put("uid", QpyUserInfo.getInstance().getUserId());
            postValues.put("gameId", QpyUserInfo.getInstance().getGameKey());
            postValues.put("productCode", QpyUserInfo.getInstance().getGameCode());
            postValues.put("gameOrder", orderId);
            String responce = QpyHttpUtils.httpPost(QpySingle.getInstance().getServerURL() + "/quick-game-server/mobile/quickorder/payQuery", postValues,1);

            if (!TextUtils.isEmpty(responce)) {
                ret = ParseCheckResult(responce, orderId);
            }
        } catch (Exception e) {
            Log.e("QPY", "ascserver check exception.", e);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * For status 200 the data object supplies orderState and supplyNum, and optInt gives 0 for a
     * missing field: {"status":200,"data":{}} becomes UCheckResult(0, 0), which QpySingle reads as
     * unpaid. Status 400 returns null, and addCheckOrder counts the reply, dropping the stored
     * order on the tenth one.
     */
    private static UCheckResult ParseCheckResult(String responce, String orderId) {
        UCheckResult ret = null;
        Log.e("QPY", "check ================================" +responce);
        try {

            JSONObject jsonObj = new JSONObject(responce);
            int state = jsonObj.getInt("status");
            if (state == 200) {
                if (jsonObj.isNull("data")) {
                    Log.d("QPY", "check failed. the data is null");
                } else {
                    JSONObject jsonData = jsonObj.getJSONObject("data");
                    int orderState = jsonData.optInt("orderState");
                    int supplyOrderNum = jsonData.optInt("supplyNum");
                    ret = new UCheckResult(orderState, supplyOrderNum);
                }

            }else if (state == 400){
                QpySingle.getInstance().addCheckOrder(orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true only when the server answers status 200. A null or empty id returns false at
     * once without a request, and any exception also yields false. QpySingle only logs this value.
     */
    public static boolean completeProp(final String orderId) {
        try {
            if (orderId == null || orderId.isEmpty()) {
                return false;
            }
            Map postValues = new HashMap();
            postValues.put("uid", QpyUserInfo.getInstance().getUserId());
            postValues.put("gameId", QpyUserInfo.getInstance().getGameKey());
            postValues.put("productCode", QpyUserInfo.getInstance().getGameCode());
            postValues.put("gameOrder", orderId);
            String responce = QpyHttpUtils.httpPost(QpySingle.getInstance().getServerURL() + "/quick-game-server/mobile/quickorder/notifyProp", postValues,1);

            Log.d("QPY", "The completeProp result is " + responce);
            if (responce != null && !TextUtils.isEmpty(responce)) {
                JSONObject jsonObj = new JSONObject(responce);
                int state = jsonObj.getInt("status");
                if (state == 200) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("QPY", "ascserver completePay exception.", e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the redeem code with the user's id, name and game key; no product code is sent here.
     * The reply goes to parseGiftResult unchecked, and any failure to read it ends as null.
     */
    public static String getGiftInfo(String code)
    {
        String msg = null;
        try
        {

            Map postValues = new HashMap();
            postValues.put("uid", QpyUserInfo.getInstance().getUserId());
            postValues.put("username", QpyUserInfo.getInstance().getUserName());
            postValues.put("redeemCode", code);
            postValues.put("gameId", QpyUserInfo.getInstance().getGameKey());


            String result = QpyHttpUtils.httpPost(QpySingle.getInstance().getServerURL() + "/quick-game-server/mobile/quickgiftbag/exchangeGiftbag", postValues,1);
            Log.d("QPY", "The gift result is " + result);
            msg = parseGiftResult(result);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * On status 200 the top-level msg is copied into the data object, and that object's text is
     * returned. For example, status 200 with msg "ok" and data {"propNumber":1} gives an object
     * holding propNumber 1 and msg "ok". Any other status logs the server's msg and returns null;
     * GetGiftTask then substitutes its own message.
     */
    private static String parseGiftResult(String result) {
        String msg = null;
        try
        {
            JSONObject jsonObj = new JSONObject(result);
            int state = jsonObj.getInt("status");
            if (state != 200)
            {
                String failMsg = jsonObj.getString("msg");
                Log.d("QPY", "get gift failed. the msg is " + failMsg);
            }
            else
            {
                JSONObject jsonData = jsonObj.getJSONObject("data");
                jsonData.put("msg", jsonObj.getString("msg"));
                msg = jsonData.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Sends the prefix in the query string of a POST with no form map. For example, gameName "g"
     * and versionCode "3" give prefix=/g/3/. The raw reply is returned unparsed, or null on any
     * exception.
     */
    public static String getTencentFileList(String gameName,String versionCode) {
        String result = null;
        try {
           String params = String.format("prefix=/%s/%s/",gameName,versionCode);
           String urlPath = QpySingle.getInstance().getServerURL() + "/quick-game-server/mobile/cloudapi/getTencentFileList?" +params;
           result = QpyHttpUtils.httpPost(urlPath,null,1);
           Log.d("QPY","getTencentFileList  responce" +result);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
