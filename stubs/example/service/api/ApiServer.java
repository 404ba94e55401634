// Stand-in for the app's HTTP backend (https://api.service.example/, app.http.config.UrlConfig),
// which cannot be had: a small server on 127.0.0.1 with just the endpoints the app calls, each a
// POST with a JSON body and the common-params header, answering {code, message, data} from its own
// state: the users it creates at WeChat login (keyed by the code), their VIP date, the orders it
// records, and the plans in vip-plans.json beside this file. The start runs it and points the
// setting api.host at it. WeChat Pay's stand-in answers unpaid, so no order is paid here unless a
// test calls payNextOrder().
package example.service.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class ApiServer {
    private static final String PLANS = "stubs/example/service/api/vip-plans.json";
    private static ApiServer running;
    private static boolean payNext;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/users/", this::handle);
        server.start();
    }

    /** Runs the server (once) and returns its base URL, the value for the setting api.host. */
    public static synchronized String start() {
        try {
            if (running == null) {
                running = new ApiServer();
            }
            return "http://127.0.0.1:" + running.server.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server; its users and orders are gone, and requests to it are refused. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
            payNext = false;
        }
    }

    /** For tests only: the next order is paid at once, as WeChat Pay's notice would tell the server. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (ApiServer.class) {
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String params = exchange.getRequestHeaders().getFirst("common-params");
            JsonObject common = params == null ? new JsonObject() : gson.fromJson(URLDecoder.decode(params, "UTF-8"), JsonObject.class);
            JsonObject user = common.has("userId") ? byId(common.get("userId").getAsString()) : null;
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
            switch (exchange.getRequestURI().getPath()) {
                case "/users/wxoauth":
                    answer.add("data", login(body.get("code").getAsString(), common));
                    break;
                case "/users/asyncUserinfo":
                    if (user != null) {
                        answer.add("data", user);
                    }
                    break;
                case "/users/viplist":
                    answer.add("data", plans());
                    break;
                case "/users/getOrder":
                    JsonObject plan = null;
                    for (JsonElement each : plans()) {
                        if (each.getAsJsonObject().get("type").getAsString().equals(body.get("vipType").getAsString())) {
                            plan = each.getAsJsonObject();
                        }
                    }
                    if (user != null && plan != null) {
                        answer.add("data", order(user, plan));
                    } else if (user != null) {
                        answer.addProperty("code", 1);
                        answer.addProperty("message", "没有这个会员套餐");
                    }
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            if (user == null && !answer.has("data")) {
                answer.addProperty("code", -1001);
                answer.addProperty("message", "用户信息已失效，请重新登录");
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The WeChat user of this code; a new user (not VIP) at the first login. */
    private JsonObject login(String code, JsonObject common) {
        String now = format(System.currentTimeMillis());
        JsonObject user = users.get(code);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            user.addProperty("name", "微信用户" + (users.size() + 1));
            user.addProperty("avatar", "");
            user.addProperty("wxOpenid", code);
            user.addProperty("loginType", "weixin");
            user.addProperty("createdAt", now);
            users.put(code, user);
        }
        user.add("channelId", common.get("channel"));
        user.addProperty("updatedAt", now);
        return user;
    }

    private JsonObject byId(String id) {
        for (JsonObject user : users.values()) {
            if (user.get("_id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JsonArray plans() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(PLANS), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, JsonArray.class);
        }
    }

    /** Records an order (unpaid, unless a test said otherwise) and answers what WeChat Pay needs for it. */
    private JsonObject order(JsonObject user, JsonObject plan) {
        JsonObject order = new JsonObject();
        order.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.add("userId", user.get("_id"));
        order.add("vipType", plan.get("type"));
        order.add("days", plan.get("days"));
        order.addProperty("paid", payNext);
        orders.add(order);
        if (payNext) {
            long from = Math.max(System.currentTimeMillis(), parse(user.get("vipDate")));
            user.addProperty("vipDate", format(from + plan.get("days").getAsLong() * 86400000L));
            payNext = false;
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("partnerid", "YOUR_WECHAT_MCH_ID");
        pay.add("prepayid", order.get("prepayid"));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String key : pay.keySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(pay.get(key).getAsString());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
            pay.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return pay;
    }

    private static String format(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(time));
    }

    private static long parse(JsonElement date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.parse(date.getAsString()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
