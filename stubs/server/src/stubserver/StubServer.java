// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that answers
// every path the app calls (login, user info, share links, model list, drawing jobs, posters, upload
// credentials) in the shapes the app's entities parse, keeps users and jobs in memory, draws the
// pictures it hands out (Painter) and runs the OSS object store on a second port (OssStore).
// Nothing here makes anyone a member: only test code sets User.vtype / User.dueTime.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** Seconds between the app's result queries; a job is done after the first. Tests may set it. */
    public static final String QUERY_TIME = "stubserver.queryTime";
    /** Seconds a job runs (default: the first query time). Tests may set it. */
    public static final String JOB_TIME = "stubserver.jobTime";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATA = "stubs/server/data/";
    private static StubServer running;

    public final String base, ossBase;
    final String bucket = "aidrawing";
    final String accessKey, secret;
    private final HttpServer api;
    private final OssStore oss;
    private final ExecutorService pool;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final JsonObject models, share;
    private final JsonArray posters;
    private int lastId = 10000;

    public static class User {
        public final String id, token, account;
        public volatile String nickname, phone = "", wxCode, headTmg;
        public volatile int vtype;
        /** "yyyy-MM-dd HH:mm:ss", or "" when never a member */
        public volatile String dueTime = "";
        /** an account flagged abnormal: its jobs end in status "exception" (the app's code=105) */
        public volatile boolean abnormal;
        Job job;

        User(String id, String token, String account) {
            this.id = id;
            this.token = token;
            this.account = account;
        }

        /** what the app sent to addHuihua3 for the user's last job, or null */
        public JsonObject jobRequest() {
            return job == null ? null : job.request;
        }
    }

    static class Job {
        String openUid, type, userToken;
        JsonObject request;
        long doneAt;
        boolean failed;
        byte[] png;
    }

    public static synchronized StubServer start(int apiPort, int ossPort) throws IOException {
        if (running == null) {
            System.setProperty("java.awt.headless", "true");
            running = new StubServer(apiPort, ossPort);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Integer.parseInt(args[1]) : 8091);
        System.out.println("backend stand-in: " + s.base + "/   OSS store: " + s.ossBase + "/" + s.bucket + "/");
        Thread.currentThread().join();
    }

    private StubServer(int apiPort, int ossPort) throws IOException {
        base = "http://127.0.0.1:" + apiPort;
        ossBase = "http://127.0.0.1:" + ossPort;
        SecureRandom random = new SecureRandom();
        accessKey = "LTAI" + Long.toHexString(random.nextLong());
        secret = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        models = read("models.json").getAsJsonObject();
        for (String kind : new String[]{"bigModelData", "smallModelData"}) {
            for (JsonElement m : models.getAsJsonArray(kind)) {
                m.getAsJsonObject().addProperty("icon", base + m.getAsJsonObject().get("icon").getAsString());
            }
        }
        posters = read("posters.json").getAsJsonArray();
        share = read("share.json").getAsJsonObject();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        api.createContext("/", this::handle);
        api.setExecutor(pool);
        oss = new OssStore(this, ossPort, pool);
        api.start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.api.stop(0);
            running.oss.stop();
            running.pool.shutdownNow();
            running = null;
        }
    }

    public User findUserByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public User findUserByToken(String token) {
        return token == null ? null : users.get(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/Publicapi/") || path.startsWith("/Newtool/") || path.startsWith("/Weituyun/") || path.startsWith("/Apis/")) {
                Object answer;
                JsonObject req = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                synchronized (this) {
                    answer = answer(path, req);
                }
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(answer == null ? m("code", 0, "msg", "接口不存在") : answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/render/[^/]+\\.png")) {
                Job job = jobs.get(name(path));
                byte[] png = job == null || job.doneAt > System.currentTimeMillis() ? null : Painter.render(job);
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            } else if (path.matches("/(poster|swatch|head)/[^/]+\\.png")) {
                send(ex, 200, "image/png", Painter.picture(path.split("/")[1], name(path)));
            } else if (path.startsWith("/share/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + share.get("title").getAsString() + "</h3><p>"
                        + share.get("text").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, JsonObject req) {
        User u = findUserByToken(s(req, "userToken"));
        switch (path) {
            case "/Publicapi/User/phoneLogin": {
                String phone = s(req, "phone");
                if (phone.isEmpty()) {
                    return m("code", 0, "msg", "请输入手机号");
                }
                User user = findUserByPhone(phone);
                if (user == null) {
                    // a phone user without WeChat: the My page reads "绑定微信" in the nickname as "offer binding"
                    user = newUser("点击绑定微信");
                    user.phone = phone;
                }
                return login(user);
            }
            case "/Publicapi/User/wxLogin": {
                String code = s(req, "code");
                if (code.isEmpty()) {
                    return m("code", 0, "msg", "微信授权失败");
                }
                if (u != null && u.wxCode == null) {
                    // a logged-in phone user binds WeChat to the same account
                    u.wxCode = code;
                    u.nickname = "微信用户" + u.id;
                    return login(u);
                }
                for (User user : users.values()) {
                    if (code.equals(user.wxCode)) {
                        return login(user);
                    }
                }
                User user = newUser("微信用户");
                user.nickname = "微信用户" + user.id;
                user.wxCode = code;
                return login(user);
            }
            case "/Newtool/Wtypro/obtainUserInfo":
                if (u == null) {
                    return m("code", -2, "msg", "登录已失效，请重新登录");
                }
                return m("code", 1, "msg", "获取成功", "info", m("nickname", u.nickname, "headTmg", u.headTmg, "testing", "0",
                        "account", u.account, "phone", base64(u.phone), "id", u.id, "vtype", u.vtype, "dueTime", u.dueTime));
            case "/Publicapi/User/addUserShiyong":
                return m("code", 0, "msg", "免费体验名额已领完，开通会员即可使用全部功能");
            case "/Weituyun/Salewxcode/getkefuWx": {
                Map<String, Object> links = new LinkedHashMap<>();
                for (String k : new String[]{"fenxiangUrl", "hwfenxiangUrl", "vivofenxiangUrl", "oppofenxiangUrl"}) {
                    links.put(k, base + share.get(k).getAsString());
                }
                return m("code", 1, "msg", "获取成功", "info", m("fenxiang", links));
            }
            case "/Apis/Aihuihua/getModelList":
                return m("code", 1, "msg", "获取成功", "info", models);
            case "/Apis/Aihuihua/getHomeImgs": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : posters) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("term").getAsString().equals(s(req, "term")) && p.get("title").getAsString().equals(s(req, "title"))) {
                        for (JsonElement n : p.getAsJsonArray("names")) {
                            list.add(m("url", base + "/poster/" + n.getAsString() + ".png"));
                        }
                    }
                }
                return m("code", 1, "msg", "获取成功", "info", list);
            }
            case "/Apis/Aihuihua/addHuihua3":
                return addJob(u, req);
            case "/Apis/Aihuihua/getAihuihuaResult": {
                String status = status(u, req);
                return m("code", 1, "msg", "查询成功", "info", status.equals("finished")
                        ? m("status", status, "data", m("cdn", renderUrl(req))) : m("status", status));
            }
            case "/Apis/Aihuihua/get_aiconvert_result": {
                String status = status(u, req);
                return m("code", 1, "msg", "查询成功", "info", m("data", status.equals("finished")
                        ? m("status", status, "data", m("response", m("result_urls", Collections.singletonList(renderUrl(req)))))
                        : m("status", status)));
            }
            case "/Apis/Aihuihua/getOssToken":
                if (u == null) {
                    return m("code", -2, "msg", "登录已失效，请重新登录");
                }
                return m("code", 1, "msg", "获取成功", "info", m("bucket", bucket, "accessKey", accessKey, "secret", secret));
            default:
                return null;
        }
    }

    private Object addJob(User u, JsonObject req) {
        if (u == null) {
            return m("code", -2, "msg", "登录已失效，请重新登录");
        }
        if (!isMember(u)) {
            return m("code", -2, "msg", "您还不是会员，开通会员后即可使用AI绘画");
        }
        String type = s(req, "apiType");
        if (!type.matches("text|convert|imgmax|imgacg")) {
            return m("code", 0, "msg", "不支持的绘画类型");
        }
        long now = System.currentTimeMillis();
        if (u.job != null && u.job.doneAt > now) {
            return m("code", -1, "msg", "您有作品正在绘制中，请稍候", "info", m("delayTime", Math.max(1, (u.job.doneAt - now + 999) / 1000)));
        }
        List<Integer> queryTime = new ArrayList<>();
        for (String t : System.getProperty(QUERY_TIME, "2,2,2").split(",")) {
            queryTime.add(Integer.parseInt(t.trim()));
        }
        Job job = new Job();
        job.openUid = UUID.randomUUID().toString().replace("-", "");
        job.type = type;
        job.userToken = u.token;
        job.request = req;
        job.doneAt = now + Integer.getInteger(JOB_TIME, queryTime.get(0)) * 1000L;
        // an image job whose picture can't be fetched ends in "exception", as the painter can't start
        job.failed = !type.equals("text") && Painter.fetch(s(req, "imgUrl")) == null;
        jobs.put(job.openUid, job);
        u.job = job;
        return m("code", 1, "msg", "提交成功", "url", "", "info", m("openUid", job.openUid, "queryTime", queryTime, "delayTime", 0));
    }

    private String status(User u, JsonObject req) {
        Job job = jobs.get(s(req, "openUid"));
        if (job == null || u == null || !job.userToken.equals(u.token)) {
            return "not_found";
        }
        return job.doneAt > System.currentTimeMillis() ? "running" : job.failed || u.abnormal ? "exception" : "finished";
    }

    private String renderUrl(JsonObject req) {
        return base + "/render/" + s(req, "openUid") + ".png";
    }

    private static boolean isMember(User u) {
        try {
            return !u.dueTime.isEmpty() && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(u.dueTime).getTime() > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    private User newUser(String nickname) {
        lastId++;
        User u = new User(String.valueOf(lastId), UUID.randomUUID().toString().replace("-", ""), "AI" + lastId);
        u.nickname = nickname;
        u.headTmg = base + "/head/" + u.id + ".png";
        users.put(u.token, u);
        return u;
    }

    private Object login(User u) {
        return m("code", 1, "msg", "登录成功", "info", m("userToken", u.token, "nickname", u.nickname,
                "phone", base64(u.phone), "id", u.id, "account", u.account, "headTmg", u.headTmg));
    }

    private static String base64(String s) {
        return s.isEmpty() ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** JSON body (Getmtdate) or form-encoded body (Retrofit @FormUrlEncoded) */
    private static JsonObject parse(String body) {
        if (body.trim().startsWith("{")) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    o.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
    }

    private static JsonElement read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA, file)), StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
