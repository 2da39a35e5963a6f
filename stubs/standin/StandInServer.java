/*
 * Stand-in for the game server and the ad server: one small HTTP server on loopback, at the port
 * that assets/quicksdk.xml (AD_SERVER_URL) and the manifest (SERVER_URL) name. It answers from each
 * request and keeps what it was told (redeemed gift codes, queries on an order). Every order is
 * unpaid unless a test adds it to paidOrders.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 18631;
    /** The folder whose files getTencentFileList lists. */
    public static final File CLOUD = new File("stubs/cloud");
    public static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, Integer> queries = new ConcurrentHashMap<>();

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> form = parse(scanner.hasNext() ? scanner.next() : "");
                form.putAll(parse(exchange.getRequestURI().getRawQuery()));
                String path = exchange.getRequestURI().getPath();
                System.out.println("StandInServer " + path + " " + form);
                byte[] reply;
                try {
                    reply = answer(path, form).toString().getBytes("UTF-8");
                } catch (Exception e) {
                    reply = ("{\"status\":500,\"msg\":\"" + e + "\"}").getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject status(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    static JSONObject answer(String path, Map<String, String> form) throws Exception {
        String uid = form.get("uid");
        String order = form.get("gameOrder");
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("init")) {
            String appId = form.get("appId");
            if (empty(appId) || appId.equals("0")) {
                return new JSONObject().put("result", "false")
                        .put("error", new JSONObject().put("id", 1001).put("message", "appId is missing"));
            }
            JSONObject data = new JSONObject();
            for (String key : new String[]{"splash", "banner", "interstitial", "rewardedvideo"}) {
                data.put(key, key + "_" + appId);
            }
            return new JSONObject().put("result", "true").put("data", data);
        } else if (name.equals("getLoginToken")) {
            if (empty(uid) || empty(form.get("token"))) {
                return status(401, "uid or token is missing");
            }
            String token = UUID.nameUUIDFromBytes((uid + ":" + form.get("token")).getBytes("UTF-8")).toString();
            return status(200, "ok").put("data", token.replace("-", ""));
        } else if (name.equals("payQuery")) {
            if (empty(uid) || empty(order)) {
                return status(400, "unknown user or order");
            }
            int supplyNum = queries.merge(order, 1, Integer::sum);
            return status(200, "ok").put("data", new JSONObject()
                    .put("orderState", paidOrders.contains(order) ? 2 : 1).put("supplyNum", supplyNum));
        } else if (name.equals("notifyProp")) {
            return empty(order) ? status(400, "no order") : status(200, "ok");
        } else if (name.equals("exchangeGiftbag")) {
            String code = form.get("redeemCode");
            if (empty(uid) || empty(code)) {
                return status(400, "uid or code is missing");
            }
            if (!redeemed.add(uid + ":" + code)) {
                return status(409, "该兑换码已使用");
            }
            return status(200, "兑换成功").put("data", new JSONObject().put("propNumber", 1 + Math.abs(code.hashCode() % 10)));
        } else if (name.equals("getTencentFileList")) {
            String prefix = form.get("prefix");
            String[] files = empty(prefix) ? null : new File(CLOUD, prefix).list();
            JSONArray list = new JSONArray();
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    list.put(new JSONObject().put("key", prefix + file).put("size", new File(new File(CLOUD, prefix), file).length()));
                }
            }
            return status(200, "ok").put("data", list);
        }
        return status(404, "no such call: " + path);
    }
}
