// Stand-in of the wallpaper app's API server, for local runs and tests: in-memory state seeded from
// /standin/server/seed.json, envelope {code,msg,result|list}, media under /media/, admin under /__admin/.
// Admin (any class loader, over HTTP): reset(), setStartAdFlag(NONE|SYS|CSJ), feedbackCount().
// Run: java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar standin.server.ApiServer [port]
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PORT_PROPERTY = "standin.api.port";

    private final String media;
    private final JsonObject seed;
    private final List<JsonObject> tags = new ArrayList<>();
    private final List<JsonObject> walls = new ArrayList<>();
    private final List<Integer> scores = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private String startAdFlag;
    private volatile String failing; // regex of /api/ paths whose calls drop the connection, as with no network
    private String empty; // regex of /api/ paths whose calls succeed with no result
    private volatile String cutting; // regex of /media/ paths whose body breaks off half-way, as when the network goes
    private volatile String holding; // regex of /api/ paths whose answers wait, as on a slow network
    private final Map<String, String> tweaks = new java.util.concurrent.ConcurrentHashMap<>(); // see tweak()
    private long seq;

    private static class User {
        String token, unionInfo, nickName, resTags = "";
        Map<Integer, long[]> stars = new HashMap<>(); // resId -> {starType, seq}
        List<long[]> downloads = new ArrayList<>();   // {resId, seq}
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("http://127.0.0.1:" + port + "/api/");
    }

    /** One server per JVM; the port is kept in a System property so every class loader reuses it. */
    public static synchronized String ensureStarted() {
        String port = System.getProperty(PORT_PROPERTY);
        if (port == null) {
            int[] started = new int[1];
            // Started from a daemon thread, so the server's threads are daemons and do not keep the JVM alive.
            Thread thread = new Thread(() -> started[0] = start(0));
            thread.setDaemon(true);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            port = String.valueOf(started[0]);
            System.setProperty(PORT_PROPERTY, port);
        }
        String base = "http://127.0.0.1:" + port + "/api/";
        System.setProperty("wallpaper.api.base", base);
        return base;
    }

    /** State back to the seed (users, favourites, downloads, interests, feedback, startAdFlag). */
    public static void reset() {
        admin("reset");
    }

    /** NONE | SYS | CSJ, as answered by app-v/check. */
    public static void setStartAdFlag(String flag) {
        admin("startAdFlag?value=" + flag);
    }

    /** Calls to /api/ paths matching the regex (e.g. "app-v/check|privacy.*") drop the connection; null heals. */
    public static void fail(String regex) {
        regexSwitch("fail", regex);
    }

    /** Calls to /api/ paths matching the regex answer success with no result; null heals. */
    public static void answerEmpty(String regex) {
        regexSwitch("empty", regex);
    }

    /** Downloads of /media/ paths matching the regex (e.g. "video/.*") break off half-way; reset() heals. */
    public static void cutMedia(String regex) {
        regexSwitch("cut", regex);
    }

    /** Sends half the body, chunked, then drops the connection: the client reads a premature end. */
    private static void cut(HttpExchange ex, byte[] out) throws IOException {
        ex.sendResponseHeaders(200, 0);
        ex.getResponseBody().write(out, 0, out.length / 2);
        ex.getResponseBody().flush();
        throw new IOException("cut off half-way");
    }

    /** Calls to /api/ paths matching the regex are answered only once hold(null) releases them. */
    public static void hold(String regex) {
        regexSwitch("hold", regex);
    }

    private void waitWhileHeld(String path) {
        while (holding != null && path.startsWith("/api/") && path.substring(5).replaceAll("/$", "").matches(holding)) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Changes answers until reset: "tags<level>" = n gives that level's tag lists n tags, the seed's in turn
     * (fewer, none or repeated); "type:<code>" = type answers a first-level code as that seed type.
     */
    public static void tweak(String key, String value) {
        admin("tweak?" + enc(key) + "=" + enc(value));
    }

    /** Sets one of the regex switches above; null turns it off. */
    private static void regexSwitch(String name, String regex) {
        admin(name + "?value=" + (regex == null ? "" : enc(regex).replace("+", "%20")));
    }

    public static int feedbackCount() {
        return admin("feedback").getAsJsonObject("result").get("count").getAsInt();
    }

    private static JsonObject admin(String path) {
        try (InputStream in = new URL(ensureStarted().replace("/api/", "/__admin/") + path).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ApiServer api = new ApiServer(server.getAddress().getPort());
            server.createContext("/", api::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-api");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ApiServer(int port) {
        System.setProperty("java.awt.headless", "true");
        media = "http://127.0.0.1:" + port + "/media/";
        seed = new JsonParser().parse(new InputStreamReader(
                ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement f : seed.getAsJsonArray("first")) {
            tags.add(tag(str(f, "name"), str(f, "code"), 1, null, null, null));
        }
        for (JsonElement s : seed.getAsJsonArray("second")) {
            tags.add(tag(str(s, "name"), str(s, "code"), 2, null, null, null));
        }
        // Third and fourth levels repeat under every first-level type; codes are 3<snd><i> and 4<snd><i><j>.
        for (JsonElement f : seed.getAsJsonArray("first")) {
            String type = str(f, "code");
            for (JsonElement s : seed.getAsJsonArray("second")) {
                String snd = str(s, "code"), k = snd.substring(1);
                int i = 0;
                for (JsonElement t : s.getAsJsonObject().getAsJsonArray("third")) {
                    String thd = "3" + k + (++i);
                    tags.add(tag(str(t, "name"), thd, 3, type, snd, null));
                    int j = 0;
                    for (JsonElement fo : t.getAsJsonObject().getAsJsonArray("fourth")) {
                        String name = fo.getAsJsonArray().get(0).getAsString(), fth = "4" + k + i + (++j);
                        tags.add(tag(name, fth, 4, type, snd, thd));
                        for (int n = 1; n <= fo.getAsJsonArray().get(1).getAsInt(); n++) {
                            int id = walls.size() + 1;
                            JsonObject w = new JsonObject();
                            w.addProperty("id", id);
                            w.addProperty("name", name + " " + n);
                            w.addProperty("url", media + ("动态壁纸".equals(type) ? "video/" + id + ".mp4" : "img/" + id + ".jpg"));
                            w.addProperty("type", type);
                            w.addProperty("sndType", snd);
                            w.addProperty("thdType", thd);
                            w.addProperty("fthType", fth);
                            walls.add(w);
                            scores.add(id * 37 % 100);
                        }
                    }
                }
            }
        }
        resetState();
    }

    private JsonObject tag(String name, String code, int level, String type, String snd, String thd) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("code", code);
        t.addProperty("coverImgUrl", media + "tag/" + enc(type == null ? code : type + "-" + code) + ".png");
        t.addProperty("level", level);
        if (type != null) {
            t.addProperty("type", type);
            t.addProperty("sndType", snd);
        }
        if (thd != null) {
            t.addProperty("thdType", thd);
        }
        return t;
    }

    private void resetState() {
        users.clear();
        tokens.clear();
        feedback.clear();
        failing = null;
        empty = null;
        cutting = null;
        holding = null;
        tweaks.clear();
        startAdFlag = System.getProperty("standin.startAdFlag", "NONE");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String type = "application/json;charset=utf-8";
        if (failing != null && path.startsWith("/api/") && path.substring(5).replaceAll("/$", "").matches(failing)) {
            ex.close(); // no answer at all
            return;
        }
        waitWhileHeld(path);
        byte[] out;
        int status = 200;
        try {
            if (path.startsWith("/media/")) {
                String p = path.substring(7);
                if (p.startsWith("video/")) {
                    type = "video/mp4";
                    try (InputStream in = ApiServer.class.getResourceAsStream("sample.mp4")) {
                        out = in.readAllBytes();
                    }
                } else if (p.startsWith("img/") && p.endsWith(".jpg")) {
                    String id = p.substring(4, p.length() - 4);
                    type = "image/jpeg";
                    out = image(Integer.parseInt(id) * 0.618f % 1, id, "jpg");
                } else if (p.startsWith("tag/")) {
                    type = "image/png";
                    out = image((p.hashCode() & 0xffff) / 65536f, null, "png");
                } else {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject answer;
                synchronized (this) {
                    answer = api(path, ex.getRequestHeaders().getFirst("Authorization"), body, ex.getRequestURI().getQuery());
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = GSON.toJson(error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (cutting != null && path.startsWith("/media/") && path.substring(7).matches(cutting)) {
            cut(ex, out);
        }
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject api(String path, String auth, String text, String query) {
        if (path.startsWith("/__admin/")) {
            String regex = query == null ? "" : query.substring(query.indexOf('=') + 1);
            switch (path.substring(9)) {
                case "reset":
                    resetState();
                    return ok(null);
                case "startAdFlag":
                    startAdFlag = query.substring(query.indexOf('=') + 1);
                    return ok(new JsonPrimitive(startAdFlag));
                case "fail":
                    failing = regex.isEmpty() ? null : regex;
                    return ok(null);
                case "empty":
                    empty = regex.isEmpty() ? null : regex;
                    return ok(null);
                case "cut":
                    cutting = regex.isEmpty() ? null : regex;
                    return ok(null);
                case "hold":
                    holding = regex.isEmpty() ? null : regex;
                    return ok(null);
                case "tweak":
                    tweaks.put(query.substring(0, query.indexOf('=')), query.substring(query.indexOf('=') + 1));
                    return ok(null);
                case "feedback":
                    JsonObject count = new JsonObject();
                    count.addProperty("count", feedback.size());
                    return ok(count);
            }
        }
        if (!path.startsWith("/api/")) {
            return error(404, "没有这个接口: " + path);
        }
        String p = path.substring(5).replaceAll("/$", "");
        if (empty != null && p.matches(empty)) {
            return ok(null);
        }
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        JsonObject param = body.has("param") && body.get("param").isJsonObject() ? body.getAsJsonObject("param") : new JsonObject();
        if (tweaks.containsKey("type:" + str(param, "type"))) {
            param.addProperty("type", tweaks.get("type:" + str(param, "type")));
        }
        User u = auth == null ? null : tokens.get(auth);
        if (u == null && p.matches("wallpaper-star(/list)?|wallpaper/(me|me/list|fav/list|\\d+)|wallpaper-fav/me(/list)?")) {
            return error(1001, "未登录或token无效");
        }
        switch (p) {
            case "user/login": {
                int type = intOf(param, "type", 0);
                String union = str(param, "unionInfo");
                if (type < 2 || type > 4 || union.isEmpty()) {
                    return error(1002, "缺少参数: type(2|3|4), unionInfo");
                }
                User user = users.get(type + "|" + union);
                if (user == null) {
                    user = new User();
                    user.token = UUID.randomUUID().toString().replace("-", "");
                    user.unionInfo = union;
                    users.put(type + "|" + union, user);
                    tokens.put(user.token, user);
                }
                if (!str(param, "nickName").isEmpty()) {
                    user.nickName = str(param, "nickName");
                }
                return ok(new JsonPrimitive(user.token));
            }
            case "app-v/check": {
                if (str(param, "appId").isEmpty()) {
                    return error(1002, "缺少参数: appId");
                }
                JsonObject r = seed.getAsJsonObject("policy").deepCopy();
                JsonObject config = new JsonObject();
                config.addProperty("startAdFlag", startAdFlag);
                r.addProperty("appConfig", config.toString());
                r.addProperty("startAdFlag", startAdFlag);
                return ok(r);
            }
            case "wallpaper-tags/list": {
                int level = intOf(param, "level", intOf(body, "level", 0));
                if (level == 0 && !str(param, "thdType").isEmpty()) {
                    level = 4;
                }
                List<JsonObject> r = new ArrayList<>();
                for (JsonObject t : tags) {
                    if ((level == 0 || t.get("level").getAsInt() == level) && matches(t, param, "type", "sndType", "thdType")) {
                        r.add(t);
                    }
                }
                return page(tweaked(r, tweaks.get("tags" + level)), body, Integer.MAX_VALUE);
            }
            case "wallpaper-tags/top/list": {
                List<JsonObject> r = new ArrayList<>();
                for (JsonElement topic : seed.getAsJsonArray("topics")) {
                    for (JsonObject t : tags) {
                        if (t.get("level").getAsInt() == 4 && str(t, "type").equals(topic.getAsJsonArray().get(0).getAsString())
                                && str(t, "code").equals(topic.getAsJsonArray().get(1).getAsString())) {
                            r.add(t);
                        }
                    }
                }
                return page(r, body, 10);
            }
            case "wallpaper/list":
                return page(filter(param), body, 10);
            case "wallpaper/sort/list":
                return page(popular(filter(param)), body, 10);
            case "wallpaper/fav/list": {
                Set<String> interests = new LinkedHashSet<>(Arrays.asList(u.resTags.split(",")));
                List<JsonObject> r = popular(filter(new JsonObject()));
                r.sort(Comparator.comparing(w -> !interests.contains(str(w, "sndType"))));
                return page(r, body, 10);
            }
            case "wallpaper-star": {
                JsonObject w = wallpaper(str(param, "resId"));
                int starType = intOf(param, "starType", 0);
                if (w == null || starType < 1 || starType > 2) {
                    return error(1002, "缺少参数或参数错误: resId, starType(1|2)");
                }
                u.stars.put(w.get("id").getAsInt(), new long[]{starType, ++seq});
                return ok(null);
            }
            case "wallpaper-star/list": {
                // The app sends starType 2 here but means "my favourites": the current favourites (1), newest first.
                List<Map.Entry<Integer, long[]>> stars = new ArrayList<>(u.stars.entrySet());
                stars.sort(Comparator.comparing(e -> -e.getValue()[1]));
                List<JsonObject> r = new ArrayList<>();
                for (Map.Entry<Integer, long[]> e : stars) {
                    if (e.getValue()[0] == 1) {
                        r.add(walls.get(e.getKey() - 1));
                    }
                }
                return page(r, body, 10);
            }
            case "wallpaper/me": {
                JsonObject w = wallpaper(str(param, "resId"));
                if (w == null) {
                    return error(1002, "缺少参数或参数错误: resId");
                }
                u.downloads.add(new long[]{w.get("id").getAsInt(), ++seq});
                JsonObject record = new JsonObject();
                record.addProperty("id", seq);
                record.addProperty("resId", w.get("id").getAsInt());
                record.addProperty("resName", str(param, "resName"));
                record.addProperty("nickName", str(param, "nickName"));
                record.addProperty("account", u.unionInfo);
                record.addProperty("createTime", System.currentTimeMillis());
                return ok(record);
            }
            case "wallpaper/me/list": {
                Set<Integer> ids = new LinkedHashSet<>();
                for (int i = u.downloads.size() - 1; i >= 0; i--) {
                    ids.add((int) u.downloads.get(i)[0]);
                }
                List<JsonObject> r = new ArrayList<>();
                for (int id : ids) {
                    r.add(walls.get(id - 1));
                }
                return page(r, body, 10);
            }
            case "wallpaper-fav/me/list": {
                List<JsonObject> r = new ArrayList<>();
                for (String code : u.resTags.split(",")) {
                    if (!code.isEmpty()) {
                        JsonObject t = new JsonObject();
                        t.addProperty("code", code);
                        t.addProperty("name", code);
                        for (JsonObject tag : tags) {
                            if (tag.get("level").getAsInt() == 2 && str(tag, "code").equals(code)) {
                                t.addProperty("name", str(tag, "name"));
                            }
                        }
                        r.add(t);
                    }
                }
                return page(r, new JsonObject(), Integer.MAX_VALUE);
            }
            case "wallpaper-fav/me":
                if (!param.has("resTags")) {
                    return error(1002, "缺少参数: resTags");
                }
                u.resTags = str(param, "resTags");
                return ok(null);
            case "feedback":
                if (str(param, "content").isEmpty()) {
                    return error(1002, "缺少参数: content");
                }
                feedback.add(param);
                return ok(null);
        }
        if (p.startsWith("app/appid/")) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> maker : seed.getAsJsonObject("makers").entrySet()) {
                r.addProperty(maker.getKey(), "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>隐私政策</title></head>"
                        + "<body><h3>隐私政策</h3><p>" + maker.getValue().getAsString() + "版 · "
                        + seed.get("appName").getAsString() + "</p></body></html>");
            }
            return ok(r);
        }
        if (p.matches("wallpaper/\\d+")) {
            JsonObject w = wallpaper(p.substring(10));
            if (w == null) {
                return error(1004, "壁纸不存在");
            }
            JsonObject r = w.deepCopy();
            long[] star = u.stars.get(w.get("id").getAsInt());
            r.addProperty("starType", star == null ? 0 : star[0]);
            return ok(r);
        }
        return error(404, "没有这个接口: " + p);
    }

    /** The list cut or repeated in turn to n entries; as it is when n is null. */
    private static List<JsonObject> tweaked(List<JsonObject> list, String n) {
        List<JsonObject> r = new ArrayList<>();
        for (int i = 0; n != null && i < Integer.parseInt(n); i++) {
            r.add(list.get(i % list.size()));
        }
        return n == null ? list : r;
    }

    private List<JsonObject> filter(JsonObject param) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject w : walls) {
            if (matches(w, param, "type", "sndType", "thdType", "fthType")) {
                r.add(w);
            }
        }
        Collections.reverse(r); // newest first
        return r;
    }

    /** Popularity = seeded score + current favourites + downloads; the sort is stable, so ties stay newest first. */
    private List<JsonObject> popular(List<JsonObject> list) {
        int[] pop = scores.stream().mapToInt(Integer::intValue).toArray();
        for (User user : users.values()) {
            user.stars.forEach((id, star) -> pop[id - 1] += star[0] == 1 ? 1 : 0);
            user.downloads.forEach(d -> pop[(int) d[0] - 1]++);
        }
        list.sort(Comparator.comparing(w -> -pop[w.get("id").getAsInt() - 1]));
        return list;
    }

    private JsonObject wallpaper(String id) {
        int i = id.matches("\\d+") ? Integer.parseInt(id) : 0;
        return i >= 1 && i <= walls.size() ? walls.get(i - 1) : null;
    }

    private static boolean matches(JsonObject item, JsonObject param, String... keys) {
        for (String key : keys) {
            String want = str(param, key);
            if (!want.isEmpty() && item.has(key) && !str(item, key).equals(want)) {
                return false;
            }
        }
        return true;
    }

    /** pageNum from 1; a page past the end has neither list nor result (the app reads that as "no data"). */
    private static JsonObject page(List<JsonObject> all, JsonObject body, int defaultSize) {
        int size = intOf(body, "pageSize", defaultSize);
        size = size > 0 ? size : defaultSize;
        long from = (long) (Math.max(1, intOf(body, "pageNum", 1)) - 1) * size;
        JsonObject r = ok(null);
        if (from < all.size()) {
            JsonArray list = new JsonArray();
            all.subList((int) from, (int) Math.min(all.size(), from + size)).forEach(list::add);
            r.add("list", list);
        }
        return r;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject r = error(0, "ok");
        if (result != null) {
            r.add("result", result);
        }
        return r;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        String v = str(o, key);
        return v.matches("-?\\d+") ? Integer.parseInt(v) : fallback;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** A small plain image of one colour, with the text (the wallpaper id) if given. */
    private static byte[] image(float hue, String text, String format) throws IOException {
        BufferedImage img = new BufferedImage(144, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.5f, 0.85f));
        g.fillRect(0, 0, 144, 256);
        if (text != null) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
            g.drawString(text, 12, 140);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
