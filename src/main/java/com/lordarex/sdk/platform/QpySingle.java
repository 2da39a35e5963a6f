/*
 * Singleton that keeps paid orders on the device, polls the server for their state, and relays
 * results to a QpyInitListener: pay outcomes, the login token, gift replies and resource lists.
 * initWithListener must run first, because it sets the Activity used for storage and dialogs, the
 * listener, and the base URL from which QpyProxy builds every request. Orders are stored as a JSON
 * array under PAY_STORE_KEY. handleResult checks one order in a PayCheckTask, while startAutoTask
 * rechecks all stored orders on a Timer; both paths end in onPayCheckResult. handlingOrders lets
 * the timer skip an order that a PayCheckTask is already checking.
 */
package com.lordarex.sdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.OrderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QpySingle {

    /**
     * Maps an order id to its count of status-400 replies, persisted under CHECK_STORE_KEY as
     * Map.toString text. It stays null until loadCheckOrderList runs, so sendUserInfo must come
     * before addCheckOrder.
     */
    private Map<String, Integer> checkOrderList;

    /**
     * Both keys name strings kept by StoreUtils through mainAct: the pay key holds a JSON array of
     * order objects, and the check key holds the checkOrderList text.
     */
    private final static String CHECK_STORE_KEY = "checkstorekey";
    private final static String PAY_STORE_KEY = "paystorekey";
    /**
     * PayCheckTask makes at most MAX_TRY_NUM queries with this pause between them, so an order
     * that is never confirmed costs 3 requests and 2 pauses of 200 ms.
     */
    private final static int TRY_INTERVAL_MILLIS = 200;

    private final static int MAX_TRY_NUM = 3;


    private static QpySingle instance;
    private Activity mainAct;

    private Timer timer = new Timer();

    /**
     * Guards startAutoTask so that autoCheckTask is scheduled only once.
     */
    private volatile boolean autoChecking = false;
    private QpyInitListener qil;
    private String baseUrl = "";

    private static String serverToken;

    public static QpySingle getInstance() {
        if (instance == null) {
            instance = new QpySingle();
        }
        return instance;
    }

    private QpySingle() {

    }

    /**
     * Reads SERVER_URL through QpyServerBase and strips every trailing slash so that request paths
     * can be appended with a leading slash; "base//" becomes "base". A blank or missing value
     * gives null.
     */
    public String initServerURL() {
        String serverURL = QpyServerBase.getServerBaseUrl(this.mainAct,
                "SERVER_URL");


        if (serverURL == null || serverURL.trim().length() == 0) {
            serverURL = null;
        } else {
            while (serverURL.endsWith("/")) {
                serverURL = serverURL.substring(0, serverURL.length() - 1);
            }
        }
        return serverURL;
    }

    public String getServerURL() {
        return this.baseUrl;
    }

    /**
     * Must come before the other calls: storage, progress dialogs and listener callbacks all use
     * the Activity and listener set here, and every QpyProxy request starts from baseUrl.
     */
    public void initWithListener(Activity con, QpyInitListener qil) {
        this.mainAct = con;
        this.qil = qil;

        baseUrl = initServerURL();
    }

    /**
     * The token request runs on a new thread, while loadCheckOrderList runs right away on the
     * caller's thread and resets checkOrderList to what storage holds.
     */
    public void sendUserInfo() {

        Log.d("QPY","============= send user message");

        new Thread(new Runnable() {

            @Override
            public void run() {
                QpyProxy.sendUserInfo();

            }
        }).start();
        loadCheckOrderList();
    }

    /**
     * The order is marked as being handled, so the timer check skips it while PayCheckTask runs.
     */
    public void handleResult(int rspCode, String orderID) {

        Log.d("QPY","============= normal pay check");

        // Adding the order before the task starts keeps the timer from querying it at the same
        // time; onPayCheckResult removes it again.
        handlingOrders.add(orderID);

        startTask(new PayCheckTask(), orderID);
    }

    public void checkFailedOrders() {

        Log.d("QPY","============= repay check");
        startAutoTask();
    }

    /**
     * Both branches pass the single order id as the task's argument. From Honeycomb on, the thread
     * pool executor lets the task run alongside other tasks instead of queuing behind them.
     */
    private void startTask(AsyncTask<String, ?, ?> task, String order) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{order});
        } else {
            task.execute(new String[]{order});
        }
    }

    /**
     * A second call is ignored because the same TimerTask instance cannot be scheduled twice. The
     * first check runs 3 s after this call, then every 60 s on the Timer's thread.
     */
    public void startAutoTask() {
        if (autoChecking) {
            Log.w("QPY", "auto task already started. just igore.");
            return;
        }
        autoChecking = true;
        if (timer == null) {
            timer = new Timer();
        }

        final int SEC = 1000;
        final int DELAY = 3 * SEC;// 首次检查前的延时（单位：毫秒）
        final int PERIOD = 60 * SEC;// 之后每次检查的间隔（单位：毫秒）
        timer.schedule(autoCheckTask, DELAY, PERIOD);
    }

    /**
     * Each run rereads the stored orders, skips those a PayCheckTask is handling, and queries the
     * rest one by one. Results, including listener callbacks, are therefore delivered on the Timer
     * thread, not the UI thread.
     */
    private TimerTask autoCheckTask = new TimerTask() {

        @Override
        public void run() {
            List<OrderInfo> orders = getCachedOrders();

            Log.d("QPY", "begin auto check failed orders");
            if (orders == null || orders.size() == 0) {
                Log.d("QPY", "there is no order in cache.");
            } else {
                for (OrderInfo order : orders) {
                    if (handlingOrders.contains(order.getCpOrderID())) {
                        Log.d("QPY", "order current in handling orders. just ignore." + order.getCpOrderID());
                        continue;
                    }
                    UCheckResult result = QpyProxy.check(order.getCpOrderID());
                    onPayCheckResult(order.getCpOrderID(), result);

                }
            }
        }

    };

    /**
     * Synchronized because the caller of handleResult, onPostExecute and the Timer thread all
     * touch it.
     */
    private List<String> handlingOrders = Collections
            .synchronizedList(new ArrayList<String>());

    /**
     * Receives results from both check paths. A null result, meaning no confirmed answer, sends no
     * callback. State 2 or above counts as paid and is reported as code 10; any lower state is
     * reported as failed with code 11.
     */
    private void onPayCheckResult(String order, UCheckResult result) {
        handlingOrders.remove(order);
        if (result != null) {
            if (result.getState() >= 2) {
                Log.d("QPY", "============= onPayCheckResult called. pay success");
                onSinglePayResult(10, order);
            } else {
                Log.d("QPY", "============= onPayCheckResult called. pay failed");
                onSinglePayResult(11, order);
            }
        }
        if (result != null) {
            int supplyOrderNum = result.getSupplyOrderNum();

            // Once the server reports a supply count of 8 or more, the stored order is removed so
            // the timer stops querying it: supplyNum 7 keeps it, 8 drops it. This runs after the
            // callback, so onSinglePayResult can still find the goodsId.
            if (supplyOrderNum >= 8) {
                removeOrder(order);
            }
        }
    }

    /**
     * Code 10 becomes payResult 0 and any other code becomes 1. orderId is added, and so is
     * goodsId if the order is still stored; the listener then gets both the code and the JSON
     * text.
     */
    private void onSinglePayResult(int result, String order) {
        OrderInfo qOrder = getOrder(order);
        JSONObject js = new JSONObject();
        try {
            if(result == 10){
                js.put("payResult",0);
            }else{
                js.put("payResult",1);
            }
            if (qOrder != null) js.put("goodsId", qOrder.getGoodsID());
            js.put("orderId", order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        qil.onSinglePayResult(result, js.toString());
    }

    /**
     * Shows a progress dialog on the UI thread, queries the order up to MAX_TRY_NUM times off that
     * thread, then hides the dialog and reports through onPayCheckResult.
     */
    @SuppressLint("NewApi")
    class PayCheckTask extends AsyncTask<String, Void, UCheckResult> {
        private String order;
        private ProgressDialog processTip;

        protected void onPreExecute() {
            processTip = SDKTools.showProgressTip(mainAct, "正在完成支付，请稍后...");

        }

        @Override
        protected UCheckResult doInBackground(String... args) {
            order = args[0];
            Log.d("QPY", "begin to send pay check req..." + order);
            int tryNum = 0;
            UCheckResult result = null;
            while (true) {
                if (tryNum > 0) {
                    try {
                        Thread.sleep(TRY_INTERVAL_MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                tryNum++;
                result = QpyProxy.check(order);
                // No answer, or a state below 2, leads to a retry until the third query. For
                // example, null, then state 1, then state 3 stops with state 3 on the third query,
                // while three nulls return null.
                if (result == null || result.getState() < 2) {
                    if (tryNum >= MAX_TRY_NUM) {
                        break;
                    }
                    continue;
                } else {
                    break;
                }
            }

            return result;
        }

        protected void onPostExecute(UCheckResult r) {
            SDKTools.hideProgressTip(processTip);
            onPayCheckResult(order, r);
        }
    }

    /**
     * Checks a redeem code off the UI thread and then calls onGiftResult in every case.
     */
    class GetGiftTask extends  AsyncTask<Void,Void, String> {
        private ProgressDialog processTip;
        private String code;


        public GetGiftTask(String code) {
            this.code = code;
        }
        protected void onPreExecute() {
            processTip = SDKTools.showProgressTip(mainAct, "正在验证，请稍后...");
        }

        @Override
        protected String doInBackground(Void... args) {
            Log.d("QPY", "begin to GetGiftTask from ascserver...");
            String result = QpyProxy.getGiftInfo(code);
            Log.d("QPY","begin to GetGiftTask from result:" +result);

            return result;
        }
        protected void onPostExecute(String ret) {
            SDKTools.hideProgressTip(processTip);
            // A null reply is replaced by a JSON object with propNumber 0 and a failure message,
            // so the listener gets JSON text in this case too.
            if (ret == null) {
                Log.e("QPY", "GetGiftTask from ascserver failed");
                JSONObject js = new JSONObject();
                try {
                    js.put("propNumber", 0);
                    js.put("msg", "验证失败,请检查网络!");
                    ret = js.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.e("QPY", "GetGiftTask msg : " + ret);
            qil.onGiftResult(ret);
        }
    }

    /**
     * Appends the order as {orderId, goodsId, extension} to the stored array without looking for
     * an existing id, so repeated calls store duplicates. A null order leaves storage unchanged.
     */
    public synchronized void storeOrder(OrderInfo order) {
        Log.d("QPY", "begin store order:");
        String storeData = StoreUtils.getString(mainAct, PAY_STORE_KEY);
        if (TextUtils.isEmpty(storeData)) {

            storeData = "[]";
        }
        if (order != null) {
            try {
                Log.d("QPY", "store order pay data info:");
                JSONObject data = new JSONObject();
                data.put("orderId", order.getCpOrderID());
                data.put("goodsId", order.getGoodsID());
                data.put("extension", order.getExtrasParams());

                JSONArray array = new JSONArray(storeData);
                array.put(data);
                StoreUtils.putString(mainAct, PAY_STORE_KEY, array.toString());
                Log.d("QPY", "store order success." + data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new OrderInfo from the first stored entry whose orderId matches. Returns null for
     * an empty id, no match, or storage that cannot be parsed.
     */
    private OrderInfo getOrder(String order) {
        Log.d("QPY", "begin to check order from store." + order);
        if (TextUtils.isEmpty(order)) {
            return null;
        }
        String storeData = StoreUtils.getString(mainAct, PAY_STORE_KEY);
        if (TextUtils.isEmpty(storeData)) {
            storeData = "[]";
        }
        try {
            JSONArray array = new JSONArray(storeData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                String orderId = data.optString("orderId", "");
                if (order.equals(orderId)) {
                    Log.d("QPY", "get order from store:" + orderId);
                    OrderInfo qdata = new OrderInfo();
                    qdata.setCpOrderID(orderId);
                    qdata.setGoodsID(data.optString("goodsId"));
                    qdata.setExtrasParams(data.optString("extension"));
                    return qdata;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Rewrites the stored array without any entry matching the id, so duplicates all go. The
     * returned OrderInfo comes from the last match, or is null when nothing matched; storage is
     * rewritten even then.
     */
    private synchronized OrderInfo removeOrder(String order) {
        Log.d("QPY", "begin to remove order from store." + order);
        if (TextUtils.isEmpty(order)) {
            return null;
        }
        String storeData = StoreUtils.getString(mainAct, PAY_STORE_KEY);
        if (TextUtils.isEmpty(storeData)) {
            storeData = "[]";
        }
        OrderInfo qdata = null;
        try {
            JSONArray array = new JSONArray(storeData);
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                String orderId = data.optString("orderId", "");
                if (order.equals(orderId)) {
                    Log.d("QPY", "remove order from store:" + orderId);
                    qdata = new OrderInfo();
                    qdata.setCpOrderID(orderId);
                    qdata.setGoodsID(data.optString("goodsId"));
                    qdata.setExtrasParams(data.optString("extension"));
                } else {
                    newArray.put(data);
                }
            }
            StoreUtils.putString(mainAct, PAY_STORE_KEY, newArray.toString());
            Log.d("QPY", "remove order success." + order);
            return qdata;
        } catch (JSONException e) {
            e.printStackTrace();
            return qdata;
        }
    }

    /**
     * Returns null for empty or unparseable storage. Entries without an orderId are skipped, so
     * the list may be empty but never holds an order without an id.
     */
    private List<OrderInfo> getCachedOrders() {
        String storeData = StoreUtils.getString(mainAct, PAY_STORE_KEY);
        if (TextUtils.isEmpty(storeData)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(storeData);
            List<OrderInfo> orders = new ArrayList<OrderInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject order = array.getJSONObject(i);
                String orderId = order.optString("orderId", null);
                if (TextUtils.isEmpty(orderId)) {
                    continue;
                }
                Log.d("QPY", "begin get pay order in cache. orderID:" +orderId);
                try {
                    OrderInfo qdata = new OrderInfo();
                    qdata.setCpOrderID(orderId);
                    qdata.setGoodsID(order.optString("goodsId"));
                    qdata.setExtrasParams(order.optString("extension"));
                    orders.add(qdata);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return orders;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts status-400 replies per order. The first reply gives 1; the tenth reaches 10, which
     * drops both the count and the stored order so the timer stops asking. The map is saved after
     * every change.
     */
    public void addCheckOrder(String orderId) {
        int checkNum = 0;
        if (checkOrderList.get(orderId) == null) {
            checkNum = 1;
        } else {
            checkNum = checkOrderList.get(orderId) + 1;
        }
        Log.d("QPY", "checkNum ============= " + checkNum);
        if (checkNum < 10) {
            checkOrderList.put(orderId, checkNum);

        } else{
            checkOrderList.remove(orderId);
            removeOrder(orderId);
        }
        saveCheckOrderList();
    }



    /**
     * An empty map is saved as an empty string, which loadCheckOrderList reads as no entries.
     */
    public void saveCheckOrderList() {
        if (checkOrderList.size() > 0 ) {
            StoreUtils.putString(mainAct, CHECK_STORE_KEY, checkOrderList.toString());
        } else {
            StoreUtils.putString(mainAct, CHECK_STORE_KEY, "");
        }
    }

    /**
     * Rebuilds the map from the Map.toString text written by saveCheckOrderList.
     */
    public void loadCheckOrderList() {
        checkOrderList = new HashMap<String, Integer>();
        String stored = StoreUtils.getString(mainAct, CHECK_STORE_KEY);
        if (stored == null || stored.isEmpty()) {
            return;
        } else {
            // 解析 Map.toString() 的格式：{key=value, key=value}
            String[] entries = stored.substring(1, stored.length() - 1).split(",");
            // For "{a=1, b=2}" the inner text splits into "a=1" and " b=2"; trimming the key gives
            // "b", and the value parses as 2.
            for (String entry : entries) {
                String key = entry.split("=")[0].trim();
                int value = Integer.parseInt(entry.split("=")[1]);
                checkOrderList.put(key, value);
            }
        }
    }

    public String getServerToken() {
        return serverToken;
    }

    /**
     * Stores the token in the static field and, when a listener is set, calls onLoginSuccess on
     * the thread that parsed the reply. For sendUserInfo that is its worker thread.
     */
    public void setServerToken(String _serverToken) {

        serverToken = _serverToken;
        if (qil != null ) qil.onLoginSuccess(_serverToken);
    }

    /*
	 * 兑换码
	 */
    public void exchangeGift(String code) {

        Log.d("QPY", "exchangeGift: " + code);
        // Only codes of exactly 8 characters are sent; any other code returns without a listener
        // callback.
        if (code ==  null || code.length() != 8) {
            Log.d("QPY", "exchangeGift ===================== code error");
            return;
        }

        GetGiftTask giftTask = new GetGiftTask(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            giftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            giftTask.execute();

        }

    }
    /**
     * Removes the order from local storage before the server is told, so the timer stops checking
     * it even if the notification fails.
     */
    public void setPropDeliveredComplete(String orderID) {
        if (orderID != null && !orderID.isEmpty()) {
            Log.d("QPY","======== on prop delivered complete");
            removeOrder(orderID);
            sendPropCompleteTask(orderID);
        }

    }
    private void sendPropCompleteTask(String orderID) {
        PropCompleteTask completeTask = new PropCompleteTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            completeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[] { orderID });
        } else {
            completeTask.execute(new String[] { orderID });
        }

    }
    public void fetchResourceFileList(String gameName,String versionCode) {

        FetchResourceFileListTask fetchResourceFileListTask = new FetchResourceFileListTask(gameName,versionCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fetchResourceFileListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            fetchResourceFileListTask.execute();
        }
    }
    /**
     * Passes the server's raw reply, or null on failure, to onFetchResourceFileList on the UI
     * thread.
     */
    class FetchResourceFileListTask extends AsyncTask<Void, Void, String> {

        private String gameName;
        private String versionCode;

        public FetchResourceFileListTask(String gameName,String versionCode) {
            this. gameName = gameName;
            this.versionCode = versionCode;
        }

        @Override
        protected String doInBackground(Void... args) {
            Log.d("QPY","begin to send fetch resource file list request...");

            return  QpyProxy.getTencentFileList(gameName,versionCode);
        }
        protected void onPostExecute(String str) {
            Log.d("QPY","============= fetch resource file list complete ..." + str);
            if(qil != null) {
                qil.onFetchResourceFileList(str);
            }
        }
    }
    class PropCompleteTask extends AsyncTask<String, Void, Boolean> {


        @Override
        protected Boolean doInBackground(String... args) {

            String orderId = args[0];
            Log.d("QPY","begin to send prop complete req..." + orderId);
            return QpyProxy.completeProp(orderId);
        }

        /**
         * The server's answer is only logged; a false result is not retried.
         */
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.d("QPY","============= prop complete");
            }

        }

    }

}
