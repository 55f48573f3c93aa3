/*
 * Stand-in for the app's back end (module loan-vest), which can't be had: a small HTTP
 * server on this machine that keeps its state in memory. It also answers the account
 * service's /account/login. Tests start it themselves.
 */
package loanvest.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers every request through one handler on "/": it reads the body as JSON (an empty body gives
 * {}), then route, under the instance lock, picks a case by method and path, and a Fail or
 * malformed JSON ends the request with that status or 400 and body {}. Users and shipments get ids
 * in creation order from their lists, and each login stores a fresh UUID token, which the POSTs
 * for logout, advice, auth and publish must carry as accessToken, else 401. Auth status reads
 * no_auth without a personal record, waiting with only that, and auth_pass with a company record
 * too. Cancelling sets a shipment's status to 1, and the GET lists filter by owner and status. The
 * public getters let a test read the stored state under the same lock.
 */
public class StubServer {
    private static final String[] PERSONAL = {"realName", "idCard", "positiveImgBase64", "oppositeImgBase64"};
    private static final String[] COMPANY = {"companyName", "companyAddress", "licenseImgBase64", "facadeImgBase64"};
    private static final String[] SHIPMENT = {"fromPlace", "toPlace", "sendTime", "carLong", "carType", "goodsType",
            "goodsVolume", "goodsWeight", "memo", "publisherName", "publisherPhone"};
    private static final String[] LISTED = {"id", "ticketNum", "fromPlace", "toPlace", "sendTime"};

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Random random = new SecureRandom();
    /** Phone of each user (id = index + 1; "" for account-service users). */
    private final List<String> userPhones = new ArrayList<String>();
    private final Map<String, Integer> usersByPhone = new HashMap<String, Integer>();
    private final Map<String, Integer> usersByOpenId = new HashMap<String, Integer>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    /** Keyed by user id as a string. */
    private final Map<String, JSONObject> personal = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> company = new HashMap<String, JSONObject>();
    private final Map<String, List<String>> adviceTexts = new HashMap<String, List<String>>();
    /** Shipments (id = index + 1), status 0 live / 1 cancelled, and their owners. */
    private final List<JSONObject> shipments = new ArrayList<JSONObject>();
    private final List<Integer> owners = new ArrayList<Integer>();

