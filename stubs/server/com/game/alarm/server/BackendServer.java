/* Stand-in for the app's own backend (the API that utils/UtilsUrl addresses), which can't be reached here: plain Java
   on the JDK's com.sun.net.httpserver, started in-process by tests and by the start launcher on the port of the app's
   setting (string resource api_host). It keeps its state in memory, seeded from seed.json beside this file, and
   computes each answer from the request.

   Use: start() (the port of api_host) or start(port); reset() puts the state back to the seed; stop().
   Each Robolectric sandbox loads its own copy of this class, so stop the server that a copy started before another
   copy starts one on the same port.

   Requests: POST form fields or query parameters; uid + token name the logged-in user (user/login and the register
   answers give data.token). Answers: {"status":1|0,"info":"...","data":...}, status 1 = success. Status -1
   (SimpleRequestCallback.STATUS_LOGIN_TAKEN_OVER) answers a request that needs the user when its uid comes with a token
   that is not that user's current token (the account signed in elsewhere since); requests that only show more to a
   signed-in user take such a request as not signed in. Paths without an answer here get status 0 "not served".
   GET img/..., static/...: a blank placeholder PNG (an avatar uploaded by user/avatar: its own picture). GET h5/... and notice/page: the small web pages (h5/test.html
   calls bridge handlers and shows their answers).

   SMS: sms/send answers data.token; the code to type is the mobile's last six digits reversed (smsCode()),
   e.g. 13800000001 -> 100000. Seeded account: username "test" (or mobile 13800000001), password "test123". */
