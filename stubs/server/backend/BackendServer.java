/*
 * STAND-IN for the app's own backend server (the real one can't be had).
 * One small program on the JDK's com.sun.net.httpserver. State lives in memory, seeded from data.json beside this
 * file (read by path relative to the project root). It answers every ApiService call (form POST to /api/...) with
 * {"code":..,"msg":..,"info":..} computed from the request and the state, and serves what the app downloads:
 * /img/[<w>x<h>/]<name>.png (plain one-colour PNGs made per name), /download/<file>.apk (the update package, made from the
 * update info), /page/... (tiny HTML pages for every web link it hands out) and /pay/unifiedorder (the WeChat
 * prepay answer). Every URL it hands out is built from the request's Host header, so nothing points elsewhere.
 * Tests: BackendServer.start(0) ... baseUrl() ... stop(). By hand: java backend.BackendServer [port] (default 8089).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final String DATA_FILE = "stubs/server/backend/data.json";
    private static final int SESSION_EXPIRED = 401;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    private final Random random = new SecureRandom();

    private static class Session {
        int userId;
        long expire;
    }

    private static class SmsCode {
        String code;
        long time;
    }

    /** One API call: its parameters, the base URL it came in on, its session user (or null). */
    private class Call {
        final Map<String, String> params;
        final String base;
        final JsonObject user;

        Call(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
            this.user = userOf(params.get("token"));
        }

        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int i(String name, int def) {
            try {
                int value = Integer.parseInt(p(name));
                return value > 0 ? value : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String page(String key) {
            return base + "page/" + key + ".html";
        }

        String img(String name) {
            return base + "img/" + name + ".png";
        }

        String img(String name, int w, int h) {
            return base + "img/" + w + "x" + h + "/" + name + ".png";
        }
    }

    private BackendServer(int port) throws IOException {
        Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        try {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        long now = now();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("push_time", now - m.get("minutes_ago").getAsLong() * 60);
        }
        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("addtime", format("yyyy-MM-dd", now - t.get("days_ago").getAsLong() * 86400));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    // ======================================== test / start API ========================================

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state (seeded from data.json); tests may read or change it between calls. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The last SMS code sent to a phone and not used yet (what the user would read on the phone), or null. */
    public synchronized String smsCode(String mobile) {
        SmsCode sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + backend.baseUrl());
    }

    // ======================================== HTTP ========================================

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring(5), new Call(params, base));
                }
                if (answer == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such api".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                // /img/<name>.png is 300x300; /img/<w>x<h>/<name>.png has the given size
                Matcher sized = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})/(.+)\\.png").matcher(path);
                if (sized.matches()) {
                    send(ex, 200, "image/png", png(sized.group(3), size(sized.group(1)), size(sized.group(2))));
                } else {
                    send(ex, 200, "image/png", png(path.substring(5, path.length() - 4), 300, 300));
                }
            } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
                byte[] apk;
                synchronized (this) {
                    // only the package of the version that the update info offers is there
                    apk = path.equals("/download/miyan-" + str(data.getAsJsonObject("update"), "version") + ".apk") ? apk() : null;
                }
                if (apk == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", apk);
                }
            } else if (path.startsWith("/page/")) {
                String html;
                synchronized (this) {
                    html = page(path.substring(6), params, base, cookieToken(ex.getRequestHeaders().getFirst("Cookie")));
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/pay/unifiedorder")) {
                send(ex, 200, "text/xml; charset=utf-8", unifiedOrder(new String(body, StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // once the answer has started, a failure only means the client went away
            if (ex.getResponseCode() == -1) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String cookieToken(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) {
                    return kv[1];
                }
            }
        }
        return "";
    }

    // ======================================== API ========================================

    private JsonObject api(String name, Call c) {
        switch (name) {
            case "app/startImage": return startImage(c);
            case "app/update": return updateInfo(c);
            case "user/login": return login(c);
            case "sms/findPassword": return smsFindPassword(c);
            case "user/resetPassword": return resetPassword(c);
            case "goods/index": return goodsIndex(c);
            case "goods/categories": return categories(c);
            case "goods/hot": return productPage(c, sorted(products(null, null), "xiaoliang"), 0);
            case "goods/new": return productPage(c, newProducts(), 0);
            case "goods/bonded": return productPage(c, sorted(products("deliver_type", "2"), "xiaoliang"), 0);
            case "goods/overseas": return productPage(c, sorted(products("deliver_type", "3"), "xiaoliang"), 0);
            case "goods/byCategory": return categoryPage(c, products("category", c.p("id")));
            case "goods/byBrand": return categoryPage(c, products("brand", c.p("id")));
            case "goods/byTag": return categoryPage(c, products("tags", c.p("id")));
            case "goods/byEffect": return categoryPage(c, products("effects", c.p("id")));
            case "goods/rank": return productPage(c, sorted(products(null, null), "xiaoliang"), c.i("pageSize", 0));
            case "goods/weekRank": return productPage(c, sorted(products(null, null), "week"), c.i("pageSize", 0), "week_sales");
            case "goods/search": return search(c);
            default:
                break;
        }
        if (c.user == null) {
            return isKnownSessionApi(name) ? result(SESSION_EXPIRED, "登录已过期，请重新登录", JsonNull.INSTANCE) : null;
        }
        switch (name) {
            case "user/bindClient": return bindClient(c);
            case "user/logout": return logout(c);
            case "user/updatePassword": return updatePassword(c);
            case "user/info": return userInfo(c);
            case "user/updateOption": return updateOption(c);
            case "user/updateOptionWithSms": return updateOptionWithSms(c);
            case "sms/updateMobile": return smsUpdateMobile(c);
            case "user/advice": return advice(c);
            case "agency/index": return agencyIndex(c);
            case "message/categories": return messageCategories(c);
            case "message/list": return messageList(c);
            case "message/operate": return operateMessage(c);
            case "cart/add": return addToCart(c);
            case "shop/index": return shopIndex(c);
            case "shop/owner": return shopOwner(c);
            case "shop/income": return shopIncome(c);
            case "shop/orders": return orderIndex(c);
            case "shop/topics": return topics(c);
            case "shop/promoProducts": return promoProducts(c);
            case "wallet/withdrawInfo": return withdrawInfo(c);
            case "wallet/withdraw": return withdraw(c);
            case "wallet/account": return withdrawAccount(c);
            case "wallet/bindAlipay": return bindAlipay(c);
            case "sms/alipay": return smsAlipay(c);
            case "share/report": return reportShare(c);
            default: return null;
        }
    }

    private static boolean isKnownSessionApi(String name) {
        return name.matches("(user|sms|agency|message|cart|shop|wallet|share)/\\w+");
    }

    private static JsonObject result(int code, String msg, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("info", info == null ? JsonNull.INSTANCE : info);
        return o;
    }

    private static JsonObject ok(String msg, JsonElement info) {
        return result(0, msg, info);
    }

    private static JsonObject status(String status, String msg) {
        JsonObject info = new JsonObject();
        info.addProperty("status", status);
        info.addProperty("msg", msg);
        return ok(msg, info);
    }

    // ---------------------------------------- start, update ----------------------------------------

    private JsonObject startImage(Call c) {
        JsonObject ad = data.getAsJsonObject("start_ad");
        JsonObject info = new JsonObject();
        long now = now();
        if (ad != null && now >= startOfToday() - ad.get("start_days_ago").getAsLong() * 86400
                && now < startOfToday() + ad.get("end_days_after").getAsLong() * 86400) {
            info.addProperty("img_url", c.img(ad.get("image_name").getAsString(), 720, 1280));
            info.addProperty("image_name", ad.get("image_name").getAsString());
            info.addProperty("link_url", c.page(ad.get("page").getAsString()));
            return ok("", info);
        }
        info.addProperty("img_url", "");
        info.addProperty("image_name", "");
        info.addProperty("link_url", "");
        return ok("暂无启动图", info);
    }

    private JsonObject updateInfo(Call c) {
        JsonObject up = data.getAsJsonObject("update");
        if (up == null) {
            return ok("已是最新版本", JsonNull.INSTANCE);
        }
        JsonObject info = new JsonObject();
        info.addProperty("version", up.get("version").getAsString());
        info.addProperty("start_time", String.valueOf(startOfToday() - up.get("start_days_ago").getAsLong() * 86400));
        info.addProperty("end_time", String.valueOf(startOfToday() + up.get("end_days_after").getAsLong() * 86400));
        info.addProperty("is_forced_update", up.get("is_forced_update").getAsInt());
        info.addProperty("android_update_img", c.img(up.get("image_name").getAsString() + "_full", 720, 1280));
        info.addProperty("img_url", c.img(up.get("image_name").getAsString(), 600, 800));
        info.addProperty("download_url", c.base + "download/miyan-" + up.get("version").getAsString() + ".apk");
        info.addProperty("notes", up.get("notes").getAsString());
        return ok("", info);
    }

    private byte[] apk() throws IOException {
        JsonObject up = data.getAsJsonObject("update");
        String version = up == null ? "" : up.get("version").getAsString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // An Android package the installer accepts also holds a binary AndroidManifest.xml and a
        // signature. This archive holds only these two text entries, so it is served with the APK
        // content type but cannot be installed.
        zip.putNextEntry(apkEntry("META-INF/MANIFEST.MF"));
        zip.write(("Manifest-Version: 1.0\nCreated-By: backend stand-in\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(apkEntry("assets/update.txt"));
        zip.write(("com.valvato.miyan " + version + "\n" + (up == null ? "" : up.get("notes").getAsString()))
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** An entry of the update package with a fixed time, so that one version is always the same bytes. */
    private static ZipEntry apkEntry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        return entry;
    }

    // ---------------------------------------- account ----------------------------------------

    private JsonObject login(Call c) {
        JsonObject user = userByMobile(c.p("mobile"));
        if (user == null) {
            return result(2, "该手机号未注册", JsonNull.INSTANCE);
        }
        if (!"1".equals(str(user, "status"))) {
            return result(3, "该账号已停用，请联系客服", JsonNull.INSTANCE);
        }
        if (!str(user, "password").equals(c.p("password"))) {
            return result(1, "密码错误", JsonNull.INSTANCE);
        }
        Session session = new Session();
        session.userId = user.get("id").getAsInt();
        long now = now();
        session.expire = now + data.get("token_days").getAsLong() * 86400;
        String token = randomHex(16);
        sessions.put(token, session);
        JsonObject info = new JsonObject();
        info.addProperty("id", session.userId);
        info.addProperty("mobile", str(user, "mobile"));
        info.addProperty("status", str(user, "status"));
        info.addProperty("token", token);
        info.addProperty("expiretime", String.valueOf(session.expire));
        info.addProperty("refershtime", String.valueOf(now));
        return ok("登录成功", info);
    }

    private JsonObject bindClient(Call c) {
        if (c.p("client_id").isEmpty()) {
            return result(1, "推送标识为空", JsonNull.INSTANCE);
        }
        c.user.addProperty("push_client_id", c.p("client_id"));
        return ok("绑定成功", JsonNull.INSTANCE);
    }

    private JsonObject logout(Call c) {
        sessions.remove(c.p("token"));
        c.user.remove("push_client_id");
        return ok("已退出登录", JsonNull.INSTANCE);
    }

    private JsonObject smsFindPassword(Call c) {
        String mobile = c.p("mobile");
        if (!isMobile(mobile)) {
            return result(1, "手机号格式不正确", JsonNull.INSTANCE);
        }
        if (userByMobile(mobile) == null) {
            return result(2, "该手机号未注册", JsonNull.INSTANCE);
        }
        return sendSms(mobile);
    }

    private JsonObject resetPassword(Call c) {
        JsonObject user = userByMobile(c.p("mobile"));
        if (user == null) {
            return result(2, "该手机号未注册", JsonNull.INSTANCE);
        }
        String error = checkNewPassword(c.p("password"), c.p("repassword"));
        if (error != null) {
            return result(3, error, JsonNull.INSTANCE);
        }
        if (!useSms(c.p("mobile"), c.p("smscode"))) {
            return result(1, "验证码错误或已过期", JsonNull.INSTANCE);
        }
        user.addProperty("password", c.p("password"));
        return ok("密码重置成功，请重新登录", JsonNull.INSTANCE);
    }

    private JsonObject updatePassword(Call c) {
        if (!str(c.user, "password").equals(c.p("old_password"))) {
            return result(1, "原密码错误", JsonNull.INSTANCE);
        }
        String error = checkNewPassword(c.p("password"), c.p("repassword"));
        if (error != null) {
            return result(2, error, JsonNull.INSTANCE);
        }
        c.user.addProperty("password", c.p("password"));
        return ok("密码修改成功", JsonNull.INSTANCE);
    }

    private static String checkNewPassword(String password, String again) {
        if (!password.matches("[A-Za-z0-9]{6,20}")) {
            return "密码须为6-20位字母或数字";
        }
        if (!password.equals(again)) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    private JsonObject userInfo(Call c) {
        JsonObject info = new JsonObject();
        info.addProperty("username", str(c.user, "nickname"));
        info.addProperty("wechat", str(c.user, "wechat"));
        info.addProperty("mobile", str(c.user, "mobile"));
        info.addProperty("birthday", str(c.user, "birthday"));
        return ok("", info);
    }

    private JsonObject updateOption(Call c) {
        String key = c.p("key");
        String value = c.p("value");
        if (key.equals("address")) {
            String[] parts = value.split("\\*");
            if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty()) {
                return status("0", "请选择完整的地区");
            }
            c.user.addProperty("address", value);
            return status("1", "所在地区已修改");
        }
        if (key.equals("shopname")) {
            if (value.isEmpty() || value.length() > 10) {
                return status("0", "店铺名称须为1-10个字");
            }
            if (value.equals(str(c.user, "shop_name"))) {
                return status("0", "店铺名称没有变化");
            }
            c.user.addProperty("shop_name", value);
            return status("1", "店铺名称已修改");
        }
        if (key.equals("birthday")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format.setLenient(false);
            try {
                Date date = format.parse(value);
                if (date.getTime() > System.currentTimeMillis()) {
                    return status("0", "生日不能晚于今天");
                }
            } catch (java.text.ParseException e) {
                return status("0", "日期格式不正确");
            }
            c.user.addProperty("birthday", value);
            return status("1", "生日已修改");
        }
        return result(1, "不支持修改该项", JsonNull.INSTANCE);
    }

    private JsonObject updateOptionWithSms(Call c) {
        String key = c.p("key");
        String value = c.p("value");
        if (key.equals("nickname")) {
            if (value.isEmpty() || value.length() > 16) {
                return status("0", "昵称须为1-16个字");
            }
            c.user.addProperty("nickname", value);
            return status("1", "昵称已修改");
        }
        if (key.equals("mobile")) {
            if (!isMobile(value)) {
                return status("0", "手机号格式不正确");
            }
            if (userByMobile(value) != null) {
                return status("0", "该手机号已被注册");
            }
            if (!useSms(value, c.p("smscode"))) {
                return status("0", "验证码错误或已过期");
            }
            c.user.addProperty("mobile", value);
            return status("1", "手机号已修改");
        }
        return result(1, "不支持修改该项", JsonNull.INSTANCE);
    }

    private JsonObject smsUpdateMobile(Call c) {
        String mobile = c.p("mobile");
        if (!isMobile(mobile)) {
            return result(1, "手机号格式不正确", JsonNull.INSTANCE);
        }
        if (userByMobile(mobile) != null) {
            return result(2, "该手机号已被注册", JsonNull.INSTANCE);
        }
        return sendSms(mobile);
    }

    private JsonObject advice(Call c) {
        String content = c.p("content");
        if (content.isEmpty()) {
            return result(1, "反馈内容不能为空", JsonNull.INSTANCE);
        }
        if (content.length() > 500) {
            return result(2, "反馈内容不能超过500字", JsonNull.INSTANCE);
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("user", c.user.get("id").getAsInt());
        advice.addProperty("content", content);
        advice.addProperty("time", now());
        array(data, "advices").add(advice);
        JsonObject info = new JsonObject();
        info.addProperty("status", "1");
        return ok("感谢您的反馈", info);
    }

    // ---------------------------------------- SMS ----------------------------------------

    private JsonObject sendSms(String mobile) {
        SmsCode sms = new SmsCode();
        sms.code = String.valueOf(100000 + random.nextInt(900000));
        sms.time = now();
        smsCodes.put(mobile, sms);
        // the code goes to the phone only; the calls that use it check it here (useSms)
        JsonObject info = new JsonObject();
        return ok("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7), info);
    }

    private boolean useSms(String mobile, String code) {
        SmsCode sms = smsCodes.get(mobile);
        if (sms == null || !sms.code.equals(code)
                || now() - sms.time > data.get("sms_valid_minutes").getAsLong() * 60) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    // ---------------------------------------- "me" ----------------------------------------

    private JsonObject agencyIndex(Call c) {
        JsonObject u = c.user;
        JsonObject info = new JsonObject();
        info.addProperty("username", str(u, "nickname"));
        info.addProperty("msg_num", String.valueOf(unreadCount(u)));
        info.addProperty("agency_level", str(u, "agency_level"));
        info.addProperty("score_url", c.page("score"));

        JsonObject order = new JsonObject();
        order.addProperty("title", "进货订单");
        order.addProperty("url", c.page("order/jinhuo"));
        JsonArray list = new JsonArray();
        int open = 0;
        for (JsonElement s : data.getAsJsonArray("purchase_order_statuses")) {
            int n = orderCount(u, "jinhuo", s.getAsString());
            open += n;
            list.add(orderCell(c, "jinhuo", s.getAsString(), n));
        }
        order.addProperty("is_new", open > 0 ? "1" : "0");
        order.add("content_list", list);
        info.add("order", order);

        JsonArray options = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("agency_options")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", str(o, "name"));
            item.addProperty("beizhu", str(o, "beizhu").replace("{score}", str(u, "score"))
                    .replace("{cart}", String.valueOf(cartCount(u))));
            item.addProperty("img_url", c.img("option_" + str(o, "page").replace('/', '_')));
            item.addProperty("url", c.page(str(o, "page")));
            options.add(item);
        }
        info.add("option", options);

        JsonObject wallet = new JsonObject();
        JsonObject sales = walletCard(c, str(u, "reward"), "销售奖励", "wallet/reward");
        sales.addProperty("small_title", "分享得积分，当前积分" + str(u, "score"));
        wallet.add("sales", sales);
        wallet.add("shop", walletCard(c, str(u, "balance"), "店铺收益", "wallet/shop"));
        wallet.add("yck", walletCard(c, str(u, "yck"), "预存款", "wallet/yck"));
        JsonObject mine = new JsonObject();
        mine.addProperty("title", "我的钱包");
        mine.addProperty("url", c.page("wallet/index"));
        wallet.add("mywallet", mine);
        info.add("wallet", wallet);
        return ok("", info);
    }

    private static JsonObject walletCard(Call c, String money, String title, String page) {
        JsonObject card = new JsonObject();
        card.addProperty("money", money);
        card.addProperty("title", title);
        card.addProperty("url", c.page(page));
        return card;
    }

    private JsonObject messageCategories(Call c) {
        JsonObject info = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("message_categories")) {
            JsonObject cat = e.getAsJsonObject();
            List<JsonObject> list = messages(c.user, str(cat, "key"));
            int unread = 0;
            for (JsonObject m : list) {
                if (m.get("unread").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("category_id", str(cat, "category_id"));
            item.addProperty("last_message", list.isEmpty() ? "暂无消息" : str(list.get(0), "title"));
            item.addProperty("time", list.isEmpty() ? "" : str(list.get(0), "push_time"));
            item.addProperty("message_num", String.valueOf(unread));
            info.add(str(cat, "key"), item);
        }
        return ok("", info);
    }

    private JsonObject messageList(Call c) {
        String key = null;
        for (JsonElement e : data.getAsJsonArray("message_categories")) {
            if (str(e.getAsJsonObject(), "category_id").equals(c.p("category_id"))) {
                key = str(e.getAsJsonObject(), "key");
            }
        }
        if (key == null) {
            return result(1, "消息分类不存在", new JsonArray());
        }
        JsonArray info = new JsonArray();
        for (JsonObject m : messages(c.user, key)) {
            JsonObject item = new JsonObject();
            item.addProperty("message_id", str(m, "id"));
            item.addProperty("status", m.get("unread").getAsBoolean() ? "1" : "0");
            item.addProperty("del", str(m, "del"));
            item.addProperty("app_id_new", str(m, "app_id_new"));
            item.addProperty("api_url_id", str(m, "api_url_id"));
            item.addProperty("title", str(m, "title"));
            item.addProperty("url", str(m, "page").isEmpty() ? "" : c.page(str(m, "page")));
            item.addProperty("name", str(m, "name"));
            item.addProperty("content", str(m, "content"));
            item.addProperty("push_time", str(m, "push_time"));
            info.add(item);
        }
        return ok("", info);
    }

    private JsonObject operateMessage(Call c) {
        JsonArray all = data.getAsJsonArray("messages");
        for (int i = 0; i < all.size(); i++) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (str(m, "id").equals(c.p("message_id")) && m.get("user").getAsInt() == c.user.get("id").getAsInt()) {
                JsonObject info = new JsonObject();
                if (c.p("action").equals("read")) {
                    m.addProperty("unread", false);
                    info.addProperty("read_status", "1");
                    return ok("已读", info);
                }
                if (c.p("action").equals("delete")) {
                    if (!"1".equals(str(m, "del"))) {
                        info.addProperty("delete_status", "0");
                        return ok("该消息不能删除", info);
                    }
                    all.remove(i);
                    info.addProperty("delete_status", "1");
                    return ok("删除成功", info);
                }
                return result(2, "不支持的操作", JsonNull.INSTANCE);
            }
        }
        return result(1, "消息不存在", JsonNull.INSTANCE);
    }

    /** The user's messages of one category, newest first. */
    private List<JsonObject> messages(JsonObject user, String category) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user").getAsInt() == user.get("id").getAsInt() && (category == null || str(m, "category").equals(category))) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("push_time").getAsLong(), a.get("push_time").getAsLong());
            }
        });
        return list;
    }

    private int unreadCount(JsonObject user) {
        int n = 0;
        for (JsonObject m : messages(user, null)) {
            if (m.get("unread").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------- catalogue ----------------------------------------

    private JsonObject goodsIndex(Call c) {
        JsonObject info = new JsonObject();
        info.addProperty("message_num", String.valueOf(c.user == null ? 0 : unreadCount(c.user)));
        JsonArray top = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            top.add(topItem(c, e.getAsJsonObject(), "1", "category_"));
        }
        for (JsonElement e : data.getAsJsonArray("tags")) {
            top.add(topItem(c, e.getAsJsonObject(), "3", "tag_"));
        }
        info.add("top", top);

        JsonArray active = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", str(a, "title"));
            item.addProperty("img_url", c.img("activity_" + str(a, "id"), 720, 300));
            item.addProperty("link_url", c.page("activity/" + str(a, "id")));
            JsonArray products = new JsonArray();
            for (JsonElement id : a.getAsJsonArray("product_ids")) {
                JsonObject p = product(id.getAsString());
                JsonObject cell = new JsonObject();
                cell.addProperty("title", str(p, "title"));
                cell.addProperty("img_url", c.img("product_" + str(p, "id")));
                cell.addProperty("agency_price", str(p, "agency_price"));
                cell.addProperty("is_sale_out", str(p, "sale_out"));
                cell.addProperty("link_url", c.page("product/" + str(p, "id")));
                products.add(cell);
            }
            item.add("product_list", products);
            active.add(item);
        }
        info.add("active", active.size() > 0 ? active : null);

        JsonArray goods = new JsonArray();
        for (JsonObject p : sorted(products("recommend", "true"), "xiaoliang")) {
            goods.add(productItem(c, p));
        }
        JsonObject recommend = new JsonObject();
        recommend.add("goods", goods);
        JsonArray products = new JsonArray();
        products.add(recommend);
        info.add("products", products);

        JsonObject popup = data.getAsJsonObject("popup");
        JsonObject window = new JsonObject();
        window.addProperty("img_url", popup == null ? "" : c.img(str(popup, "image_name"), 600, 800));
        window.addProperty("image_name", popup == null ? "" : str(popup, "image_name"));
        window.addProperty("link_url", popup == null ? "" : c.page(str(popup, "page")));
        info.add("window", window);
        return ok("", info);
    }

    private static JsonObject topItem(Call c, JsonObject source, String type, String imgPrefix) {
        JsonObject item = new JsonObject();
        item.addProperty("img_url", c.img(imgPrefix + str(source, "id")));
        item.addProperty("title", str(source, "title"));
        item.addProperty("type", type);
        item.addProperty("id", str(source, "id"));
        return item;
    }

    private JsonObject categories(Call c) {
        JsonObject info = new JsonObject();
        JsonArray category = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject item = topItem(c, e.getAsJsonObject(), "1", "category_");
            item.addProperty("type", 1);
            item.addProperty("category_id", str(e.getAsJsonObject(), "id"));
            category.add(item);
        }
        for (JsonElement e : data.getAsJsonArray("tags")) {
            JsonObject item = topItem(c, e.getAsJsonObject(), "3", "tag_");
            item.addProperty("type", 3);
            item.addProperty("category_id", "");
            category.add(item);
        }
        info.add("category", category);
        JsonArray brand = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("brands")) {
            JsonObject item = new JsonObject();
            item.addProperty("img_url", c.img("brand_" + str(e.getAsJsonObject(), "id")));
            item.addProperty("title", str(e.getAsJsonObject(), "title"));
            item.addProperty("brand_id", str(e.getAsJsonObject(), "id"));
            brand.add(item);
        }
        info.add("brand", brand);
        JsonArray effect = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("effects")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(e.getAsJsonObject(), "id"));
            item.addProperty("title", str(e.getAsJsonObject(), "title"));
            effect.add(item);
        }
        info.add("effect", effect);
        info.addProperty("category_count", String.valueOf(data.getAsJsonArray("categories").size()));
        info.addProperty("brand_count", String.valueOf(brand.size()));
        return ok("", info);
    }

    private JsonObject search(Call c) {
        String keyword = c.p("keyword").toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return result(1, "请输入搜索关键词", JsonNull.INSTANCE);
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : products(null, null)) {
            if (str(p, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(p);
            }
        }
        found = sorted(found, "xiaoliang");
        JsonArray content = new JsonArray();
        for (JsonObject p : page(found, c.i("page", 1), c.i("pageSize", data.get("page_size").getAsInt()))) {
            content.add(productItem(c, p));
        }
        JsonObject info = new JsonObject();
        info.add("content", content);
        info.addProperty("total", String.valueOf(found.size()));
        return ok("", info);
    }

    /** One page of a product list; an empty page (past the end) answers code 1 "no more", an empty list code 0 and no info. */
    private JsonObject productPage(Call c, List<JsonObject> list, int pageSize) {
        return productPage(c, list, pageSize, "sales");
    }

    /** A page of a category's products: past the end code 0 and an empty list, as StockCategorySecond reads it. */
    private JsonObject categoryPage(Call c, List<JsonObject> list) {
        JsonObject page = productPage(c, sorted(list, c.p("sort")), c.i("pageSize", 0));
        page.addProperty("code", 0);
        return page;
    }

    /** salesKey: the count shown as "已批" (buy_num): total sales, or 7-day sales for the week ranking. */
    private JsonObject productPage(Call c, List<JsonObject> list, int pageSize, String salesKey) {
        JsonArray info = new JsonArray();
        int size = pageSize > 0 ? pageSize : data.get("page_size").getAsInt();
        for (JsonObject p : page(list, c.i("page", 1), size)) {
            JsonObject item = productItem(c, p);
            item.addProperty("buy_num", str(p, salesKey));
            info.add(item);
        }
        if (list.isEmpty()) {
            return ok("暂无商品", JsonNull.INSTANCE);
        }
        return info.size() == 0 ? result(1, "没有更多数据了", info) : ok("", info);
    }

    private JsonObject productItem(Call c, JsonObject p) {
        JsonObject item = new JsonObject();
        item.addProperty("product_id", str(p, "id"));
        item.addProperty("title", str(p, "title"));
        item.addProperty("small_title", str(p, "small_title"));
        item.addProperty("img_url", c.img("product_" + str(p, "id")));
        item.addProperty("link_url", c.page("product/" + str(p, "id")));
        item.addProperty("market_price", str(p, "market_price"));
        item.addProperty("agency_price", str(p, "agency_price"));
        item.addProperty("pay_percent", profitPercent(p) + "%");
        item.addProperty("buy_num", str(p, "sales"));
        item.addProperty("deliver_type", str(p, "deliver_type"));
        item.addProperty("is_sale_out", str(p, "sale_out"));
        return item;
    }

    /** Products whose field equals value (or, for an array field, holds it); all when field is null. */
    private List<JsonObject> products(String field, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (field == null) {
                list.add(p);
            } else if (p.get(field) != null && p.get(field).isJsonArray()) {
                for (JsonElement v : p.getAsJsonArray(field)) {
                    if (v.getAsString().equals(value)) {
                        list.add(p);
                    }
                }
            } else if (str(p, field).equals(value)) {
                list.add(p);
            }
        }
        return list;
    }

    private List<JsonObject> newProducts() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : products(null, null)) {
            if (p.get("listed_days_ago").getAsInt() <= data.get("new_product_days").getAsInt()) {
                list.add(p);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("listed_days_ago").getAsInt() - b.get("listed_days_ago").getAsInt();
            }
        });
        return list;
    }

    /** Sorted copy: "xiaoliang" = sales, "week" = 7-day sales (both high first), "price_up", "price_down". */
    private static List<JsonObject> sorted(List<JsonObject> list, final String sort) {
        List<JsonObject> copy = new ArrayList<JsonObject>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (sort.equals("price_up")) {
                    return money(a, "agency_price").compareTo(money(b, "agency_price"));
                }
                if (sort.equals("price_down")) {
                    return money(b, "agency_price").compareTo(money(a, "agency_price"));
                }
                String key = sort.equals("week") ? "week_sales" : "sales";
                return b.get(key).getAsInt() - a.get(key).getAsInt();
            }
        });
        return copy;
    }

    private static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = (page - 1) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private JsonObject product(String id) {
        List<JsonObject> found = products("id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static int profitPercent(JsonObject p) {
        BigDecimal market = money(p, "market_price");
        if (market.signum() == 0) {
            return 0;
        }
        return market.subtract(money(p, "agency_price")).multiply(new BigDecimal(100))
                .divide(market, 0, RoundingMode.HALF_UP).intValue();
    }

    private JsonObject addToCart(Call c) {
        JsonObject p = product(c.p("goods_id"));
        if (p == null) {
            return result(1, "商品不存在", JsonNull.INSTANCE);
        }
        if ("1".equals(str(p, "sale_out"))) {
            return result(2, "该商品已售罄", JsonNull.INSTANCE);
        }
        int num = c.i("num", 0);
        if (num <= 0) {
            return result(3, "购买数量不正确", JsonNull.INSTANCE);
        }
        JsonObject cart = c.user.getAsJsonObject("cart");
        if (cart == null) {
            cart = new JsonObject();
            c.user.add("cart", cart);
        }
        int count = (cart.has(str(p, "id")) ? cart.get(str(p, "id")).getAsInt() : 0) + num;
        cart.addProperty(str(p, "id"), count);
        JsonObject info = new JsonObject();
        info.addProperty("goods_num", count);
        info.addProperty("cart_num", cartCount(c.user));
        return ok("已加入进货单，进货单共" + cartCount(c.user) + "件", info);
    }

    private static int cartCount(JsonObject user) {
        int n = 0;
        JsonObject cart = user.getAsJsonObject("cart");
        if (cart != null) {
            for (Map.Entry<String, JsonElement> e : cart.entrySet()) {
                n += e.getValue().getAsInt();
            }
        }
        return n;
    }

    // ---------------------------------------- shop ----------------------------------------

    private JsonObject shopIndex(Call c) {
        JsonObject u = c.user;
        JsonObject info = new JsonObject();
        info.addProperty("shop_title", str(u, "shop_name"));
        info.addProperty("daijiesuan_money", str(u, "daijiesuan"));
        info.addProperty("total_money", str(u, "leiji"));
        info.addProperty("total_user", str(u, "total_user"));
        info.addProperty("total_order", String.valueOf(orderCount(u, "weidian", null) + orderCount(u, "pintuan", null)));
        JsonArray news = new JsonArray();
        int toShip = orderCount(u, "weidian", "待发货");
        if (toShip > 0) {
            news.add("您有" + toShip + "笔微店订单待发货，请尽快处理");
        }
        for (JsonElement e : data.getAsJsonArray("shop_news")) {
            news.add(e.getAsString());
        }
        info.add("news_content", news);
        JsonArray options = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("shop_options")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", str(o, "name"));
            item.addProperty("small_title", str(o, "small_title"));
            item.addProperty("img_url", c.img("shop_option_" + options.size()));
            item.addProperty("url", str(o, "page").isEmpty() ? "" : c.page(str(o, "page")));
            options.add(item);
        }
        info.add("option", options);
        info.addProperty("nickname", str(u, "nickname"));
        info.addProperty("logo", c.img("logo_" + str(u, "id")));
        info.addProperty("code_url", c.page("shop/" + str(u, "id")));
        info.addProperty("shop_income_url", str(u, "income_page").isEmpty() ? "" : c.page(str(u, "income_page")));
        info.addProperty("middle_article_url", c.page("article/required"));
        info.addProperty("top_article_url", c.page("article/top"));
        info.addProperty("score", str(data, "card_share_score"));
        info.addProperty("share_content", "分享了店铺名片《" + str(u, "shop_name") + "》");
        return ok("", info);
    }

    private JsonObject shopOwner(Call c) {
        JsonObject info = new JsonObject();
        info.addProperty("shop_name", str(c.user, "shop_name"));
        String[] parts = str(c.user, "address").split("\\*");
        String city = parts.length == 3 ? (parts[0].equals(parts[1]) ? parts[0] + parts[2]
                : parts[0] + " " + parts[1] + " " + parts[2]) : str(c.user, "address");
        info.addProperty("city", city);
        info.addProperty("open_shop_time", str(c.user, "open_shop_time"));
        info.addProperty("url", c.page("shop/" + str(c.user, "id")));
        return ok("", info);
    }

    private JsonObject shopIncome(Call c) {
        JsonObject info = new JsonObject();
        info.addProperty("ketixian", str(c.user, "balance"));
        info.addProperty("tixianzhong", str(c.user, "withdrawing"));
        info.addProperty("daijiesuan", str(c.user, "daijiesuan"));
        info.addProperty("leiji", str(c.user, "leiji"));
        info.addProperty("username_wallet", str(c.user, "alipay_name"));
        info.addProperty("article_url", str(c.user, "rules_page").isEmpty() ? "" : c.page(str(c.user, "rules_page")));
        return ok("", info);
    }

    private JsonObject orderIndex(Call c) {
        JsonArray info = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("order_sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject section = new JsonObject();
            section.addProperty("title", str(s, "title"));
            section.addProperty("all_title", str(s, "all_title"));
            section.addProperty("url", c.page("order/" + str(s, "kind")));
            JsonArray cells = new JsonArray();
            for (JsonElement status : s.getAsJsonArray("statuses")) {
                cells.add(orderCell(c, str(s, "kind"), status.getAsString(),
                        orderCount(c.user, str(s, "kind"), status.getAsString())));
            }
            section.add("content_list", cells);
            info.add(section);
        }
        return ok("", info);
    }

    private static JsonObject orderCell(Call c, String kind, String status, int count) {
        JsonObject cell = new JsonObject();
        cell.addProperty("title", status);
        cell.addProperty("number", String.valueOf(count));
        cell.addProperty("url", c.page("order/" + kind) + "?status=" + encode(status));
        return cell;
    }

    private int orderCount(JsonObject user, String kind, String status) {
        return orders(user, kind, status).size();
    }

    private List<JsonObject> orders(JsonObject user, String kind, String status) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user").getAsInt() == user.get("id").getAsInt() && str(o, "kind").equals(kind)
                    && (status == null || status.isEmpty() || str(o, "status").equals(status))) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject topics(Call c) {
        JsonArray info = new JsonArray();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("topics")) {
            all.add(e.getAsJsonObject());
        }
        for (JsonObject t : page(all, c.i("page", 1), c.i("pageSize", data.get("page_size").getAsInt()))) {
            JsonObject item = new JsonObject();
            item.addProperty("img", c.img("topic_" + str(t, "id"), 600, 400));
            item.addProperty("title", str(t, "title"));
            item.addProperty("content", str(t, "content"));
            item.addProperty("addtime", str(t, "addtime"));
            item.addProperty("url", c.page("topic/" + str(t, "id")) + "?shop=" + str(c.user, "id"));
            item.addProperty("shop_name", str(c.user, "shop_name"));
            item.addProperty("score", str(t, "score"));
            item.addProperty("share_content", "分享了话题《" + str(t, "title") + "》");
            info.add(item);
        }
        return info.size() == 0 ? result(1, "没有更多数据了", info) : ok("", info);
    }

    /** type "high" = high profit, "big" = big brands, "all"; filter "xh" / "bs" / "zy" = deliver type 1 / 2 / 3. */
    private JsonObject promoProducts(Call c) {
        String type = c.p("type");
        String filter = c.p("filter");
        String deliver = filter.equals("xh") ? "1" : filter.equals("bs") ? "2" : filter.equals("zy") ? "3" : "";
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : sorted(products(null, null), "xiaoliang")) {
            if (!deliver.isEmpty() && !str(p, "deliver_type").equals(deliver)) {
                continue;
            }
            if (type.equals("high") && profitPercent(p) < data.get("promotion_high_percent").getAsInt()) {
                continue;
            }
            if (type.equals("big") && !brand(str(p, "brand")).get("big").getAsBoolean()) {
                continue;
            }
            list.add(p);
        }
        if (type.equals("high")) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return profitPercent(b) - profitPercent(a);
                }
            });
        }
        JsonArray info = new JsonArray();
        for (JsonObject p : page(list, c.i("page", 1), c.i("pageSize", data.get("page_size").getAsInt()))) {
            JsonObject item = new JsonObject();
            item.addProperty("img_url", c.img("product_" + str(p, "id")));
            item.addProperty("title", str(p, "title"));
            item.addProperty("price", str(p, "market_price"));
            item.addProperty("make_money", money(p, "market_price").subtract(money(p, "agency_price")).toPlainString());
            item.addProperty("pay_percent", profitPercent(p) + "%");
            item.addProperty("link_url", c.page("product/" + str(p, "id")) + "?shop=" + str(c.user, "id"));
            item.addProperty("shop_name", str(c.user, "shop_name"));
            item.addProperty("score", str(p, "share_score"));
            item.addProperty("share_content", "分享了商品《" + str(p, "title") + "》");
            info.add(item);
        }
        return info.size() == 0 ? result(1, "没有更多数据了", info) : ok("", info);
    }

    private JsonObject brand(String id) {
        for (JsonElement e : data.getAsJsonArray("brands")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------- wallet ----------------------------------------

    private JsonObject withdrawInfo(Call c) {
        JsonObject info = new JsonObject();
        info.addProperty("account_money", str(c.user, "balance"));
        info.addProperty("alipay_name", str(c.user, "alipay_name"));
        return ok("", info);
    }

    private JsonObject withdraw(Call c) {
        if (str(c.user, "alipay_name").isEmpty()) {
            return result(1, "请先添加提现账户", JsonNull.INSTANCE);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.p("amount"));
        } catch (NumberFormatException e) {
            return result(2, "请输入正确的提现金额", JsonNull.INSTANCE);
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return result(2, "请输入正确的提现金额", JsonNull.INSTANCE);
        }
        BigDecimal balance = money(c.user, "balance");
        if (amount.compareTo(balance) > 0) {
            return result(3, "可提现金额不足", JsonNull.INSTANCE);
        }
        c.user.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
        c.user.addProperty("withdrawing", money(c.user, "withdrawing").add(amount).setScale(2).toPlainString());
        JsonObject info = new JsonObject();
        info.addProperty("account_money", str(c.user, "balance"));
        return ok("提现申请已提交，预计1-3个工作日到账", info);
    }

    private JsonObject withdrawAccount(Call c) {
        JsonObject info = new JsonObject();
        info.addProperty("alipay_name", str(c.user, "alipay_name"));
        info.addProperty("real_name", str(c.user, "real_name"));
        boolean locked = currentMonth().equals(str(c.user, "alipay_month"));
        info.addProperty("is_edit", locked ? "0" : "1");
        info.addProperty("message", locked ? "本月已修改过提现账户，下月可再次修改" : "提现账户每月可修改一次");
        return ok("", info);
    }

    private JsonObject bindAlipay(Call c) {
        String account = c.p("alipay_name");
        String realName = c.p("real_name");
        if (currentMonth().equals(str(c.user, "alipay_month"))) {
            return status("2", "本月已修改过提现账户");
        }
        if (!(isMobile(account) || account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) || realName.isEmpty()) {
            return status("0", "请填写正确的支付宝账号和姓名");
        }
        if (!useSms(str(c.user, "mobile"), c.p("smscode"))) {
            return status("0", "验证码错误或已过期");
        }
        c.user.addProperty("alipay_name", account);
        c.user.addProperty("real_name", realName);
        c.user.addProperty("alipay_month", currentMonth());
        return status("1", "添加成功");
    }

    private JsonObject smsAlipay(Call c) {
        if (!c.p("mobile").equals(str(c.user, "mobile"))) {
            return result(1, "手机号与当前账号不一致", JsonNull.INSTANCE);
        }
        return sendSms(c.p("mobile"));
    }

    private JsonObject reportShare(Call c) {
        int score;
        try {
            score = Math.max(0, Integer.parseInt(c.p("score")));
        } catch (NumberFormatException e) {
            score = 0;
        }
        String content = c.p("share_content");
        String today = format("yyyy-MM-dd", now());
        JsonArray shares = array(c.user, "shares");
        for (JsonElement e : shares) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "day").equals(today) && str(s, "content").equals(content)) {
                return ok("分享成功，今天已领取过该内容的积分", JsonNull.INSTANCE);
            }
        }
        JsonObject share = new JsonObject();
        share.addProperty("day", today);
        share.addProperty("content", content);
        shares.add(share);
        int total = c.user.get("score").getAsInt() + score;
        c.user.addProperty("score", total);
        JsonObject info = new JsonObject();
        info.addProperty("score", total);
        return ok(score > 0 ? "分享成功，获得" + score + "积分" : "分享成功", info);
    }

    // ======================================== pages and files ========================================

    private String page(String path, Map<String, String> params, String base, String token) {
        String key = path.endsWith(".html") ? path.substring(0, path.length() - 5) : path;
        JsonObject user = userOf(token.isEmpty() ? params.get("token") : token);
        StringBuilder body = new StringBuilder();
        String title;
        if (key.equals("cart/index") || key.equals("pay/checkout")) {
            title = key.equals("cart/index") ? "进货单" : "结算";
            if (user == null) {
                body.append("<p>请先登录</p><p><a href=\"callApp://goLogin\">去登录</a></p>");
            } else {
                BigDecimal total = BigDecimal.ZERO;
                JsonObject cart = user.getAsJsonObject("cart");
                if (cart != null) {
                    for (Map.Entry<String, JsonElement> e : cart.entrySet()) {
                        JsonObject p = product(e.getKey());
                        BigDecimal sum = money(p, "agency_price").multiply(new BigDecimal(e.getValue().getAsInt()));
                        total = total.add(sum);
                        body.append("<p><a href=\"").append(base).append("page/product/").append(e.getKey()).append(".html\">")
                                .append(html(str(p, "title"))).append("</a> ×").append(e.getValue().getAsInt())
                                .append(" ¥").append(sum.setScale(2).toPlainString()).append("</p>");
                    }
                }
                if (total.signum() == 0) {
                    body.append("<p>进货单还是空的</p><p><a href=\"callApp://goIndex\">去进货</a></p>");
                } else if (key.equals("cart/index")) {
                    body.append("<p>合计 ¥").append(total.setScale(2).toPlainString()).append("</p><p><a href=\"")
                            .append(base).append("page/pay/checkout.html\">去结算</a></p>");
                } else {
                    String sn = "J" + System.currentTimeMillis();
                    String pay = "callApp://pay?amount=" + total.setScale(2).toPlainString() + "&order_sn=" + sn
                            + "&notify_url=" + encode(base + "page/pay/notify.html")
                            + "&return_url=" + encode(base + "page/pay/result.html");
                    body.append("<p>合计 ¥").append(total.setScale(2).toPlainString()).append("</p>")
                            .append("<p><a href=\"").append(html(pay + "&type=aliwap")).append("\">支付宝支付</a> ")
                            .append("<a href=\"").append(html(pay + "&type=wechat")).append("\">微信支付</a></p>");
                }
            }
        } else if (key.startsWith("product/") && product(key.substring(8)) != null) {
            JsonObject p = product(key.substring(8));
            title = str(p, "title");
            String link = base + "page/" + key + ".html";
            String share = "callApp://shareMsg?shareTitle=" + encode(title) + "&firstShow=1&isShare=1&shareDesc="
                    + encode(str(p, "small_title")) + "&shareImg=" + encode(base + "img/product_" + str(p, "id") + ".png")
                    + "&linkUrl=" + link + "&isWechat=1&cardImg=" + encode(base + "img/product_" + str(p, "id") + ".png")
                    + "&cardTitle=" + encode(title) + "&cardPrice=" + encode(str(p, "market_price"))
                    + "&cardName=" + encode(user == null ? "" : str(user, "shop_name"))
                    + "&cardDesc=" + encode(str(p, "small_title")) + "&score=" + str(p, "share_score")
                    + "&share_content=" + encode("分享了商品《" + title + "》");
            body.append("<p><img src=\"").append(base).append("img/product_").append(str(p, "id")).append(".png\"></p>")
                    .append("<p>").append(html(str(p, "small_title"))).append("</p>")
                    .append("<p>市场价 ¥").append(str(p, "market_price")).append(" 代理价 ¥").append(str(p, "agency_price"))
                    .append(" 已批").append(str(p, "sales")).append("</p>")
                    .append("<p><a href=\"").append(html(share)).append("\">分享</a> <a href=\"").append(base)
                    .append("page/cart/index.html\">进货单</a></p>");
        } else if (key.startsWith("activity/")) {
            title = "活动";
            for (JsonElement e : data.getAsJsonArray("activities")) {
                if (key.equals("activity/" + str(e.getAsJsonObject(), "id"))) {
                    title = str(e.getAsJsonObject(), "title");
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("product_ids")) {
                        body.append("<p><a href=\"").append(base).append("page/product/").append(id.getAsString())
                                .append(".html\">").append(html(str(product(id.getAsString()), "title"))).append("</a></p>");
                    }
                }
            }
        } else if (key.startsWith("topic/")) {
            title = "话题";
            for (JsonElement e : data.getAsJsonArray("topics")) {
                if (key.equals("topic/" + str(e.getAsJsonObject(), "id"))) {
                    title = str(e.getAsJsonObject(), "title");
                    body.append("<p>").append(html(str(e.getAsJsonObject(), "content"))).append("</p>");
                }
            }
        } else if (key.startsWith("notice/")) {
            title = "通知";
            for (JsonElement e : data.getAsJsonArray("messages")) {
                if (key.equals("notice/" + str(e.getAsJsonObject(), "id"))) {
                    title = str(e.getAsJsonObject(), "title");
                    body.append("<p>").append(html(str(e.getAsJsonObject(), "content"))).append("</p>");
                }
            }
        } else if (key.startsWith("shop/") && userById(key.substring(5)) != null) {
            JsonObject owner = userById(key.substring(5));
            title = str(owner, "shop_name");
            for (JsonObject p : page(sorted(products(null, null), "xiaoliang"), 1, 10)) {
                body.append("<p><a href=\"").append(base).append("page/product/").append(str(p, "id")).append(".html?shop=")
                        .append(str(owner, "id")).append("\">").append(html(str(p, "title"))).append("</a> ¥")
                        .append(str(p, "market_price")).append("</p>");
            }
        } else if (key.startsWith("order/")) {
            title = "订单";
            String status = params.get("status");
            if (user == null) {
                body.append("<p><a href=\"callApp://goLogin\">请先登录</a></p>");
            } else {
                for (JsonObject o : orders(user, key.substring(6), status)) {
                    body.append("<p>").append(str(o, "sn")).append(" ").append(html(str(product(str(o, "product")), "title")))
                            .append(" ×").append(str(o, "num")).append(" ").append(str(o, "status")).append("</p>");
                }
            }
            if (status != null) {
                title = status;
            }
        } else if (key.equals("pay/result")) {
            String code = params.get("result_code");
            title = "支付结果";
            body.append("<p>订单 ").append(html(String.valueOf(params.get("out_trade_no")))).append(" ")
                    .append("9000".equals(code) || "0".equals(code) ? "支付成功" : "支付未完成").append("</p>")
                    .append("<p><a href=\"callApp://goIndex\">返回首页</a></p>");
        } else if (key.startsWith("wallet/") && user != null) {
            title = data.getAsJsonObject("pages").has(key) ? str(data.getAsJsonObject("pages"), key) : "钱包";
            body.append("<p>可提现 ¥").append(str(user, "balance")).append(" 提现中 ¥").append(str(user, "withdrawing"))
                    .append("</p><p><a href=\"callApp://drawCash\">提现</a></p>");
        } else {
            JsonObject pages = data.getAsJsonObject("pages");
            title = pages.has(key) ? str(pages, key) : "米言";
            body.append("<p>").append(html(title)).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + body + "</body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain one-colour PNG; the colour is derived from the name, so each name has its own colour. */
    private static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int size(String value) {
        return Math.max(1, Math.min(2000, Integer.parseInt(value)));
    }

    /** WeChat's unified order, answered for this machine: a prepay id for the order in the XML body, kept in "wx_prepay". */
    private synchronized String unifiedOrder(String xml) {
        // WeChat Pay's unified order service also requires and checks the merchant fields and the
        // request's signature, and it signs its reply. This stub reads only out_trade_no,
        // total_fee and notify_url, ignores everything else, and its SUCCESS reply carries no
        // signature.
        Matcher sn = Pattern.compile("<out_trade_no>(?:<!\\[CDATA\\[)?([^<\\]]*)").matcher(xml);
        Matcher fee = Pattern.compile("<total_fee>(?:<!\\[CDATA\\[)?(\\d+)").matcher(xml);
        Matcher notify = Pattern.compile("<notify_url>(?:<!\\[CDATA\\[)?([^<\\]]*)").matcher(xml);
        if (!sn.find() || !fee.find() || Integer.parseInt(fee.group(1)) <= 0) {
            return "<xml><return_code>FAIL</return_code><return_msg>参数错误</return_msg></xml>";
        }
        JsonObject prepay = new JsonObject();
        prepay.addProperty("out_trade_no", sn.group(1));
        prepay.addProperty("total_fee", Integer.parseInt(fee.group(1)));
        prepay.addProperty("notify_url", notify.find() ? notify.group(1) : "");
        prepay.addProperty("prepay_id", "wx" + format("yyyyMMddHHmmss", now()) + randomHex(8));
        array(data, "wx_prepay").add(prepay);
        return "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><out_trade_no>" + sn.group(1)
                + "</out_trade_no><prepay_id>" + str(prepay, "prepay_id") + "</prepay_id><trade_type>APP</trade_type></xml>";
    }

    // ======================================== helpers ========================================

    private JsonObject userOf(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.expire <= now()) {
            sessions.remove(token);
            return null;
        }
        return userById(String.valueOf(session.userId));
    }

    private JsonObject userById(String id) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "mobile").equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static BigDecimal money(JsonObject o, String key) {
        String value = str(o, key);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long startOfToday() {
        long now = now();
        return now - (now + 8 * 3600) % 86400;
    }

    private static String currentMonth() {
        return format("yyyy-MM", now());
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(seconds * 1000));
    }
}