    /** Ends a request with this HTTP status and body {}. */
    private static class Fail extends Exception {
        final int code;
        Fail(int code) { this.code = code; }
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                int code = 200;
                JSONObject out;
                try {
                    out = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), read(ex.getRequestBody()));
                } catch (Fail f) {
                    code = f.code;
                    out = new JSONObject();
                } catch (JSONException e) {
                    code = 400;
                    out = new JSONObject();
                }
                byte[] bytes = out.toString().getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(code, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    /** The code last sent to the phone; it goes by SMS, which this stand-in does not send. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<String> advice(String userId) {
        List<String> l = adviceTexts.get(userId);
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    public synchronized JSONObject personalAuth(String userId) {
        return personal.get(userId);
    }

    public synchronized JSONObject companyAuth(String userId) {
        return company.get(userId);
    }

    private static JSONObject read(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String s = buf.toString("UTF-8").trim();
        return s.isEmpty() ? new JSONObject() : new JSONObject(s);
    }

    private synchronized JSONObject route(String m, String path, JSONObject b) throws Fail, JSONException {
        boolean post = "POST".equals(m), get = "GET".equals(m);
        if (post && path.equals("/account/login")) return accountLogin(b);
        if (!path.startsWith("/loan-vest/")) throw new Fail(404);
        String p = path.substring("/loan-vest".length());
        if (post && p.equals("/user/require-code")) {
            String phone = b.optString("phoneNum");
            if (phone.isEmpty()) throw new Fail(400);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            return result(1, "发送成功");
        }
        if (post && p.equals("/user")) {
            String phone = b.optString("phone");
            String code = codes.get(phone);
            if (code == null || !code.equals(b.optString("verifyCode"))) {
                return result(0, "验证码错误");
            }
            Integer id = usersByPhone.get(phone);
            if (id == null) {
                id = newUser(phone);
                usersByPhone.put(phone, id);
            }
            return result(1, "登录成功").put("userId", id).put("phone", phone).put("accessToken", newToken(id));
        }
        if (post && p.equals("/user/logout")) {
            user(b);
            tokens.remove(b.optString("accessToken"));
            return result(1, "退出成功");
        }
        if (post && p.equals("/user/advice")) {
            String u = String.valueOf(user(b));
            if (!adviceTexts.containsKey(u)) adviceTexts.put(u, new ArrayList<String>());
            adviceTexts.get(u).add(b.optString("text"));
            return result(1, "提交成功");
        }
        if (post && p.equals("/auth/personal-auth")) return auth(personal, PERSONAL, b);
        if (post && p.equals("/auth/company-auth")) return auth(company, COMPANY, b);
        if (post && p.equals("/publish")) {
            int u = user(b);
            int id = shipments.size() + 1;
            JSONObject s = new JSONObject().put("id", id).put("ticketNum", String.format("YH%08d", id));
            for (String k : SHIPMENT) s.putOpt(k, b.opt(k));
            shipments.add(s.put("status", 0));
            owners.add(u);
            return result(1, "发布成功").put("id", id);
        }
        if (get && p.startsWith("/auth/")) {
            String u = String.valueOf(existingUser(p.substring(6)));
            String status = !personal.containsKey(u) ? "no_auth" : !company.containsKey(u) ? "waiting" : "auth_pass";
            return new JSONObject().put("authStatus", status);
        }
        if (get && p.startsWith("/publish/cancel/")) return list(existingUser(p.substring(16)), 1);
        if (get && p.startsWith("/publish/detail/")) {
            return new JSONObject().put("publishInfo", new JSONObject(shipment(p.substring(16)).toString()));
        }
        if (get && p.startsWith("/publish/")) return list(existingUser(p.substring(9)), 0);
        if ("DELETE".equals(m) && p.startsWith("/publish/cancel-publish/")) {
            shipment(p.substring(24)).put("status", 1);
            return result(1, "取消成功");
        }
        throw new Fail(404);
    }

    private JSONObject accountLogin(JSONObject b) throws JSONException {
        String openId = b.optString("openId");
        if (openId.isEmpty()) return new JSONObject().put("login_state", 1);
        Integer id = usersByOpenId.get(openId);
        boolean first = id == null;
        if (first) {
            id = newUser("");
            usersByOpenId.put(openId, id);
        }
        JSONObject info = new JSONObject().put("userId", String.valueOf(id)).put("phone", userPhones.get(id - 1));
        return new JSONObject().put("login_state", 0).put("access_token", newToken(id)).put("userinfo", info)
                .put("isfirst", first ? 1 : 0).put("action", "");
    }

    private JSONObject auth(Map<String, JSONObject> store, String[] fields, JSONObject b) throws Fail, JSONException {
        int u = user(b);
        JSONObject sent = new JSONObject();
        for (String k : fields) {
            if (b.optString(k).isEmpty()) return new JSONObject().put("authSuccess", false);
            sent.put(k, b.optString(k));
        }
        store.put(String.valueOf(u), sent);
        return new JSONObject().put("authSuccess", true);
    }

    private JSONObject list(int user, int status) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < shipments.size(); i++) {
            JSONObject s = shipments.get(i);
            if (owners.get(i) == user && s.optInt("status") == status) {
                JSONObject o = new JSONObject();
                for (String k : LISTED) o.putOpt(k, s.opt(k));
                a.put(o);
            }
        }
        return new JSONObject().put("publishInfos", a);
    }

    private static JSONObject result(int status, String msg) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("status", status).put("msg", msg));
    }

    private int newUser(String phone) {
        userPhones.add(phone);
        return userPhones.size();
    }

    private String newToken(int userId) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, userId);
        return t;
    }

    /** The user whose token is in the body, else 401. */
    private int user(JSONObject b) throws Fail {
        Integer u = tokens.get(b.optString("accessToken"));
        if (u == null) throw new Fail(401);
        return u;
    }

    private static int number(String s) throws Fail {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(404);
        }
    }

    private int existingUser(String s) throws Fail {
        int id = number(s);
        if (id < 1 || id > userPhones.size()) throw new Fail(404);
        return id;
    }

    private JSONObject shipment(String s) throws Fail {
        int id = number(s);
        if (id < 1 || id > shipments.size()) throw new Fail(404);
        return shipments.get(id - 1);
    }
}