package com.game.alarm.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /** Paths from the project dir, the working directory of mvn test and of the start launcher. */
    static final String SEED = "stubs/server/com/game/alarm/server/seed.json";
    static final String SETTING = "src/main/res/values/strings.xml";
    static final int STATUS_LOGIN_TAKEN_OVER = -1;
    private static final long DAY = 86400;
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static String host;     // http://127.0.0.1:<port>/
    private static JSONObject db;   // the state: the seed, changed by the requests
    private static byte[] picture;  // the placeholder of every image

    private interface Route {
        JSONObject answer(Req r);
    }

    /** An answer other than success: status 0, or STATUS_LOGIN_TAKEN_OVER. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    private static class Req {
        final Map<String, String> params;
        final JSONObject user;     // the signed-in user, or null
        final boolean takenOver;   // a uid came with a token that is not that user's current token
        final JSONArray files;     // the files of a multipart body: name, filename, type, size, bytes

        Req(Map<String, String> params, JSONArray files) {
            this.params = params;
            this.files = files;
            String uid = p("uid");
            JSONObject u = uid.isEmpty() ? null : find("users", "uid", uid);
            boolean current = u != null && !p("token").isEmpty() && p("token").equals(u.getString("token"));
            user = current ? u : null;
            takenOver = !uid.isEmpty() && !current;
        }

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        JSONObject login() {
            if (takenOver) {
                throw new Fail(STATUS_LOGIN_TAKEN_OVER, "您的账号已在其他设备登录，请重新登录");
            }
            if (user == null) {
                throw new Fail(0, "请先登录");
            }
            return user;
        }

        int page() {
            return Math.max(1, number(p("page"), 1));
        }

        int size() {
            return Math.max(1, number(p("size"), 10));
        }
    }

    static {
        ROUTES.put("home/start", r -> ok("", db.getJSONObject("welcome")));
        ROUTES.put("app/check_update", r -> ok("", db.getJSONObject("app_version")));
        ROUTES.put("home/index", BackendServer::homeIndex);
        ROUTES.put("game/first_hot", r -> ok("", obj("game", games(index().getJSONArray("first_hot"), r.user))));
        ROUTES.put("game/all_play", BackendServer::allPlay);
        ROUTES.put("coupon/home", BackendServer::homeCoupon);
        ROUTES.put("coupon/home_receive", BackendServer::receiveHomeCoupon);
        ROUTES.put("notice/detail", BackendServer::noticeDetail);
        ROUTES.put("category/list", BackendServer::categories);
        ROUTES.put("game/list", BackendServer::gameList);
        ROUTES.put("game/detail", BackendServer::gameDetail);
        ROUTES.put("game/intro", BackendServer::gameIntro);
        ROUTES.put("search/hot", BackendServer::searchHot);
        ROUTES.put("search/game", BackendServer::searchGames);
        ROUTES.put("search/report", BackendServer::searchReport);
        ROUTES.put("game/well_select", BackendServer::wellSelect);
        ROUTES.put("album/detail", r -> album(r, 0));
        ROUTES.put("album/games", r -> album(r, number(r.p("num"), 0)));
        ROUTES.put("album/recommend", BackendServer::albumRecommend);
        ROUTES.put("activity/list", r -> ok("", page(activities(""), r.page(), 10)));
        ROUTES.put("activity/game", r -> ok("", page(activities(r.p("game_id")), r.page(), 10)));
        ROUTES.put("game/expect", BackendServer::expect);
        ROUTES.put("game/expect_list", BackendServer::expectList);
        ROUTES.put("game/expect_games", BackendServer::expectGames);
        ROUTES.put("game/h5_rank", BackendServer::h5Rank);
        ROUTES.put("game/mine", BackendServer::myGames);
        ROUTES.put("gift/index", BackendServer::giftIndex);
        ROUTES.put("gift/list", BackendServer::giftList);
        ROUTES.put("gift/hot", BackendServer::giftHot);
        ROUTES.put("gift/detail", BackendServer::giftDetail);
        ROUTES.put("gift/game", BackendServer::gameGifts);
        ROUTES.put("gift/get_code", r -> takeCode(r, false));
        ROUTES.put("gift/tao_code", r -> takeCode(r, true));
        ROUTES.put("gift/mine", BackendServer::myGifts);
        ROUTES.put("gift/mine_delete", BackendServer::deleteMyGifts);
        ROUTES.put("gift/follow_game", r -> followGifts(r, true));
        ROUTES.put("gift/unfollow_game", r -> followGifts(r, false));
        ROUTES.put("gift/follow_game_list", BackendServer::followedGiftGames);
        ROUTES.put("gift/installed_games", r -> ok("", giftGames(installed(r.p("packages"), true), r.user)));
        ROUTES.put("gift/game_list", BackendServer::giftList); // all gifts by game (Fragment_ALL_Gift): the same pages
        ROUTES.put("user/login", BackendServer::login);
        ROUTES.put("user/login_code", BackendServer::loginByCode);
        ROUTES.put("user/status", r -> ok("", userInfo(r.login())));
        ROUTES.put("user/logout", BackendServer::logout);
        ROUTES.put("user/register_name", BackendServer::registerByName);
        ROUTES.put("user/register", r -> registerByMobile(r, true));
        ROUTES.put("user/register_code", r -> registerByMobile(r, false));
        ROUTES.put("sms/send", BackendServer::sendSms);
        ROUTES.put("sms/verify", r -> ok("验证成功", obj("mobile", smsVerified(r, false))));
        ROUTES.put("user/reset_password", BackendServer::resetPassword);
        ROUTES.put("user/change_password", BackendServer::changePassword);
        ROUTES.put("user/edit_password", BackendServer::editPassword);
        ROUTES.put("pay/activity", r -> ok("", db.getJSONObject("pay_activity")));
        ROUTES.put("pay/records", BackendServer::payRecords);
        ROUTES.put("pay/record_delete", BackendServer::deletePayRecord);
        ROUTES.put("firstpay/get", BackendServer::takeFirstPayCoupon);
        ROUTES.put("coupon/mine", BackendServer::myCoupons);
        ROUTES.put("game/report", BackendServer::gameReport);
    }

    // ---- start, stop, reset

    /** Starts on the port of the app's setting, the string resource api_host. */
    public static void start() throws IOException {
        start(appPort());
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        host = "http://127.0.0.1:" + port + "/";
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { // a download being sent holds up no other answer
            Thread thread = new Thread(r, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the seed: accounts, tokens, codes in stock, follows and orders made since are gone. */
    public static synchronized void reset() throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8), Feature.OrderedField);
        resolve(db);
        db.put("sms", new JSONObject());
        uploads.clear();
        apkRequests.clear();
    }

    public static int appPort() throws IOException {
        String setting = new String(Files.readAllBytes(Paths.get(SETTING)), UTF_8);
        Matcher m = Pattern.compile("name=\"api_host\">\\s*https?://[^:/<]+:(\\d+)").matcher(setting);
        if (!m.find()) {
            throw new IOException("no port in the api_host string of " + SETTING);
        }
        return Integer.parseInt(m.group(1));
    }

    /** The SMS code that sms/send "sends" to a mobile: its last six digits reversed. */
    public static String smsCode(String mobile) {
        return new StringBuilder(mobile.substring(Math.max(0, mobile.length() - 6))).reverse().toString();
    }

    /** Seed times (keys ending in _time) are day offsets from now; seed paths img/, h5/, apk/ are on this server. */
    private static void resolve(Object node) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (e.getKey().endsWith("_time") && e.getValue() instanceof Number) {
                    e.setValue(time(((Number) e.getValue()).intValue()));
                } else if (isPath(e.getValue())) {
                    e.setValue(host + e.getValue());
                } else {
                    resolve(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.size(); i++) {
                if (isPath(array.get(i))) {
                    array.set(i, host + array.get(i));
                } else {
                    resolve(array.get(i));
                }
            }
        }
    }

    private static boolean isPath(Object value) {
        return value instanceof String && ((String) value).matches("(img|h5|apk)/.*");
    }

    // ---- HTTP

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JSONArray files = new JSONArray();
            Map<String, String> params = params(exchange, files);
            if (path.startsWith("img/") || path.startsWith("static/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("apk/")) { // the downloads (games, the app): a placeholder archive named after the file
                sendApk(exchange, apk(path.substring(4)));
                return;
            }
            if (path.startsWith("h5/") || path.equals("notice/page")) {
                String html;
                synchronized (BackendServer.class) {
                    html = webPage(path.replaceFirst("^h5/", ""), params);
                }
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(UTF_8));
                return;
            }
            JSONObject answer;
            synchronized (BackendServer.class) {
                Route route = ROUTES.get(path);
                try {
                    answer = route == null ? obj("status", 0, "info", "not served: " + path) : route.answer(new Req(params, files));
                } catch (Fail f) {
                    answer = obj("status", f.status, "info", f.getMessage());
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Query parameters and form fields; a multipart body's text fields too, and its files go to files. */
    private static Map<String, String> params(HttpExchange exchange, JSONArray files) throws IOException {
        Map<String, String> params = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(raw, type, params, files);
        }
        String form = type == null || type.startsWith("application/x-www-form-urlencoded") ? body : "";
        for (String text : new String[]{exchange.getRequestURI().getRawQuery(), form}) {
            for (String pair : text == null ? new String[0] : text.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                            URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static synchronized byte[] picture() throws IOException {
        if (picture == null) {
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 120; y++) {
                    image.setRGB(x, y, 0xE6E6E6);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            picture = out.toByteArray();
        }
        return picture;
    }

    /** A small zip (as an APK is) whose first entry names the package, e.g. com.example.xcxy.apk, and whose second
     *  holds 16 KB made from the name (the same file on each request). */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + name.replaceFirst("\\.apk$", "") + "\"/>").getBytes(UTF_8));
            zip.closeEntry();
            byte[] data = new byte[APK_DATA];
            new java.util.Random(name.hashCode()).nextBytes(data);
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- answers and the state

    private static JSONObject ok(String info, Object data) {
        JSONObject answer = obj("status", 1, "info", info);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String key : keys) {
            o.put(key, from.get(key) == null ? "" : from.get(key));
        }
        return o;
    }

    private static List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : db.getJSONArray(table)) {
            rows.add((JSONObject) row);
        }
        return rows;
    }

    private static JSONObject find(String table, String key, Object value) {
        for (JSONObject row : rows(table)) {
            if (String.valueOf(value).equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject need(JSONObject row, String missing) {
        if (row == null) {
            throw new Fail(0, missing);
        }
        return row;
    }

    /** The array under key, made when missing (the lists that requests fill: a user's gifts, follows, ...). */
    private static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    private static JSONObject page(List<?> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return obj("page", page, "total_pages", (all.size() + size - 1) / size,
                "data", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long clock() {
        return System.currentTimeMillis() / 1000;
    }

    /** Unix seconds, as the beans hold them, days from now. */
    private static String time(long days) {
        return String.valueOf(clock() + days * DAY);
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static String newToken() {
        return String.format("%032x", new BigInteger(128, RANDOM));
    }

    // ---- games

    private static JSONObject index() {
        return db.getJSONObject("index");
    }

    private static JSONObject needGame(String id) {
        return need(find("games", "id", id), "游戏不存在");
    }

    private static boolean upcoming(JSONObject game) {
        return game.getIntValue("is_expect") == 1;
    }

    /** A game as GameNewList (and TodayGameBean, AppBeasBean) reads it; follow = booked by the user. */
    private static JSONObject gameInfo(JSONObject g, JSONObject user) {
        String id = g.getString("id");
        JSONObject o = pick(g, "id", "name", "cover", "filesize", "version", "package_name", "down_url", "description",
                "category_id", "down_count", "publish_time");
        o.put("icon", g.get("cover"));
        o.put("category_name", need(find("categories", "id", g.get("category_id")), "分类不存在").get("name"));
        o.put("is_expect", flag(upcoming(g)));
        o.put("follow", flag(user != null && list(user, "expects").contains(id)));
        int bookings = g.getIntValue("expect_num");
        for (JSONObject u : rows("users")) {
            bookings += list(u, "expects").contains(id) ? 1 : 0;
        }
        o.put("expect_num", String.valueOf(bookings));
        o.put("follow_count", String.valueOf(bookings));
        o.put("game_gift", flag(!giftsOf(id).isEmpty()));
        o.put("game_activity", flag(find("activities", "game_id", id) != null));
        o.put("game_server", flag(find("servers", "game_id", id) != null));
        o.put("share_url", host + "h5/game.html?id=" + id);
        JSONObject pay = g.getJSONObject("firstpay");
        o.put("firstpay", flag(pay != null));
        if (pay != null) {
            o.put("firstpay_id", pay.get("id"));
            o.put("firstpay_name", pay.get("name"));
            o.put("firstpay_price", pay.get("price"));
            o.put("firstpay_num", String.valueOf(pay.getIntValue("num")));
            o.put("firstpay_left_num", String.valueOf(pay.getIntValue("num")));
            o.put("firstpay_start_time", pay.get("start_time"));
            o.put("firstpay_status", flag(user != null && hasCoupon(user, pay.getString("id"))));
        }
        return o;
    }

    private static JSONArray games(List<?> ids, JSONObject user) {
        JSONArray games = new JSONArray();
        for (Object id : ids) {
            games.add(gameInfo(needGame(String.valueOf(id)), user));
        }
        return games;
    }

    private static JSONArray gameInfos(List<JSONObject> games, JSONObject user) {
        JSONArray infos = new JSONArray();
        for (JSONObject g : games) {
            infos.add(gameInfo(g, user));
        }
        return infos;
    }

    /** The games whose package is among the comma-separated packages (those that have gifts only, if asked). */
    private static List<JSONObject> installed(String packages, boolean withGifts) {
        List<String> names = Arrays.asList(packages.split(","));
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            if (names.contains(g.getString("package_name")) && (!withGifts || !giftsOf(g.getString("id")).isEmpty())) {
                games.add(g);
            }
        }
        return games;
    }

    private static JSONObject homeIndex(Req r) {
        JSONObject index = index();
        JSONObject zone = need(find("albums", "id", index.get("zone_album")), "专辑不存在");
        JSONArray zoneGames = games(zone.getJSONArray("games"), r.user);
        for (Object game : zoneGames) {
            ((JSONObject) game).fluentPut("album_id", zone.get("id")).put("album_game_num", zoneGames.size());
        }
        JSONArray editorGames = games(index.getJSONArray("editor_game"), r.user);
        for (Object game : editorGames) {
            JSONObject g = (JSONObject) game;
            g.put("cover", needGame(g.getString("id")).get("banner"));
        }
        JSONArray hotActivities = new JSONArray();
        for (JSONObject a : rows("activities")) {
            if (a.getLongValue("end_time") > clock()) {
                hotActivities.add(obj("id", a.get("id"), "title", a.get("title"), "url", a.get("url"), "cover", a.get("img")));
            }
        }
        JSONArray albums = new JSONArray();
        for (Object id : index.getJSONArray("game_album")) {
            albums.add(pick(need(find("albums", "id", id), "专辑不存在"), "id", "name", "img"));
        }
        return ok("", obj("hot_search", String.join(",", db.getJSONArray("hot_search").toJavaList(String.class)),
                "slides", index.get("slides"), "four_box", index.get("four_box"),
                "today_game", games(index.getJSONArray("today_game"), r.user), "anfeng_game", zoneGames,
                "hot_game", games(index.getJSONArray("hot_game"), r.user), "editor_game", editorGames,
                "hot_activity", hotActivities, "game_album", albums, "h5_game", db.get("h5_games"),
                "activity_adv", index.get("activity_adv")));
    }

    /** "Everyone is playing": the most downloaded games that are out. */
    private static JSONObject allPlay(Req r) {
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            if (!upcoming(g)) {
                games.add(g);
            }
        }
        games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("down_count")).reversed());
        return ok("", gameInfos(games.subList(0, Math.min(6, games.size())), r.user));
    }

    private static JSONObject categories(Req r) {
        JSONArray categories = new JSONArray();
        for (JSONObject c : rows("categories")) {
            int count = 0;
            if (c.getIntValue("type") == 1) {
                for (JSONObject g : rows("games")) {
                    count += c.getString("id").equals(g.getString("category_id")) ? 1 : 0;
                }
            } else { // the id of another type names an album
                count = need(find("albums", "id", c.get("id")), "专辑不存在").getJSONArray("games").size();
            }
            categories.add(obj("id", c.get("id"), "name", c.get("name"), "count", String.valueOf(count),
                    "type", c.get("type"), "ico", c.get("ico")));
        }
        return ok("", categories);
    }

    /** category_id: "" = all; filter: "expect" = upcoming only, "online" = out only; sort: "new" = the games that are
     *  out, newest first (upcoming ones have their own list), "hot" = most downloaded first, else seed order. */
    private static JSONObject gameList(Req r) {
        String category = r.p("category_id");
        String filter = r.p("filter");
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            if ((category.isEmpty() || category.equals(g.getString("category_id")))
                    && !(filter.equals("expect") && !upcoming(g))
                    && !((filter.equals("online") || r.p("sort").equals("new")) && upcoming(g))) {
                games.add(g);
            }
        }
        if (r.p("sort").equals("new")) {
            games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("publish_time")).reversed());
        } else if (r.p("sort").equals("hot")) {
            games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("down_count")).reversed());
        }
        return ok("", page(gameInfos(games, r.user), r.page(), r.size()));
    }

    private static JSONObject gameDetail(Req r) {
        JSONObject g = needGame(r.p("game_id"));
        String id = g.getString("id");
        JSONArray servers = new JSONArray();
        for (JSONObject s : rows("servers")) {
            if (id.equals(s.getString("game_id"))) {
                servers.add(pick(s, "publish_time", "server_name"));
            }
        }
        JSONArray gifts = new JSONArray();
        for (JSONObject gift : giftsOf(id)) {
            gifts.add(giftRow(gift, r.user));
        }
        return ok("", obj("game", gameInfo(g, r.user), "server", servers, "activity", activities(id),
                "gift", obj("data", gifts)));
    }

    private static JSONObject gameIntro(Req r) {
        JSONObject g = needGame(r.p("game_id"));
        return ok("", obj("name", g.get("name"), "content", g.get("content"), "images", g.get("images"),
                "changyan_sid", "game_" + g.get("id")));
    }

    /** The hot games: as many as the home page's, the games most opened from a search (search/report) first. */
    private static JSONObject searchHot(Req r) {
        JSONArray seeded = index().getJSONArray("hot_game");
        List<JSONObject> hot = new ArrayList<>();
        for (Object id : seeded) {
            hot.add(needGame(String.valueOf(id)));
        }
        for (JSONObject g : rows("games")) {
            if (g.getIntValue("search_hits") > 0 && !hot.contains(g)) {
                hot.add(g);
            }
        }
        hot.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("search_hits")).reversed());
        JSONArray games = new JSONArray();
        for (JSONObject g : hot.subList(0, seeded.size())) {
            games.add(pick(g, "id", "name", "cover"));
        }
        return ok("", obj("input_keyword", db.getJSONArray("hot_search").get(0), "hot_game", games));
    }

    /** Games whose name holds the keyword. */
    private static JSONObject searchGames(Req r) {
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            if (g.getString("name").contains(r.p("keyword"))) {
                games.add(g);
            }
        }
        return ok("", page(gameInfos(games, r.user), r.page(), 10));
    }

    private static JSONObject searchReport(Req r) {
        JSONObject g = needGame(r.p("game_id"));
        g.put("search_hits", g.getIntValue("search_hits") + 1);
        return ok("", null);
    }

    private static JSONObject wellSelect(Req r) {
        JSONObject select = db.getJSONObject("well_select");
        JSONArray albums = new JSONArray();
        for (Object id : select.getJSONArray("albums")) {
            JSONObject album = need(find("albums", "id", id), "专辑不存在");
            albums.add(obj("id", album.get("id"), "title", album.get("name"),
                    "game", games(album.getJSONArray("games"), r.user)));
        }
        return ok("", obj("game_album", albums, "game", games(select.getJSONArray("games"), r.user)));
    }

    /** An album with its games, the first num of them when num > 0. */
    private static JSONObject album(Req r, int num) {
        JSONObject album = need(find("albums", "id", r.p("album_id")), "专辑不存在");
        JSONArray games = games(album.getJSONArray("games"), r.user);
        int shown = num > 0 ? Math.min(num, games.size()) : games.size();
        return ok("", obj("name", album.get("name"), "img", album.get("img"), "album_num", String.valueOf(games.size()),
                "description", album.get("description"), "category_name", album.get("name"),
                "game", new JSONArray(new ArrayList<Object>(games.subList(0, shown)))));
    }

    private static JSONObject albumRecommend(Req r) {
        JSONArray albums = new JSONArray();
        for (JSONObject album : rows("albums")) {
            JSONArray ids = album.getJSONArray("games");
            JSONObject icons = new JSONObject(true);
            for (int i = 0; i < Math.min(3, ids.size()); i++) {
                icons.put("icon_" + i, needGame(ids.getString(i)).get("cover"));
            }
            albums.add(obj("id", album.get("id"), "name", album.get("name"), "img", album.get("img"),
                    "total", String.valueOf(ids.size()), "images", icons));
        }
        return ok("", albums);
    }

    /** The activities (of one game, or all for ""), in the shape of ActivityBean, GameActivityBean and the detail's. */
    private static JSONArray activities(String gameId) {
        JSONArray activities = new JSONArray();
        long now = clock();
        for (JSONObject a : rows("activities")) {
            if (gameId.isEmpty() || gameId.equals(a.getString("game_id"))) {
                long start = a.getLongValue("start_time");
                activities.add(obj("id", a.get("id"), "title", a.get("title"), "img", a.get("img"), "url", a.get("url"),
                        "start_time", a.get("start_time"), "end_time", a.get("end_time"),
                        "ico_end", flag(a.getLongValue("end_time") < now), "ico_new", flag(start <= now && now - start < 7 * DAY),
                        "ico_hot", flag(a.getIntValue("hot") == 1), "game_name", needGame(a.getString("game_id")).get("name")));
            }
        }
        return activities;
    }

    /** Books an upcoming game, or cancels the booking. */
    private static JSONObject expect(Req r) {
        JSONObject user = r.login();
        JSONObject g = needGame(r.p("game_id"));
        if (!upcoming(g)) {
            throw new Fail(0, "该游戏已上线，无需预约");
        }
        JSONArray expects = list(user, "expects");
        boolean follow = !expects.remove(g.getString("id"));
        if (follow) {
            expects.add(g.getString("id"));
        }
        return ok(follow ? "预约成功，游戏上线时会通知您" : "已取消预约", obj("follow", flag(follow)));
    }

    /** A game as ExpectList reads it: first_time is the day it comes out; follow = booked by the user. */
    private static JSONObject expectRow(JSONObject g, JSONObject user) {
        JSONObject row = pick(g, "id", "name", "cover", "description", "down_url");
        row.put("first_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(g.getLongValue("publish_time") * 1000)));
        row.put("follow", flag(user != null && list(user, "expects").contains(g.getString("id"))));
        return row;
    }

    /** The user's bookings. */
    private static JSONObject expectList(Req r) {
        JSONObject user = r.login();
        JSONArray games = new JSONArray();
        for (Object id : list(user, "expects")) {
            games.add(expectRow(needGame(String.valueOf(id)), user));
        }
        return ok("", page(games, r.page(), r.size()));
    }

    /** The upcoming games, the soonest first. */
    private static JSONObject expectGames(Req r) {
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            if (upcoming(g)) {
                games.add(g);
            }
        }
        games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("publish_time")));
        JSONArray rows = new JSONArray();
        for (JSONObject g : games) {
            rows.add(expectRow(g, r.user));
        }
        return ok("", page(rows, r.page(), 10));
    }

    /** The H5 games, the most played first. */
    private static JSONObject h5Rank(Req r) {
        List<JSONObject> games = rows("h5_games");
        games.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("num")).reversed());
        return ok("", games);
    }

    /** The games the user played (last login first), then the other installed games ("0": never played). */
    private static JSONObject myGames(Req r) {
        JSONArray games = new JSONArray();
        List<String> ids = new ArrayList<>();
        List<Object> played = new ArrayList<>(r.user == null ? new JSONArray() : list(r.user, "played"));
        played.sort(Comparator.comparingLong((Object p) -> ((JSONObject) p).getLongValue("login_time")).reversed());
        for (Object o : played) {
            JSONObject p = (JSONObject) o;
            ids.add(p.getString("game_id"));
            games.add(obj("login_time", p.get("login_time"), "data", gameInfo(needGame(p.getString("game_id")), r.user)));
        }
        for (JSONObject g : installed(r.p("packages"), false)) {
            if (!ids.contains(g.getString("id"))) {
                games.add(obj("login_time", "0", "data", gameInfo(g, r.user)));
            }
        }
        return ok("", games);
    }

    // ---- gifts

    private static List<JSONObject> giftsOf(String gameId) {
        List<JSONObject> gifts = new ArrayList<>();
        for (JSONObject gift : rows("gifts")) {
            if (gameId.equals(gift.getString("game_id"))) {
                gifts.add(gift);
            }
        }
        return gifts;
    }

    private static JSONObject needGift(String id) {
        return need(find("gifts", "id", id), "礼包不存在");
    }

    /** The user's record of a gift: {gift_id, code, type ("1" = taken from given codes)}, or null. */
    private static JSONObject owned(JSONObject user, String giftId) {
        for (Object row : list(user, "gifts")) {
            if (giftId.equals(((JSONObject) row).getString("gift_id"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static JSONObject ownedBy(JSONObject user, String giftId) {
        return user == null ? null : owned(user, giftId);
    }

    private static boolean isNew(JSONObject gift) {
        return clock() - gift.getLongValue("publish_time") < 7 * DAY;
    }

    /** One gift in the shapes the lists read (GiftDetialInfo, GiftListsBean, GameGift). */
    private static JSONObject giftRow(JSONObject gift, JSONObject user) {
        JSONObject mine = ownedBy(user, gift.getString("id"));
        int left = list(gift, "codes").size();
        return obj("id", gift.get("id"), "gift_id", gift.get("id"), "name", gift.get("name"), "gift_name", gift.get("name"),
                "gift", gift.get("gift"), "gift_content", gift.get("gift"), "num", String.valueOf(left),
                "total", String.valueOf(left + list(gift, "given").size()), "get", flag(mine != null),
                "code", mine == null ? "" : mine.get("code"), "type", mine == null ? "0" : mine.get("type"));
    }

    /** A game with its gifts, in the shapes of GiftPageList's rows, InstallGameBean, HotGift, GiftList and the
     *  followed-games list; follow = the user follows the game's gifts. */
    private static JSONObject giftGame(JSONObject g, JSONObject user) {
        String id = g.getString("id");
        JSONArray gifts = new JSONArray();
        int fresh = 0;
        for (JSONObject gift : giftsOf(id)) {
            gifts.add(giftRow(gift, user));
            fresh += isNew(gift) ? 1 : 0;
        }
        return obj("game_id", id, "id", id, "game_name", g.get("name"), "name", g.get("name"), "cover", g.get("cover"),
                "package_name", g.get("package_name"), "new_gift_num", String.valueOf(fresh), "new_gift", String.valueOf(fresh),
                "gift_num", String.valueOf(gifts.size()), "follow", flag(user != null && list(user, "follows").contains(id)),
                "gift_lists", gifts);
    }

    private static JSONArray giftGames(List<JSONObject> games, JSONObject user) {
        JSONArray rows = new JSONArray();
        for (JSONObject g : games) {
            rows.add(giftGame(g, user));
        }
        return rows;
    }

    private static List<JSONObject> gamesWithGifts(String keyword) {
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            boolean match = keyword.isEmpty() || g.getString("name").contains(keyword);
            for (JSONObject gift : giftsOf(g.getString("id"))) {
                match |= gift.getString("name").contains(keyword);
            }
            if (match && !giftsOf(g.getString("id")).isEmpty()) {
                games.add(g);
            }
        }
        return games;
    }

    private static JSONObject giftIndex(Req r) {
        List<JSONObject> newest = rows("gifts");
        newest.sort(Comparator.comparingLong((JSONObject gift) -> gift.getLongValue("publish_time")).reversed());
        JSONArray slides = new JSONArray();
        for (JSONObject gift : newest.subList(0, Math.min(3, newest.size()))) {
            JSONObject g = needGame(gift.getString("game_id"));
            slides.add(obj("gift_id", gift.get("id"), "gift_name", gift.get("name"), "game_name", g.get("name"),
                    "cover", g.get("banner")));
        }
        return ok("", obj("slides", slides, "install_game", giftGames(installed(r.p("packages"), true), r.user)));
    }

    /** Games with gifts whose name, or a gift's name, holds the keyword. */
    private static JSONObject giftList(Req r) {
        return ok("", page(giftGames(gamesWithGifts(r.p("keyword")), r.user), r.page(), 10));
    }

    /** Games with gifts, most codes handed out first. */
    private static JSONObject giftHot(Req r) {
        List<JSONObject> games = gamesWithGifts("");
        games.sort(Comparator.comparingInt((JSONObject g) -> {
            int given = 0;
            for (JSONObject gift : giftsOf(g.getString("id"))) {
                given += list(gift, "given").size();
            }
            return given;
        }).reversed());
        return ok("", giftGames(games, r.user));
    }

    private static JSONObject giftDetail(Req r) {
        JSONObject gift = needGift(r.p("gift_id"));
        JSONObject g = needGame(gift.getString("game_id"));
        JSONObject detail = giftRow(gift, r.user);
        detail.putAll(pick(gift, "content", "publish_time", "fail_time"));
        detail.put("url", host + "h5/game.html?id=" + g.get("id"));
        detail.put("game", gameInfo(g, r.user));
        return ok("", detail);
    }

    private static JSONObject gameGifts(Req r) {
        JSONObject g = needGame(r.p("game_id"));
        JSONObject giftGame = giftGame(g, r.user);
        JSONObject game = gameInfo(g, r.user);
        game.put("gift_new_num", giftGame.get("new_gift_num"));
        game.put("gift_num", giftGame.get("gift_num"));
        game.put("follow", giftGame.get("follow"));
        JSONArray gifts = giftGame.getJSONArray("gift_lists");
        for (Object gift : gifts) {
            ((JSONObject) gift).put("get", ((JSONObject) gift).getIntValue("get"));
        }
        JSONObject page = page(gifts, r.page(), 10);
        page.put("game", game);
        return ok("", page);
    }

    /** Claims a code from stock, or ("tao") takes one of the codes already handed out once the stock is gone. */
    private static JSONObject takeCode(Req r, boolean tao) {
        JSONObject user = r.login();
        JSONObject gift = needGift(r.p("gift_id"));
        String id = gift.getString("id");
        JSONObject mine = owned(user, id);
        if (mine != null && !(tao && "1".equals(mine.getString("type")))) {
            throw new Fail(0, "您已领取过该礼包");
        }
        JSONArray codes = list(gift, "codes");
        JSONArray given = list(gift, "given");
        String code;
        if (!tao) {
            if (codes.isEmpty()) {
                throw new Fail(0, "礼包已领完，可以试试淘号");
            }
            code = (String) codes.remove(0);
            given.add(code);
        } else if (!codes.isEmpty()) {
            throw new Fail(0, "礼包还有剩余，请直接领取");
        } else if (given.isEmpty()) {
            throw new Fail(0, "暂无可淘的号");
        } else {
            code = given.getString(RANDOM.nextInt(given.size()));
        }
        boolean again = mine != null; // a code taken again: the user's count of gifts stays
        if (mine == null) {
            mine = obj("gift_id", id);
            list(user, "gifts").add(0, mine);
        }
        mine.put("code", code);
        mine.put("type", flag(tao));
        JSONObject g = needGame(gift.getString("game_id"));
        JSONObject got = pick(gift, "id", "game_id", "name", "gift", "content");
        got.putAll(obj("code", code, "num", String.valueOf(codes.size()), "type", flag(tao), "get", flag(again),
                "follow", flag(list(user, "follows").contains(g.getString("id"))), "package_name", g.get("package_name"),
                "url", host + "h5/game.html?id=" + g.get("id")));
        return ok(tao ? "淘号成功" : "领取成功", got);
    }

    private static JSONObject myGifts(Req r) {
        JSONArray gifts = new JSONArray();
        for (Object row : list(r.login(), "gifts")) {
            JSONObject mine = (JSONObject) row;
            JSONObject gift = needGift(mine.getString("gift_id"));
            JSONObject g = needGame(gift.getString("game_id"));
            gifts.add(obj("id", gift.get("id"), "cover", g.get("cover"), "game_name", g.get("name"), "name", gift.get("name"),
                    "gift", gift.get("gift"), "fail_time", gift.get("fail_time"), "code", mine.get("code"), "type", mine.get("type")));
        }
        return ok("", emptyAsPage0(page(gifts, r.page(), r.size())));
    }

    /** My gifts and followed games answer page 0 when the user has none (their pages show "empty" on it). */
    private static JSONObject emptyAsPage0(JSONObject page) {
        if (page.getIntValue("total_pages") == 0) {
            page.put("page", 0);
        }
        return page;
    }

    private static JSONObject deleteMyGifts(Req r) {
        List<String> ids = Arrays.asList(r.p("ids").split(","));
        list(r.login(), "gifts").removeIf(row -> ids.contains(((JSONObject) row).getString("gift_id")));
        return ok("删除成功", null);
    }

    private static JSONObject followGifts(Req r, boolean follow) {
        JSONArray follows = list(r.login(), "follows");
        String id = needGame(r.p("game_id")).getString("id");
        follows.remove(id);
        if (follow) {
            follows.add(id);
        }
        return ok(follow ? "关注成功，有新礼包时会通知您" : "已取消关注", obj("game_id", id));
    }

    private static JSONObject followedGiftGames(Req r) {
        List<JSONObject> games = new ArrayList<>();
        for (Object id : list(r.login(), "follows")) {
            games.add(needGame(String.valueOf(id)));
        }
        return ok("", emptyAsPage0(page(giftGames(games, r.user), r.page(), r.size())));
    }

    // ---- accounts

    /** A user as UserBean.UserInfo reads it; gift, coupon and notes are counted from the state. */
    private static JSONObject userInfo(JSONObject user) {
        JSONObject info = pick(user, "uid", "token", "uidcode", "username", "username_edit", "mobile", "avatar",
                "nickname", "gender", "birthday", "real_name", "card_no", "balance", "point");
        int coupons = 0;
        for (Object coupon : list(user, "coupons")) {
            coupons += ((JSONObject) coupon).getLongValue("end_time") > clock() ? 1 : 0;
        }
        info.put("gift", String.valueOf(list(user, "gifts").size()));
        info.put("coupon", String.valueOf(coupons));
        info.put("notes", String.valueOf(unread(user, "")));
        info.put("follow_game_ids", String.join(",", list(user, "expects").toJavaList(String.class))); // booked games
        return info;
    }

    /** A new token for the user: a request with the one before is now "login taken over". */
    private static JSONObject signIn(JSONObject user, String info) {
        user.put("token", newToken());
        return ok(info, userInfo(user));
    }

    private static JSONObject userByName(String name) {
        JSONObject user = find("users", "username", name);
        return user != null ? user : find("users", "mobile", name);
    }

    private static JSONObject newUser(String username, String mobile, String password) {
        int uid = 10000;
        for (JSONObject u : rows("users")) {
            uid = Math.max(uid, u.getIntValue("uid"));
        }
        uid++;
        JSONObject user = obj("uid", String.valueOf(uid), "uidcode", "AF" + uid, "username", username,
                "username_edit", flag(username.equals(mobile)), "password", password, "mobile", mobile,
                "nickname", username, "avatar", host + "img/avatar_" + uid + ".png", "gender", 0, "birthday", "",
                "balance", "0.00", "point", "0");
        db.getJSONArray("users").add(user);
        return user;
    }

    private static String newPassword(Req r) {
        String password = r.p("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new Fail(0, "密码须为6-20位");
        }
        return password;
    }

    private static JSONObject login(Req r) {
        JSONObject user = userByName(r.p("username"));
        if (user == null || r.p("password").isEmpty() || !r.p("password").equals(user.getString("password"))) {
            throw new Fail(0, "账号或密码错误");
        }
        return signIn(user, "登录成功");
    }

    /** Signs in with an SMS code; a mobile not yet registered gets an account. */
    private static JSONObject loginByCode(Req r) {
        String mobile = smsVerified(r, true);
        JSONObject user = find("users", "mobile", mobile);
        return signIn(user != null ? user : newUser(mobile, mobile, ""), "登录成功");
    }

    private static JSONObject logout(Req r) {
        if (r.user != null) {
            r.user.remove("token");
        }
        return ok("已退出登录", null);
    }

    private static JSONObject registerByName(Req r) {
        String name = r.p("username");
        if (!name.matches("(?=.*[A-Za-z])[A-Za-z0-9_]{6,15}")) {
            throw new Fail(0, "用户名须为6-15位字母或数字，且含字母");
        }
        String password = newPassword(r);
        if (userByName(name) != null) {
            throw new Fail(0, "该用户名已被注册");
        }
        return signIn(newUser(name, "", password), "注册成功");
    }

    /** Registers a mobile with its SMS code, with a password or (register_code) without one. */
    private static JSONObject registerByMobile(Req r, boolean withPassword) {
        String password = withPassword ? newPassword(r) : "";
        String mobile = smsVerified(r, false);
        if (find("users", "mobile", mobile) != null) {
            throw new Fail(0, "该手机号已注册，请直接登录");
        }
        smsVerified(r, true);
        return signIn(newUser(mobile, mobile, password), "注册成功");
    }

    private static JSONObject sendSms(Req r) {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(0, "请输入正确的手机号");
        }
        JSONObject owner = find("users", "mobile", mobile);
        if (type.equals("getpass") && owner == null) {
            throw new Fail(0, "该手机号未注册");
        }
        if (type.equals("mobile_bind") && owner != null) {
            throw new Fail(0, "该手机号已绑定其他账号");
        }
        if (type.matches("password|rename|mobile_unbind") && r.login() != owner) {
            throw new Fail(0, "请使用账号绑定的手机号");
        }
        String token = newToken();
        db.getJSONObject("sms").put(token, obj("mobile", mobile, "type", type, "code", smsCode(mobile)));
        return ok("验证码已发送", obj("token", token));
    }

    /** The mobile whose sms_token and code the request carries; use = the code is spent. */
    private static String smsVerified(Req r, boolean use) {
        JSONObject sms = db.getJSONObject("sms").getJSONObject(r.p("sms_token"));
        if (sms == null || !sms.getString("mobile").equals(r.p("mobile"))) {
            throw new Fail(0, "请先获取验证码");
        }
        if (!sms.getString("code").equals(r.p("code"))) {
            throw new Fail(0, "验证码错误");
        }
        if (use) {
            db.getJSONObject("sms").remove(r.p("sms_token"));
        }
        return sms.getString("mobile");
    }

    private static JSONObject resetPassword(Req r) {
        String password = newPassword(r);
        JSONObject user = need(find("users", "mobile", smsVerified(r, false)), "该手机号未注册");
        smsVerified(r, true);
        user.put("password", password);
        return ok("密码已重置，请重新登录", null);
    }

    private static JSONObject changePassword(Req r) {
        JSONObject user = r.login();
        String password = newPassword(r);
        if (!smsVerified(r, false).equals(user.getString("mobile"))) {
            throw new Fail(0, "请使用账号绑定的手机号");
        }
        if (!r.p("old_password").equals(user.getString("password"))) {
            throw new Fail(0, "原密码错误");
        }
        smsVerified(r, true);
        user.put("password", password);
        return ok("密码修改成功，请重新登录", null);
    }

    private static JSONObject editPassword(Req r) {
        JSONObject user = r.login();
        String password = newPassword(r);
        if (!r.p("old_password").equals(user.getString("password"))) {
            throw new Fail(0, "原密码错误");
        }
        user.put("password", password);
        return ok("密码修改成功，请重新登录", null);
    }

    // ---- notices, coupons, balance

    private static JSONObject noticeDetail(Req r) {
        JSONObject notice = need(find("notices", "id", r.p("notice_id")), "消息不存在");
        if (r.user != null && !list(r.user, "read").contains(notice.getString("id"))) {
            list(r.user, "read").add(notice.getString("id"));
        }
        JSONObject detail = pick(notice, "id", "title", "content", "url", "notes_time", "type");
        detail.put("readed", "1");
        return ok("", detail);
    }

    private static JSONObject homeCoupon(Req r) {
        if (r.user != null && r.user.getBooleanValue("home_coupon")) {
            throw new Fail(0, "新人礼券已领取");
        }
        return ok("", pick(db.getJSONObject("home_coupon"), "gift", "explain", "copywriter"));
    }

    private static JSONObject receiveHomeCoupon(Req r) {
        JSONObject user = r.login();
        if (user.getBooleanValue("home_coupon")) {
            throw new Fail(0, "您已领取过新人礼券");
        }
        JSONObject c = db.getJSONObject("home_coupon");
        list(user, "coupons").add(obj("firstpay_id", "", "game_id", "", "name", c.get("gift"), "cover", host + "img/coupon.png",
                "fee", c.get("fee"), "start_time", time(0), "end_time", time(c.getIntValue("days")), "type", 1,
                "lock_app", "0", "desc", c.get("explain"), "method", "充值时抵扣"));
        user.put("home_coupon", true);
        return ok("领取成功，可在我的-我的礼券中查看", new JSONObject());
    }

    private static boolean hasCoupon(JSONObject user, String firstPayId) {
        for (Object coupon : list(user, "coupons")) {
            if (firstPayId.equals(((JSONObject) coupon).getString("firstpay_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Takes a game's first-pay coupon from its stock. */
    private static JSONObject takeFirstPayCoupon(Req r) {
        JSONObject user = r.login();
        JSONObject game = null;
        for (JSONObject g : rows("games")) {
            JSONObject pay = g.getJSONObject("firstpay");
            game = pay != null && pay.getString("id").equals(r.p("firstpay_id")) ? g : game;
        }
        JSONObject pay = need(game, "抵用券不存在").getJSONObject("firstpay");
        if (hasCoupon(user, pay.getString("id"))) {
            throw new Fail(0, "您已领取过该抵用券");
        }
        if (pay.getLongValue("start_time") > clock()) {
            throw new Fail(0, "领取尚未开始");
        }
        if (pay.getIntValue("num") <= 0) {
            throw new Fail(0, "抵用券已领完");
        }
        pay.put("num", pay.getIntValue("num") - 1);
        list(user, "coupons").add(obj("firstpay_id", pay.get("id"), "game_id", game.get("id"), "name", pay.get("name"),
                "cover", game.get("cover"), "fee", pay.get("price"), "start_time", pay.get("start_time"),
                "end_time", pay.get("end_time"), "type", 1, "lock_app", "10".equals(pay.get("type")) ? "0" : game.get("name"),
                "desc", "仅限" + game.get("name") + "首充使用", "method", "充值时抵扣"));
        return ok("领取成功", null);
    }

    /** status "1": coupons still valid, "2": expired ones. */
    private static JSONObject myCoupons(Req r) {
        boolean expired = r.p("status").equals("2");
        List<Object> coupons = new ArrayList<>();
        for (Object coupon : list(r.login(), "coupons")) {
            if ((((JSONObject) coupon).getLongValue("end_time") <= clock()) == expired) {
                coupons.add(coupon);
            }
        }
        return ok("", page(coupons, r.page(), 10));
    }

    private static JSONObject payRecords(Req r) {
        String uid = r.login().getString("uid");
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : rows("orders")) {
            if (uid.equals(order.getString("uid")) && (order.get("paid") == null || order.getBooleanValue("paid"))) { // paid only
                orders.add(pick(order, "id", "create_time", "amount"));
            }
        }
        orders.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("create_time")).reversed());
        return ok("", page(orders, r.page(), 10));
    }

    private static JSONObject deletePayRecord(Req r) {
        JSONObject order = find("orders", "id", r.p("record_id"));
        if (order == null || !order.getString("uid").equals(r.login().getString("uid"))) {
            throw new Fail(0, "记录不存在");
        }
        db.getJSONArray("orders").remove(order);
        return ok("删除成功", null);
    }

    // ---- notifications and settings (the notice tabs, about us)

    static {
        ROUTES.put("notice/list", BackendServer::noticeList);
        ROUTES.put("notice/clear", BackendServer::clearNotices);
        ROUTES.put("about", r -> ok("", db.getJSONObject("about")));
    }

    /** A user's notices of one type ("1" activity, "2" system; "" both) that the user has not cleared, newest first. */
    private static List<JSONObject> notices(JSONObject user, String type) {
        List<JSONObject> notices = new ArrayList<>();
        for (JSONObject notice : rows("notices")) {
            if ((type.isEmpty() || type.equals(notice.getString("type")))
                    && !list(user, "cleared").contains(notice.getString("id"))) {
                notices.add(notice);
            }
        }
        notices.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("notes_time")).reversed());
        return notices;
    }

    /** The user's notices of one type ("" both) not read yet (notice/detail reads one). */
    private static int unread(JSONObject user, String type) {
        int unread = 0;
        for (JSONObject notice : notices(user, type)) {
            unread += list(user, "read").contains(notice.getString("id")) ? 0 : 1;
        }
        return unread;
    }

    /** A page of the user's notices of one type, with the unread counts of both types (act_num, sys_num). */
    private static JSONObject noticeList(Req r) {
        JSONObject user = r.login();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject notice : notices(user, r.p("type"))) {
            JSONObject row = pick(notice, "id", "title", "content", "url", "img", "notes_time", "type");
            row.put("readed", flag(list(user, "read").contains(notice.getString("id"))));
            rows.add(row);
        }
        JSONObject page = page(rows, r.page(), 10);
        page.put("count", String.valueOf(rows.size()));
        page.put("act_num", String.valueOf(unread(user, "1")));
        page.put("sys_num", String.valueOf(unread(user, "2")));
        return ok("", page);
    }

    /** Clears the user's notices of one type: they leave the user's list and unread counts. */
    private static JSONObject clearNotices(Req r) {
        JSONObject user = r.login();
        if (!r.p("type").equals("1") && !r.p("type").equals("2")) {
            throw new Fail(0, "消息类型错误");
        }
        for (JSONObject notice : notices(user, r.p("type"))) {
            list(user, "cleared").add(notice.getString("id"));
        }
        return ok("已清空", null);
    }

    // ---- tasks, score, invites (Fragment_Task_Center, Fragment_Score_Detail, Fragment_Invitefriends, Fragment_MyShare)

    static {
        ROUTES.put("task/list", BackendServer::tasks);
        ROUTES.put("user/score", BackendServer::scores);
        ROUTES.put("invite/info", BackendServer::inviteInfo);
        ROUTES.put("invite/list", BackendServer::invitees);
        ROUTES.put("invite/share", BackendServer::inviteShare);
    }

    private static final int INVITE_SHARE_POINT = 3;
    private static final int SIGN_POINT = 5;

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Gives the user points and writes them in the user's score records (user/score). */
    private static void addPoints(JSONObject user, int point, String msg) {
        user.put("point", String.valueOf(number(user.getString("point"), 0) + point));
        db.getJSONArray("scores").add(obj("uid", user.get("uid"), "msg", msg, "point", point, "add_time", String.valueOf(clock())));
    }

    /** Whether the user has done a task of this type, from the user's state. */
    private static boolean taskDone(JSONObject user, String type) {
        switch (type) {
            case "1": return today().equals(user.getString("signed"));         // signed in today (h5/sign.html)
            case "2": return !list(user, "gifts").isEmpty();                    // claimed a gift code
            case "3": return !list(user, "expects").isEmpty();                  // booked a game
            case "4": return !list(user, "invite_shares").isEmpty();            // shared the invite (invite/share)
            case "5": return !list(user, "shared_gifts").isEmpty();             // shared a gift (user/share_point)
            case "6": return !list(user, "follows").isEmpty();                  // followed a game's gifts
            default: return false;
        }
    }

    private static JSONObject tasks(Req r) {
        JSONObject user = r.login();
        JSONArray tasks = new JSONArray();
        for (JSONObject task : rows("tasks")) {
            JSONObject row = pick(task, "ico", "name", "point", "info", "type");
            row.put("is_complete", flag(taskDone(user, task.getString("type"))));
            tasks.add(row);
        }
        return ok("", tasks);
    }

    /** The user's score records, newest first, 10 a page. */
    private static JSONObject scores(Req r) {
        String uid = r.login().getString("uid");
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject s : rows("scores")) {
            if (uid.equals(s.getString("uid"))) {
                int point = s.getIntValue("point");
                records.add(obj("msg", s.get("msg"), "dateline", s.get("add_time"), "point", (point > 0 ? "+" : "") + point));
            }
        }
        records.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("dateline")).reversed());
        return ok("", page(records, r.page(), 10));
    }

    /** The user's invite link (with the user's uidcode) and its QR code picture. */
    private static JSONObject inviteInfo(Req r) {
        JSONObject user = r.login();
        return ok("", obj("url", host + "h5/invite.html?code=" + user.get("uidcode"),
                "qrcode", host + "img/invite_qr_" + user.get("uid") + ".png"));
    }

    /** The users that registered from the user's invite, newest first, 10 a page; an invite counts once the
     *  invited user has bound a mobile. */
    private static JSONObject invitees(Req r) {
        String uid = r.login().getString("uid");
        List<JSONObject> invited = new ArrayList<>();
        for (JSONObject u : rows("users")) {
            if (uid.equals(u.getString("inviter"))) {
                boolean bound = !u.getString("mobile").isEmpty();
                invited.add(obj("create_time", u.get("reg_time"), "username", u.get("username"),
                        "status", bound ? "已绑定手机" : "未绑定手机", "point", bound ? "10" : "0"));
            }
        }
        invited.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue("create_time")).reversed());
        return ok("", page(invited, r.page(), 10));
    }

    /** A share of the invite: type "1" WeChat, "2" moments, "3" QQ, "4" Qzone; the first one gives points. */
    private static JSONObject inviteShare(Req r) {
        JSONObject user = r.login();
        if (!r.p("type").matches("[1-4]")) {
            throw new Fail(0, "分享类型错误");
        }
        JSONArray shares = list(user, "invite_shares");
        shares.add(r.p("type"));
        if (shares.size() > 1) {
            return ok("分享成功", obj("point", user.get("point")));
        }
        addPoints(user, INVITE_SHARE_POINT, "邀请好友");
        return ok("分享成功，获得" + INVITE_SHARE_POINT + "积分", obj("point", user.get("point")));
    }

    // ---- feedback and questions

    static {
        ROUTES.put("feedback", BackendServer::feedback);
        ROUTES.put("question/detail", BackendServer::questionDetail);
        ROUTES.put("question/submit", BackendServer::submitQuestion);
    }

    private static final int FEEDBACK_FILES = 5;

    /** The parts of a multipart/form-data body: the text fields into params, the files (name, filename, type, size,
     *  bytes) into files. */
    private static void multipart(byte[] raw, String type, Map<String, String> params, JSONArray files) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            return;
        }
        String body = new String(raw, ISO_8859_1); // a char per byte, so that files keep their bytes
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = new String(part.substring(0, end).getBytes(ISO_8859_1), UTF_8);
            String content = part.substring(end + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher contentType = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                files.add(obj("name", name.group(1), "filename", file.group(1),
                        "type", contentType.find() ? contentType.group(1) : "", "size", content.length(),
                        "bytes", content.getBytes(ISO_8859_1)));
            } else {
                params.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    /** Feedback (Fragment_User_Feedback): content, contact and up to FEEDBACK_FILES pictures, kept as it came. */
    private static JSONObject feedback(Req r) {
        String content = r.p("content");
        if (content.codePointCount(0, content.length()) < 4) {
            throw new Fail(0, "反馈内容不能少于4个字");
        }
        if (r.p("contact").isEmpty()) {
            throw new Fail(0, "请填写联系方式");
        }
        if (r.files.size() > FEEDBACK_FILES) {
            throw new Fail(0, "最多上传" + FEEDBACK_FILES + "张图片");
        }
        list(db, "feedbacks").add(obj("uid", r.user == null ? "" : r.user.get("uid"), "content", content,
                "contact", r.p("contact"), "files", r.files, "create_time", time(0)));
        return ok("感谢您的反馈", null);
    }

    /** The feedback that the stand-in got, oldest first. */
    public static synchronized JSONArray feedbacks() {
        return JSON.parseArray(list(db, "feedbacks").toJSONString());
    }

    /** A question that the signed-in user asked. */
    private static JSONObject myQuestion(Req r) {
        String uid = r.login().getString("uid");
        JSONObject question = find("questions", "id", r.p("question_id"));
        if (question == null || !uid.equals(question.getString("uid"))) {
            throw new Fail(0, "问题不存在");
        }
        return question;
    }

    /** status "1": solved, with the reply; otherwise waiting (update_time "0" until the user edits it). */
    private static JSONObject questionDetail(Req r) {
        JSONObject question = myQuestion(r);
        JSONObject detail = pick(question, "id", "status", "create_time", "update_time", "content", "game",
                "game_server", "game_role", "game_grade", "qq");
        if (question.get("reply") != null) {
            detail.put("reply", question.get("reply"));
        }
        return ok("", detail);
    }

    /** Edits a question that is not solved yet. */
    private static JSONObject submitQuestion(Req r) {
        JSONObject question = myQuestion(r);
        if ("1".equals(question.getString("status"))) {
            throw new Fail(0, "问题已解决，不能再修改");
        }
        String[][] needed = {{"game_name", "游戏"}, {"area", "区服"}, {"role", "角色名"}, {"content", "问题描述"}};
        for (String[] field : needed) {
            if (r.p(field[0]).isEmpty()) {
                throw new Fail(0, field[1] + "不能为空");
            }
        }
        question.putAll(obj("game", r.p("game_name"), "game_server", r.p("area"), "game_role", r.p("role"),
                "game_grade", r.p("level"), "qq", r.p("qq"), "content", r.p("content"), "update_time", time(0)));
        return ok("修改成功", null);
    }

    // ---- my games, bookings, coupons

    static {
        ROUTES.put("coupon/detail", BackendServer::couponDetail);
    }

    /** A first-pay coupon (by firstpay_id, or coupon_id) with its game, as the coupon detail page reads it. */
    private static JSONObject couponDetail(Req r) {
        for (JSONObject g : rows("games")) {
            JSONObject pay = g.getJSONObject("firstpay");
            if (pay != null && (pay.getString("id").equals(r.p("firstpay_id")) || pay.getString("id").equals(r.p("coupon_id")))) {
                return ok("", firstPayCoupon(g, r.user));
            }
        }
        throw new Fail(0, "抵用券不存在");
    }

    /** A game with its first-pay coupon's fields; coupon_type is the coupon's type ("10" a universal one), else "1". */
    private static JSONObject firstPayCoupon(JSONObject g, JSONObject user) {
        JSONObject pay = g.getJSONObject("firstpay");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JSONObject o = gameInfo(g, user);
        o.putAll(obj("coupon_id", pay.get("id"), "coupon_name", pay.get("name"),
                "coupon_type", pay.get("type") == null ? "1" : pay.get("type"),
                "original_price", pay.get("price"), "num", String.valueOf(pay.getIntValue("num")),
                "start_time", day.format(new Date(pay.getLongValue("start_time") * 1000)),
                "end_time", day.format(new Date(pay.getLongValue("end_time") * 1000)),
                "use_way", "充值时抵扣", "firstpay_is_get", flag(user != null && hasCoupon(user, pay.getString("id")))));
        return o;
    }

    // ---- phone binding and username (Fragment_Mobile_Bind, Fragment_Mobile_Unbind, Fragment_Modify_Username)

    static {
        ROUTES.put("user/bind_mobile", BackendServer::bindMobile);
        ROUTES.put("user/unbind_mobile", BackendServer::unbindMobile);
        ROUTES.put("user/rename", BackendServer::rename);
    }

    /** The mobile of the request's SMS code, sent with this type (the code is spent by the caller once it passes). */
    private static String smsOfType(Req r, String type) {
        String mobile = smsVerified(r, false);
        if (!type.equals(db.getJSONObject("sms").getJSONObject(r.p("sms_token")).getString("type"))) {
            throw new Fail(0, "请先获取验证码");
        }
        return mobile;
    }

    private static JSONObject bindMobile(Req r) {
        JSONObject user = r.login();
        String mobile = smsOfType(r, "mobile_bind");
        if (user.getString("mobile") != null && !user.getString("mobile").isEmpty()) {
            throw new Fail(0, "账号已绑定手机号，请先解绑");
        }
        if (find("users", "mobile", mobile) != null) {
            throw new Fail(0, "该手机号已绑定其他账号");
        }
        smsVerified(r, true);
        user.put("mobile", mobile);
        return ok("绑定成功", userInfo(user));
    }

    /** Unbinds the user's own mobile; an account without a password keeps it (it would be left without a way in). */
    private static JSONObject unbindMobile(Req r) {
        JSONObject user = r.login();
        if (!smsOfType(r, "mobile_unbind").equals(user.getString("mobile"))) {
            throw new Fail(0, "请使用账号绑定的手机号");
        }
        if (user.getString("password") == null || user.getString("password").isEmpty()) {
            throw new Fail(0, "账号未设置密码，解绑后将无法登录");
        }
        smsVerified(r, true);
        user.put("mobile", "");
        return ok("解绑成功", userInfo(user));
    }

    /** A new username, once (username_edit "1": accounts registered by mobile, whose username is the mobile). */
    private static JSONObject rename(Req r) {
        JSONObject user = r.login();
        String name = r.p("username");
        if (!"1".equals(user.getString("username_edit"))) {
            throw new Fail(0, "用户名只能修改一次");
        }
        if (!name.matches("(?=.*[A-Za-z])[A-Za-z0-9_]{6,15}")) {
            throw new Fail(0, "用户名须为6-15位字母或数字，且含字母");
        }
        if (userByName(name) != null) {
            throw new Fail(0, "该用户名已被注册");
        }
        user.put("username", name);
        user.put("username_edit", "0");
        return ok("修改成功", userInfo(user));
    }

    // ---- third-party login (WeChat's code swapped in user/wx_token, user/login_third); the accounts bound to a user
    //      are user.oauth = {platform: openid}, platform weixin, qq or weibo

    static {
        ROUTES.put("user/wx_token", BackendServer::wxToken);
        ROUTES.put("user/login_third", BackendServer::loginThird);
    }

    /** The WeChat access tokens that wx_token handed out: access_token -> openid. */
    private static JSONObject wxTokens() {
        if (db.getJSONObject("wx_tokens") == null) {
            db.put("wx_tokens", new JSONObject());
        }
        return db.getJSONObject("wx_tokens");
    }

    /** An id of the WeChat user that an auth code stands for (here the same code is the same WeChat user). */
    private static String wxId(String prefix, String code) {
        return prefix + String.format("%08x", (prefix + code).hashCode());
    }

    /** Swaps WeChat's auth code for the user's openid and unionid and an access token, as the backend does with the app secret. */
    private static JSONObject wxToken(Req r) {
        String code = r.p("code");
        if (code.isEmpty()) {
            throw new Fail(0, "微信授权失败");
        }
        String openid = wxId("o", code);
        String token = newToken();
        wxTokens().put(token, openid);
        return ok("", obj("openid", openid, "unionid", wxId("u", code), "access_token", token));
    }

    /** Signs in the account bound to the platform's openid; an openid bound to none gets a new account bound to it. */
    private static JSONObject loginThird(Req r) {
        String platform = r.p("platform");
        String openid = r.p("openid");
        if (!platform.matches("weixin|qq|weibo")) {
            throw new Fail(0, "不支持的登录方式");
        }
        if (openid.isEmpty() || r.p("access_token").isEmpty()
                || platform.equals("weixin") && !openid.equals(wxTokens().getString(r.p("access_token")))) {
            throw new Fail(0, "授权已失效，请重新授权");
        }
        for (JSONObject u : rows("users")) {
            JSONObject bound = u.getJSONObject("oauth");
            if (bound != null && openid.equals(bound.getString(platform))) {
                return signIn(u, "登录成功");
            }
        }
        JSONObject user = newUser("", "", ""); // no password, no mobile: the name can be changed once
        String name = (platform.equals("weixin") ? "wx" : platform.equals("qq") ? "qq" : "wb") + user.getString("uid");
        user.put("username", name);
        user.put("nickname", name);
        user.put("oauth", obj(platform, openid));
        return signIn(user, "登录成功");
    }

    // ---- third-party binding (ThirdBindActivity): a user's bindings are user.oauth = {platform: openid}

    static {
        ROUTES.put("oauth/list", BackendServer::oauthList);
        ROUTES.put("oauth/bind", BackendServer::oauthBind);
        ROUTES.put("oauth/unbind", BackendServer::oauthUnbind);
    }

    private static final List<String> OAUTH_PLATFORMS = Arrays.asList("weixin", "qq", "weibo");

    /** The user's bindings, made when missing. */
    private static JSONObject oauth(JSONObject user) {
        if (user.getJSONObject("oauth") == null) {
            user.put("oauth", new JSONObject(true));
        }
        return user.getJSONObject("oauth");
    }

    private static String oauthPlatform(Req r) {
        if (!OAUTH_PLATFORMS.contains(r.p("platform"))) {
            throw new Fail(0, "不支持的第三方账号");
        }
        return r.p("platform");
    }

    private static JSONObject oauthList(Req r) {
        JSONObject oauth = oauth(r.login());
        JSONObject data = new JSONObject(true);
        for (String platform : OAUTH_PLATFORMS) {
            data.put(platform, obj("is_bind", oauth.containsKey(platform)));
        }
        return ok("", data);
    }

    /** An openid bound to another account answers info "109" (ThirdBindActivity asks, then sends force = 1 to move it). */
    private static JSONObject oauthBind(Req r) {
        JSONObject user = r.login();
        String platform = oauthPlatform(r);
        if (r.p("openid").isEmpty() || r.p("access_token").isEmpty()) {
            throw new Fail(0, "授权无效，请重新授权");
        }
        if (oauth(user).containsKey(platform)) {
            throw new Fail(0, "已绑定该平台的账号，请先解绑");
        }
        for (JSONObject other : rows("users")) {
            JSONObject bound = other.getJSONObject("oauth");
            if (bound != null && r.p("openid").equals(bound.getString(platform))) {
                if (!r.p("force").equals("1")) {
                    throw new Fail(0, "109");
                }
                bound.remove(platform);
            }
        }
        oauth(user).put(platform, r.p("openid"));
        return ok("绑定成功", null);
    }

    /** The last way in (no password, no mobile, one binding) can't be unbound. */
    private static JSONObject oauthUnbind(Req r) {
        JSONObject user = r.login();
        JSONObject oauth = oauth(user);
        String platform = oauthPlatform(r);
        if (!oauth.containsKey(platform)) {
            throw new Fail(0, "未绑定该平台的账号");
        }
        boolean noPassword = user.getString("password") == null || user.getString("password").isEmpty();
        boolean noMobile = user.getString("mobile") == null || user.getString("mobile").isEmpty();
        if (oauth.size() == 1 && noPassword && noMobile) {
            throw new Fail(0, "这是您唯一的登录方式，不能解绑");
        }
        oauth.remove(platform);
        return ok("解绑成功", null);
    }

    // ---- profile, avatar, real name, small accounts (account hub, edit profile, small accounts)

    static {
        ROUTES.put("user/avatar", BackendServer::avatar);
        ROUTES.put("user/nickname", BackendServer::setNickname);
        ROUTES.put("user/gender", BackendServer::setGender);
        ROUTES.put("user/birthday", BackendServer::setBirthday);
        ROUTES.put("user/real_name", BackendServer::realName);
        ROUTES.put("small_account/list", BackendServer::smallAccounts);
        ROUTES.put("small_account/rename", BackendServer::renameSmallAccount);
    }

    private static final int NICKNAME_MAX = 12;
    /** The pictures uploaded as avatars, served at their img/ path (other img/ paths get the placeholder). */
    private static final Map<String, byte[]> uploads = new HashMap<>();

    private static synchronized byte[] image(String path) throws IOException {
        return uploads.containsKey(path) ? uploads.get(path) : picture();
    }

    /** The avatar as a multipart post: its picture in the file part File_Resources. */
    private static JSONObject avatar(Req r) {
        JSONObject user = r.login();
        JSONObject upload = null;
        for (JSONObject file : r.files.toJavaList(JSONObject.class)) {
            upload = "File_Resources".equals(file.getString("name")) ? file : upload;
        }
        if (upload == null || upload.getIntValue("size") == 0) {
            throw new Fail(0, "请选择头像图片");
        }
        if (!upload.getString("type").startsWith("image/")) {
            throw new Fail(0, "头像须为图片");
        }
        String path = "img/avatar_" + user.getString("uid") + "_" + (uploads.size() + 1) + ".png";
        uploads.put(path, upload.getBytes("bytes"));
        user.put("avatar", host + path);
        return ok("头像已更新", obj("avatar", host + path));
    }

    /** A nickname: 1 to NICKNAME_MAX characters. */
    private static String nickname(Req r) {
        String nickname = r.p("nickname");
        if (nickname.isEmpty()) {
            throw new Fail(0, "昵称不能为空");
        }
        if (nickname.codePointCount(0, nickname.length()) > NICKNAME_MAX) {
            throw new Fail(0, "昵称不能超过" + NICKNAME_MAX + "个字");
        }
        return nickname;
    }

    private static JSONObject setNickname(Req r) {
        JSONObject user = r.login();
        String nickname = nickname(r);
        JSONObject owner = find("users", "nickname", nickname);
        if (owner != null && owner != user) {
            throw new Fail(0, "该昵称已被使用");
        }
        user.put("nickname", nickname);
        return ok("设置成功", null);
    }

    /** 0 secret, 1 male, 2 female. */
    private static JSONObject setGender(Req r) {
        JSONObject user = r.login();
        if (!r.p("sex").matches("[012]")) {
            throw new Fail(0, "性别只能是男、女或保密");
        }
        user.put("gender", Integer.parseInt(r.p("sex")));
        return ok("设置成功", null);
    }

    /** A yyyyMMdd day from 1900 up to today, or null. */
    private static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date day = text.matches("(19|20)\\d{6}") ? format.parse(text) : null;
            return day != null && day.getTime() <= System.currentTimeMillis() ? day : null;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static JSONObject setBirthday(Req r) {
        JSONObject user = r.login();
        if (day(r.p("birthday")) == null) {
            throw new Fail(0, "请选择正确的生日");
        }
        user.put("birthday", r.p("birthday"));
        return ok("设置成功", null);
    }

    /** An 18-digit resident ID: its birthday a real day, its last character the ISO 7064 check of the others. */
    private static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]") || day(id.substring(6, 14)) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static JSONObject realName(Req r) {
        JSONObject user = r.login();
        if (user.getString("real_name") != null && !user.getString("real_name").isEmpty()) {
            throw new Fail(0, "已完成实名认证");
        }
        if (!r.p("name").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            throw new Fail(0, "请输入正确的真实姓名");
        }
        String id = r.p("id_number").toUpperCase();
        if (!idNumber(id)) {
            throw new Fail(0, "身份证号不正确");
        }
        user.put("real_name", r.p("name"));
        user.put("card_no", id);
        return ok("认证成功", null);
    }

    /** The games the user played (last login first), then those where only small accounts are, each with the user's
     *  small accounts (roles) in it. */
    private static JSONObject smallAccounts(Req r) {
        JSONObject user = r.login();
        List<Object> played = new ArrayList<>(list(user, "played"));
        played.sort(Comparator.comparingLong((Object p) -> ((JSONObject) p).getLongValue("login_time")).reversed());
        List<String> gameIds = new ArrayList<>();
        for (Object p : played) {
            gameIds.add(((JSONObject) p).getString("game_id"));
        }
        for (Object account : list(user, "small_accounts")) {
            if (!gameIds.contains(((JSONObject) account).getString("game_id"))) {
                gameIds.add(((JSONObject) account).getString("game_id"));
            }
        }
        JSONArray games = new JSONArray();
        for (String gameId : gameIds) {
            JSONObject game = need(find("games", "id", gameId), "游戏不存在");
            JSONArray roles = new JSONArray();
            for (Object account : list(user, "small_accounts")) {
                if (gameId.equals(((JSONObject) account).getString("game_id"))) {
                    roles.add(pick((JSONObject) account, "id", "nickname"));
                }
            }
            games.add(obj("icon", game.get("cover"), "name", game.get("name"), "roles", roles));
        }
        return ok("", games);
    }

    private static JSONObject renameSmallAccount(Req r) {
        JSONObject user = r.login();
        JSONObject account = null;
        for (Object a : list(user, "small_accounts")) {
            account = r.p("account_id").equals(((JSONObject) a).getString("id")) ? (JSONObject) a : account;
        }
        need(account, "小号不存在").put("nickname", nickname(r));
        return ok("修改成功", null);
    }

    // ---- pay (recharge in Fragment_Charge). The payment API answers {"code", "msg", "data"}, code 1 =
    // success; a refusal also carries status/info, so that a login taken over is told as on every other request.
    // An order is a row of "orders": {id, uid, amount ("0.00"), create_time, paid "0"|"1", trade_no (the app's
    // order_id), goods_name}. Nothing here pays an order: the pay methods hand out what the SDKs need, and an order
    // stays unpaid ("0") until markPaid(id) marks it, as the payment provider's notice would (seed orders, without
    // "paid", were paid).

    static {
        ROUTES.put("pay/order", r -> payAnswer(r, BackendServer::createOrder));
        ROUTES.put("pay/alipay", r -> payAnswer(r, BackendServer::alipayOrder));
        ROUTES.put("pay/wechat", r -> payAnswer(r, BackendServer::wechatOrder));
        ROUTES.put("pay/unionpay", r -> payAnswer(r, BackendServer::unionpayOrder));
    }

    private static final int PAY_NEEDS_REAL_NAME = 110;
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID"; // the app's WeChat app id (App.wxApi)
    private static final String WX_MCH_ID = "1900000109";
    private static final String ALIPAY_APP_ID = "2021000000000000";

    private static JSONObject payAnswer(Req r, Route route) {
        try {
            return route.answer(r);
        } catch (Fail f) {
            return obj("code", f.status, "msg", f.getMessage(), "status", f.status, "info", f.getMessage());
        }
    }

    private static JSONObject payReply(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    /** A recharge of the signed-in user's balance: amount in yuan, more than 0, at most two decimals; the user must
     *  have passed real-name authentication first (code 110). */
    private static JSONObject createOrder(Req r) {
        JSONObject user = r.login();
        if (!r.p("amount").matches("\\d{1,7}(\\.\\d{1,2})?") || new java.math.BigDecimal(r.p("amount")).signum() <= 0) {
            throw new Fail(0, "充值金额不正确");
        }
        if (user.getString("real_name") == null || user.getString("real_name").isEmpty()) {
            return payReply(PAY_NEEDS_REAL_NAME, "充值前请先完成实名认证", null);
        }
        int id = 0;
        for (JSONObject order : rows("orders")) {
            id = Math.max(id, number(order.getString("id"), 0));
        }
        JSONObject order = obj("id", String.valueOf(id + 1), "uid", user.get("uid"),
                "amount", new java.math.BigDecimal(r.p("amount")).setScale(2).toPlainString(), "create_time", time(0),
                "paid", "0", "trade_no", r.p("order_id"), "goods_name", r.p("goods_name"));
        db.getJSONArray("orders").add(order);
        return payReply(1, "", obj("order_id", order.get("id")));
    }

    /** The signed-in user's order named by order_id, still unpaid. */
    private static JSONObject unpaidOrder(Req r) {
        String uid = r.login().getString("uid");
        JSONObject order = find("orders", "id", r.p("order_id"));
        if (order == null || !order.getString("uid").equals(uid)) {
            throw new Fail(0, "订单不存在");
        }
        if (!"0".equals(order.getString("paid"))) {
            throw new Fail(0, "订单已支付");
        }
        return order;
    }

    /** The order string that the Alipay SDK's PayTask takes (alipay.trade.app.pay), with real_fee in yuan. */
    private static JSONObject alipayOrder(Req r) {
        JSONObject order = unpaidOrder(r);
        JSONObject biz = obj("out_trade_no", order.get("id"), "total_amount", order.get("amount"),
                "subject", order.getString("goods_name").isEmpty() ? "F币充值" : order.get("goods_name"),
                "product_code", "QUICK_MSECURITY_PAY");
        StringBuilder info = new StringBuilder();
        String[][] fields = {{"app_id", ALIPAY_APP_ID}, {"biz_content", biz.toJSONString()}, {"charset", "utf-8"},
                {"method", "alipay.trade.app.pay"}, {"sign_type", "RSA2"},
                {"timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())}, {"version", "1.0"}};
        for (String[] field : fields) {
            info.append(info.length() == 0 ? "" : "&").append(field[0]).append('=')
                    .append(java.net.URLEncoder.encode(field[1], UTF_8));
        }
        String sign = java.util.Base64.getEncoder().encodeToString(digest("SHA-256", info.toString()));
        info.append("&sign=").append(java.net.URLEncoder.encode(sign, UTF_8));
        return payReply(1, "", obj("data", info.toString(), "real_fee", order.getDoubleValue("amount")));
    }

    /** What WeChat's PayReq takes: the prepay id of the order, signed as WeChat signs the app's pay parameters. */
    private static JSONObject wechatOrder(Req r) {
        JSONObject order = unpaidOrder(r);
        String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%016x", new BigInteger(1, digest("MD5", "wx" + order.get("id"))).longValue());
        String nonce = newToken();
        String timeStamp = String.valueOf(clock());
        String signed = "appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timeStamp;
        String sign = String.format("%032X", new BigInteger(1, digest("MD5", signed + "&key=stand-in")));
        return payReply(1, "", obj("appid", WX_APP_ID, "mch_id", WX_MCH_ID, "prepay_id", prepayId,
                "package", "Sign=WXPay", "nonce_str", nonce, "timeStamp", timeStamp, "sign", sign));
    }

    /** The UnionPay trade number (tn) of the order that UPPayAssistEx.startPay takes. */
    private static JSONObject unionpayOrder(Req r) {
        JSONObject order = unpaidOrder(r);
        return payReply(1, "", obj("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%07d", number(order.getString("id"), 0))));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return java.security.MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment provider's notice that an order was paid: the order is paid and its amount goes to the balance. */
    public static synchronized void markPaid(String orderId) {
        JSONObject order = find("orders", "id", orderId);
        if (order != null && "0".equals(order.getString("paid"))) {
            order.put("paid", "1");
            JSONObject user = find("users", "uid", order.get("uid"));
            java.math.BigDecimal amount = new java.math.BigDecimal(order.getString("amount"));
            String balance = user.getString("balance") == null ? "0" : user.getString("balance");
            user.put("balance", new java.math.BigDecimal(balance).add(amount).setScale(2).toPlainString());
        }
    }

    // ---- first-pay coupons (Fragment_FirstPay's today and upcoming tabs)

    static {
        ROUTES.put("firstpay/list", BackendServer::firstPayList);
    }

    /** The games' first-pay coupons of a tab: type "today" those claimable now (started, not ended; a sold-out one
     *  too), "future" those starting later, with publish_time = the start. By start, all on one page. */
    private static JSONObject firstPayList(Req r) {
        boolean future = r.p("type").equals("future");
        List<JSONObject> games = new ArrayList<>();
        for (JSONObject g : rows("games")) {
            JSONObject pay = g.getJSONObject("firstpay");
            if (pay != null && pay.getLongValue("end_time") > clock() && (pay.getLongValue("start_time") > clock()) == future) {
                games.add(g);
            }
        }
        games.sort(Comparator.comparingLong((JSONObject g) -> g.getJSONObject("firstpay").getLongValue("start_time")));
        List<JSONObject> coupons = new ArrayList<>();
        for (JSONObject g : games) {
            JSONObject pay = g.getJSONObject("firstpay");
            JSONObject o = firstPayCoupon(g, r.user);
            o.putAll(obj("total", String.valueOf(pay.getIntValue("total")), "publish_time", pay.get("start_time")));
            coupons.add(o);
        }
        return ok("", page(coupons, 1, Math.max(1, coupons.size())));
    }

    // ---- game updates and the app's own update (Fragment_Down_Manager_Update, UpdateManager)

    static {
        ROUTES.put("game/compare_version", BackendServer::compareVersion);
    }

    /** The installed games whose seed version is newer than the installed one: packages and versions (the same
     *  order, comma-separated) name what the phone has; a game without a version (H5) or an unknown one is left out. */
    private static JSONObject compareVersion(Req r) {
        List<String> names = Arrays.asList(r.p("packages").split(","));
        String[] versions = r.p("versions").split(",", -1);
        JSONArray games = new JSONArray();
        for (JSONObject g : installed(r.p("packages"), false)) {
            int i = names.indexOf(g.getString("package_name"));
            String latest = g.getString("version");
            if (i < versions.length && !versions[i].isEmpty() && !latest.isEmpty() && olderVersion(versions[i], latest)) {
                games.add(gameInfo(g, r.user));
            }
        }
        return ok("", games);
    }

    /** "1.2.9" is older than "1.2.10": part by part, as numbers where both are. */
    private static boolean olderVersion(String installed, String latest) {
        String[] a = installed.split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) {
                return c < 0;
            }
        }
        return false;
    }

    /** A test's own change of the stand-in's state: app/check_update answers this newer app (until reset()). */
    public static synchronized void publishAppVersion(int versionCode, String description, boolean force) {
        db.getJSONObject("app_version").fluentPut("version_code", versionCode).fluentPut("description", description)
                .put("force", force);
    }

    // ---- downloads: the files under apk/ with Range, sent in pieces as a slow network does

    static final int APK_DATA = 16 * 1024, APK_PIECE = 1024, APK_PIECE_MS = 50;
    private static final List<String> apkRequests = java.util.Collections.synchronizedList(new ArrayList<String>());

    /** The downloads asked for since the start, each as "apk/name.apk" and its Range header, if any. */
    public static List<String> apkRequests() {
        return new ArrayList<>(apkRequests);
    }

    /** The whole file (200), or from the byte that a "Range: bytes=N-" asks (206 with Content-Range; 416 past the end). */
    private static void sendApk(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        apkRequests.add(exchange.getRequestURI().getPath().substring(1) + (range == null ? "" : " " + range));
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        int from = 0, to = file.length - 1;
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(m.matches() ? 206 : 200, to + 1 - from);
        try {
            for (int i = from; i <= to; i += APK_PIECE) {
                exchange.getResponseBody().write(file, i, Math.min(APK_PIECE, to + 1 - i));
                exchange.getResponseBody().flush();
                Thread.sleep(APK_PIECE_MS);
            }
        } catch (IOException | InterruptedException gone) {
            // the app stopped reading (a paused download)
        }
    }

    // ---- web pages

    private static final String BRIDGE = "<script>function call(name, data, answer) {"
            + " var go = function () { window.WebViewJavascriptBridge.callHandler(name, data, answer); };"
            + " if (window.WebViewJavascriptBridge) { go(); } else { document.addEventListener('WebViewJavascriptBridgeReady', go, false); } }"
            + "</script>";

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title>" + BRIDGE + "</head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** The page h5/name, or null when there is none. */
    private static String webPage(String name, Map<String, String> query) {
        String id = query.getOrDefault("id", "");
        Matcher activityPage = Pattern.compile("activity/(\\d+)\\.html").matcher(name); // an activity's own url
        if (activityPage.matches()) { // Fragment_Activity opens it with ?token=&uidcode= when signed in
            id = activityPage.group(1);
            name = "activity.html";
        }
        switch (name) {
            case "test.html": // the bridge handlers that answer, each answer shown in the page as <li id=handler>
                return html("网页桥接测试", "<ul id=\"answers\"></ul>"
                        + "<button onclick=\"call('app_tips', '来自网页的提示')\">提示</button>"
                        + "<button onclick=\"call('open_game_detail', '1')\">打开游戏</button>"
                        + "<script>['get_version', 'get_users_status', 'device_imei', 'install_game_package'].forEach(function (name) {"
                        + " call(name, '', function (answer) { var li = document.createElement('li'); li.id = name;"
                        + " li.textContent = name + '：' + answer; document.getElementById('answers').appendChild(li); }); });</script>");
            case "notice/page": // UtilsUrl.getNoticePageUrl
                JSONObject notice = find("notices", "id", query.getOrDefault("notice_id", ""));
                return notice == null ? null : html(notice.getString("title"), "<p>" + notice.get("content") + "</p>");
            case "activity.html":
                JSONObject a = find("activities", "id", id);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                return a == null ? null : html(a.getString("title"), "<p>" + a.get("content") + "</p><p>"
                        + day.format(new Date(a.getLongValue("start_time") * 1000)) + " — "
                        + day.format(new Date(a.getLongValue("end_time") * 1000)) + "</p>");
            case "game.html":
                return gamePage(id);
            case "sign.html": // users_sign: opened with ?token=&uidcode=
                String token = query.getOrDefault("token", "");
                JSONObject user = token.isEmpty() ? null : find("users", "token", token);
                String signed = user == null || today().equals(user.getString("signed")) ? "今日已签到" : "签到成功，获得" + SIGN_POINT + "积分";
                if (user != null && !today().equals(user.getString("signed"))) { // the page signs the user in, once a day
                    user.put("signed", today());
                    addPoints(user, SIGN_POINT, "每日签到");
                }
                return html("每日签到", user == null ? "<p>请先登录</p><button onclick=\"call('users_login', '')\">登录</button>"
                        : "<p>" + signed + "</p><p>" + user.get("nickname") + "，你的积分：" + user.get("point") + "</p>");
            default:
                return null;
        }
    }

    /** A game's page: books an upcoming game or downloads one that is out (through the bridge); an H5 game's page;
     *  without id the list of H5 games. */
    private static String gamePage(String id) {
        if (id.isEmpty()) {
            StringBuilder links = new StringBuilder();
            for (JSONObject h5 : rows("h5_games")) {
                links.append("<p><a href=\"").append(h5.get("url_detail")).append("\">").append(h5.get("name")).append("</a></p>");
            }
            return html("H5游戏", links.toString());
        }
        JSONObject g = find("games", "id", id);
        if (g == null) {
            JSONObject h5 = find("h5_games", "id", id);
            return h5 == null ? null : html(h5.getString("name"), "<p>" + h5.get("description") + "</p>");
        }
        String button = upcoming(g)
                ? "<button onclick=\"call('game_order_2', " + obj("gameId", id, "downTime", g.get("publish_time"),
                        "gameName", g.get("name")).toJSONString().replace('"', '\'') + ")\">预约</button>"
                : "<button onclick=\"call('download', " + pick(g, "id", "name", "cover", "package_name", "down_url")
                        .toJSONString().replace('"', '\'') + ")\">下载</button>";
        return html(g.getString("name"), "<p>" + g.get("description") + "</p>" + button);
    }

    /** A game's report (UtilsUrl.requestGameDownload): type "2" a comment, "3" a share; counted per type. */
    private static JSONObject gameReport(Req r) {
        JSONObject g = needGame(r.p("game_id"));
        if (r.p("type").isEmpty()) {
            throw new Fail(0, "缺少上报类型");
        }
        JSONObject reports = g.getJSONObject("reports") == null ? new JSONObject(true) : g.getJSONObject("reports");
        reports.put(r.p("type"), reports.getIntValue(r.p("type")) + 1);
        g.put("reports", reports);
        return ok("", null);
    }

    /** The reports of one type (e.g. "3" a share) that game/report has counted for a game. */
    public static synchronized int reportCount(String gameId, String type) {
        JSONObject reports = find("games", "id", gameId).getJSONObject("reports");
        return reports == null ? 0 : reports.getIntValue(type);
    }

    static {
        ROUTES.put("user/share_point", BackendServer::sharePoint);
    }

    private static final int SHARE_POINT = 5;

    /** A gift's share (UtilsUrl.requestShareGiftPoint): the user gets SHARE_POINT points, once per gift. */
    private static JSONObject sharePoint(Req r) {
        JSONObject user = r.login();
        String id = needGift(r.p("id")).getString("id");
        if (list(user, "shared_gifts").contains(id)) {
            throw new Fail(0, "该礼包的分享积分已领过");
        }
        list(user, "shared_gifts").add(id);
        addPoints(user, SHARE_POINT, "分享礼包");
        return ok("分享成功，获得" + SHARE_POINT + "积分", obj("point", user.get("point")));
    }
}
