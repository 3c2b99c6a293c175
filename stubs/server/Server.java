/*
 * Routes every request through one HttpServer context. handle reads the query and form parameters;
 * then, holding the server's lock, dispatch runs the first route whose slash-split pattern matches
 * segment by segment ('*' takes any one segment) and whose method matches, so all handlers share
 * the maps without further locking. A handler's Fail becomes its status with a code, error and
 * message body; other parse errors give 400 and anything else 500. A null result gives 204, and
 * Raw sends its own bytes. Tokens, purchases, comments and sign-ins live only in memory and are
 * lost when the process stops.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend, the service behind model/api/APIService.kt (JSON shapes: the
 * beans in model/bean, app/account and reader/data/bean). Plain JDK HttpServer + Gson, state in memory,
 * seeded from one data file (stubs/server/seed.json, or the system property galnolix.server.seed).
 * Orders it makes stay unpaid; only test code credits one, through {@link #markPaid(String)}.
 */
public class Server {
    static final String LINK = "galnolix://com.galnolix.yuanshu/";
    static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static class Chapter { String cid, title, text; int price; }
    static class Book { String bid, title, description, poster; List<String> authors; int category, status, pv, downloads, favs, tips, monthvote; List<Chapter> chapters; }
    static class User {
        int id, coins, gift, ticketsUsed, seenMsgs; String name, avatar, mobile, ticketMonth;
        Map<String, String> ext = new HashMap<>();
        Set<String> shelf = new LinkedHashSet<>(), bought = new HashSet<>(), autoBuy = new LinkedHashSet<>();
        List<Map<String, Object>> trades = new ArrayList<>(), recharges = new ArrayList<>(), inbox = new ArrayList<>();
        Set<LocalDate> signed = new HashSet<>();
    }
    static class Comment { int id, parent, user; String bid, content, type = "NORMAL", replyName, created; boolean top; List<Comment> children = new ArrayList<>(); }
    static class Order { String id, method; int uid; JsonObject plan; boolean paid; }
    static class Fail extends RuntimeException {
        final int status, code; final String error;
        Fail(int status, int code, String error, String message) { super(message); this.status = status; this.code = code; this.error = error; }
    }
    interface Handler { Object run(Req q) throws Exception; }
    static class Route { String method; String[] pattern; Handler handler; }
    static class Raw { byte[] bytes; String type; Raw(byte[] b, String t) { bytes = b; type = t; } }
    static class Req {
        String method, body; String[] seg; Map<String, String> params = new HashMap<>(); HttpExchange ex;
        String param(String k) { String v = params.get(k); if (v == null || v.isEmpty()) throw new Fail(400, 1000, "missing_param", "缺少参数 " + k); return v; }
        int intParam(String k, int def) { String v = params.get(k); return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim()); }
    }

    /** Today for sign-in days and month tickets. */
    final Clock clock = Clock.systemDefaultZone();
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom rnd = new SecureRandom();
    final JsonObject seed;
    final List<Route> routes = new ArrayList<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<Integer, Integer> parentCat = new HashMap<>();
    final Map<Integer, String> catName = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> refresh = new HashMap<>(), sms = new HashMap<>(), keys = new HashMap<>();
    final Map<String, Integer> devices = new HashMap<>(), searches = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    int nextUser = 1000, nextComment = 1, nextTrade = 1, nextOrder = 1;
    String base;

    public static void main(String[] args) throws Exception {
        String port = System.getProperty("galnolix.server.port", args.length > 0 ? args[0] : "8990");
        Server s = start(Integer.parseInt(port));
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    public static Server start(int port) {
        return start(port, System.getProperty("galnolix.server.seed", "stubs/server/seed.json"));
    }

    public static Server start(int port, String seedPath) {
        try {
            return new Server(port, seedPath);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Test hook: credits an unpaid recharge order to its user. False when this server has no such unpaid order. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        User u = users.get(o.uid);
        int coins = o.plan.get("coin_amount").getAsInt(), bonus = o.plan.get("coin_bonus").getAsInt();
        u.coins += coins;
        u.gift += bonus;
        String how = o.method.equals("WEIXIN") ? "微信支付" : o.method.equals("ALIPAY") ? "支付宝支付" : "华为支付";
        u.recharges.add(0, m("order_id", o.id, "recharge_amount", coins, "give_amount", bonus, "transaction_desc", how, "time", now(SHORT)));
        return true;
    }

    Server(int port, String seedPath) throws Exception {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("books")) { Book b = gson.fromJson(e, Book.class); books.put(b.bid, b); }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            catName.put(c.get("id").getAsInt(), c.get("name").getAsString());
            if (c.has("children")) for (JsonElement k : c.getAsJsonArray("children")) {
                catName.put(k.getAsJsonObject().get("id").getAsInt(), k.getAsJsonObject().get("name").getAsString());
                parentCat.put(k.getAsJsonObject().get("id").getAsInt(), c.get("id").getAsInt());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = new User();
            u.id = e.getAsJsonObject().get("id").getAsInt();
            u.name = e.getAsJsonObject().get("name").getAsString();
            u.avatar = e.getAsJsonObject().get("avatar").getAsString();
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = comment(o.get("bid").getAsString(), 0, o.get("user").getAsInt(), o.get("content").getAsString(), o.get("created").getAsString());
            c.top = o.has("top") && o.get("top").getAsBoolean();
            if (o.has("type")) c.type = o.get("type").getAsString();
            if (o.has("replies")) for (JsonElement re : o.getAsJsonArray("replies")) {
                JsonObject ro = re.getAsJsonObject();
                Comment r = comment(c.bid, c.id, ro.get("user").getAsInt(), ro.get("content").getAsString(), ro.get("created").getAsString());
                r.replyName = users.get(c.user).name;
                c.children.add(r);
            }
            comments.add(c);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(System.getProperty("galnolix.server.host", "127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- plumbing

    void on(String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method; r.pattern = pattern.split("/"); r.handler = handler;
        routes.add(r);
    }

    void handle(HttpExchange ex) {
        int status = 200; byte[] out; String type = "application/json; charset=utf-8";
        try {
            Req q = new Req();
            q.ex = ex;
            q.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            q.seg = path.split("/");
            q.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            form(ex.getRequestURI().getRawQuery(), q.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("x-www-form-urlencoded")) form(q.body, q.params);
            Object res;
            synchronized (this) {
                String host = ex.getRequestHeaders().getFirst("Host");
                base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
                res = dispatch(q);
            }
            if (res == null) { status = 204; out = null; }
            else if (res instanceof Raw) { out = ((Raw) res).bytes; type = ((Raw) res).type; }
            else out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            status = f.status;
            out = gson.toJson(m("code", f.code, "error", f.error, "message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            boolean bad = e instanceof NumberFormatException || e instanceof IllegalArgumentException || e instanceof com.google.gson.JsonParseException;
            if (!bad) e.printStackTrace();
            status = bad ? 400 : 500;
            out = gson.toJson(m("code", status, "error", bad ? "bad_request" : "server_error", "message", bad ? "请求参数错误" : "服务器繁忙")).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out == null ? -1 : out.length);
            if (out != null) ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    Object dispatch(Req q) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            if (r.pattern.length != q.seg.length) continue;
            boolean ok = true;
            for (int i = 0; i < r.pattern.length && ok; i++) ok = r.pattern[i].equals("*") || r.pattern[i].equals(q.seg[i]);
            if (!ok) continue;
            pathKnown = true;
            if (r.method.equals(q.method)) return r.handler.run(q);
        }
        throw pathKnown ? new Fail(405, 405, "method_not_allowed", "不支持的请求") : new Fail(404, 404, "not_found", "没有找到");
    }

    static void form(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static <T> List<T> page(List<T> all, Req q) {
        int off = Math.max(0, q.intParam("offset", 0)), lim = Math.max(0, q.intParam("limit", 20));
        return off >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(off, Math.min(all.size(), off + lim)));
    }

    static Fail fail(int status, int code, String error, String message) { return new Fail(status, code, error, message); }

    String now(DateTimeFormatter f) { return LocalDateTime.now(clock).format(f); }

    String hex(int bytes) { StringBuilder s = new StringBuilder(); for (int i = 0; i < bytes; i++) s.append(String.format("%02x", rnd.nextInt(256))); return s.toString(); }

    String abs(String url) { return url == null || url.startsWith("http") ? url : base + url; }

    User tokenUser(Req q) {
        String a = q.ex.getRequestHeaders().getFirst("Authorization");
        Integer id = a == null ? null : tokens.get(a.substring(a.indexOf(' ') + 1).trim());
        return id == null ? null : users.get(id);
    }

    User me(Req q) {
        User u = tokenUser(q);
        if (u == null) throw fail(401, 5, "unauthorized", "请先登录");
        String claimed = q.params.get("user_id");
        if (claimed != null && !claimed.isEmpty() && !claimed.equals(String.valueOf(u.id))) throw fail(403, 403, "forbidden", "无权操作其他用户");
        return u;
    }

    Book book(String bid) {
        Book b = books.get(bid);
        if (b == null) throw fail(404, 404, "book_not_found", "书籍不存在");
        return b;
    }

    Chapter chapter(Book b, String cid) {
        for (Chapter c : b.chapters) if (c.cid.equals(cid)) return c;
        throw fail(404, 404, "chapter_not_found", "章节不存在");
    }

    User find(Predicate<User> p) { for (User u : users.values()) if (p.test(u)) return u; return null; }

    // ---------------------------------------------------------------- shapes

    Map<String, Object> userInfo(User u, boolean own) {
        Map<String, Object> r = m("id", u.id, "name", u.name, "avatar", abs(u.avatar), "mobile", own ? u.mobile : null,
                "is_bind_huawei", u.ext.containsKey("huawei"), "is_bind_weixin", u.ext.containsKey("weixin"), "is_bind_qq", u.ext.containsKey("qq"),
                "weixin_nickname", u.ext.containsKey("weixin") ? "微信用户" : null, "qq_nickname", u.ext.containsKey("qq") ? "QQ用户" : null);
        if (own) r.put("unread_msg_count", u.inbox.size() + seed.getAsJsonArray("messages").size() - u.seenMsgs);
        return r;
    }

    Map<String, Object> chapterInfo(Book b, Chapter c) {
        return m("bid", b.bid, "cid", c.cid, "title", c.title, "url", c.price == 0 ? contentUrl(b, c) : null, "is_free", c.price == 0);
    }

    String contentUrl(Book b, Chapter c) { return base + "books/" + b.bid + "/chapters/" + c.cid + "/content"; }

    Map<String, Object> bookInfo(Book b) {
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        List<String> cats = new ArrayList<>();
        if (parentCat.containsKey(b.category)) cats.add(catName.get(parentCat.get(b.category)));
        cats.add(catName.get(b.category));
        return m("bid", b.bid, "title", b.title, "poster", abs(b.poster), "description", b.description, "status", b.status,
                "authors", b.authors, "categories", cats, "pv", b.pv, "latest_chapter_tip", "更新至 " + last.title, "latest_chapter", chapterInfo(b, last));
    }

    List<Object> bookInfos(List<Book> list) { List<Object> r = new ArrayList<>(); for (Book b : list) r.add(bookInfo(b)); return r; }

    List<Book> bids(JsonArray a) { List<Book> r = new ArrayList<>(); for (JsonElement e : a) r.add(book(e.getAsString())); return r; }

    Comment comment(String bid, int parent, int user, String content, String created) {
        Comment c = new Comment();
        c.id = nextComment++; c.bid = bid; c.parent = parent; c.user = user; c.content = content; c.created = created;
        return c;
    }

    Map<String, Object> commentInfo(Comment c, List<Comment> children) {
        List<Object> kids = new ArrayList<>();
        if (children != null) for (Comment k : children) kids.add(commentInfo(k, null));
        return m("id", c.id, "bid", c.bid, "parent_id", c.parent, "user", userInfo(users.get(c.user), false), "content", c.content,
                "comment_type", c.type, "replies", c.children.size(), "reply_name", c.replyName, "is_top", c.top, "is_author", false,
                "is_delete", false, "created", c.created, "children", kids);
    }

    Comment findComment(String bid, int id) {
        for (Comment c : comments) {
            if (c.id == id && c.bid.equals(bid)) return c;
            for (Comment k : c.children) if (k.id == id && k.bid.equals(bid)) return k;
        }
        throw fail(404, 404, "comment_not_found", "评论不存在");
    }

    /** System notices from the seed, then replies to this user's comments; newest first. */
    List<Map<String, Object>> messages(User u) {
        List<Map<String, Object>> r = new ArrayList<>(u.inbox);
        Map<String, Object> system = m("id", 0, "name", "Galnolix", "avatar", abs("img/avatar-0.png"));
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Book b = o.has("bid") ? book(o.get("bid").getAsString()) : null;
            r.add(m("user", system, "is_author", false, "is_delete", false, "created", o.get("created").getAsString(), "reply_my", o.get("content").getAsString(),
                    "my_reply", "", "bid", b == null ? null : b.bid, "book_name", b == null ? null : b.title, "book_url", b == null ? null : abs(b.poster), "parent_id", 0));
        }
        r.sort((a, b) -> ((String) b.get("created")).compareTo((String) a.get("created")));
        return r;
    }

    int balance(User u) { return u.coins + u.gift; }

    /** Takes price coins, gift coins first; returns {purchase part, gift part}. */
    int[] charge(User u, int price) {
        if (balance(u) < price) throw fail(400, 2002, "balance_not_enough_error", "余额不足，请充值");
        int g = Math.min(u.gift, price);
        u.gift -= g;
        u.coins -= price - g;
        return new int[]{price - g, g};
    }

    Map<String, Object> trade(User u, Book b, String type, int index, String name, int price, List<Object> items) {
        int[] parts = charge(u, price);
        Map<String, Object> t = m("trade_id", nextTrade++, "trade_type", type, "trade_index", index, "trade_name", name, "trade_time", now(SHORT),
                "recharge_amount", parts[0], "give_amount", parts[1], "bid", b.bid, "price", price, "items", items);
        u.trades.add(0, t);
        return t;
    }

    /** Paid, not yet bought chapters from cid on, in catalog order. */
    List<Chapter> unbought(User u, Book b, String cid) {
        List<Chapter> r = new ArrayList<>();
        boolean from = false;
        for (Chapter c : b.chapters) {
            from |= c.cid.equals(cid);
            if (from && c.price > 0 && !u.bought.contains(b.bid + "/" + c.cid)) r.add(c);
        }
        if (!from) throw fail(404, 404, "chapter_not_found", "章节不存在");
        return r;
    }

    /** The buy options of chapter/show: "1" this chapter, "2" the next 5, "3" all the rest (0.9 and 0.8 of the price). */
    List<Map<String, Object>> options(List<Chapter> rest, Chapter c) {
        boolean current = !rest.isEmpty() && rest.get(0) == c;
        return new ArrayList<>(java.util.Arrays.asList(
                m("id", "1", "chapter_amount", 1, "all_rest", false, "discount", 1f, "enable", current),
                m("id", "2", "chapter_amount", 5, "all_rest", false, "discount", 0.9f, "enable", rest.size() >= 5),
                m("id", "3", "chapter_amount", rest.size(), "all_rest", true, "discount", 0.8f, "enable", !rest.isEmpty())));
    }

    /** The chapters and price an option buys. */
    Object[] quote(User u, Req q) {
        Book b = book(q.param("bid"));
        Chapter c = chapter(b, q.param("cid"));
        String id = q.params.getOrDefault("chapter_show_id", "1");
        boolean all = "true".equals(q.params.get("all_rest")) || "1".equals(q.params.get("all_rest")) || id.equals("3");
        List<Chapter> rest = unbought(u, b, c.cid);
        Map<String, Object> opt = null;
        for (Map<String, Object> o : options(rest, c)) if (o.get("id").equals(all ? "3" : id)) opt = o;
        if (opt == null) throw fail(400, 2010, "bad_option", "购买选项不存在");
        if (!(Boolean) opt.get("enable")) throw fail(400, 2011, "already_bought", "没有可购买的章节");
        List<Chapter> pick = all ? rest : rest.subList(0, (Integer) opt.get("chapter_amount"));
        int sum = 0;
        for (Chapter k : pick) sum += k.price;
        return new Object[]{b, new ArrayList<>(pick), (int) Math.floor(sum * (Float) opt.get("discount"))};
    }

    Map<String, Object> buy(User u, Book b, List<Chapter> pick, int price) {
        List<Object> items = new ArrayList<>();
        List<String> cids = new ArrayList<>();
        for (Chapter k : pick) {
            items.add(m("chapter_index", b.chapters.indexOf(k) + 1, "chapter_name", k.title, "chapter_price", k.price));
            cids.add(k.cid);
        }
        int first = b.chapters.indexOf(pick.get(0)) + 1, last = b.chapters.indexOf(pick.get(pick.size() - 1)) + 1;
        trade(u, b, pick.size() == 1 ? "single" : "batch", first, pick.size() == 1 ? pick.get(0).title : first + "-" + last, price, items);
        for (String cid : cids) u.bought.add(b.bid + "/" + cid);
        return m("price", price, "balance", balance(u), "cids", cids);
    }

    Map<String, Object> tickets(User u, Book b) {
        String month = LocalDate.now(clock).toString().substring(0, 7);
        if (!month.equals(u.ticketMonth)) { u.ticketMonth = month; u.ticketsUsed = 0; }
        return m("balance", balance(u), "monthvote", seed.get("monthly_tickets").getAsInt() - u.ticketsUsed,
                "tipProp", props("tip_props"), "superTipProp", props("super_tip_props"));
    }

    List<Map<String, Object>> props(String key) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            r.add(m("id", o.get("id").getAsInt(), "name", o.get("name").getAsString(), "icon", abs(o.get("icon").getAsString()), "price", o.get("price").getAsInt()));
        }
        return r;
    }

    Map<String, Object> signIn(User u, int index) {
        JsonObject a = seed.getAsJsonObject("attendance");
        LocalDate today = LocalDate.now(clock), day = today.with(DayOfWeek.MONDAY).plusDays(index - 1);
        boolean full = true;
        for (int i = 0; i < 7; i++) full &= u.signed.contains(today.with(DayOfWeek.MONDAY).plusDays(i));
        String check = u.signed.contains(day) ? "checked" : day.isBefore(today) ? "patch_check" : "unchecked";
        return m("is_check", check, "today", day.equals(today), "reward", a.getAsJsonArray("rewards").get(index - 1).getAsInt(),
                "consume", a.get("patch_cost").getAsInt(), "full_reward", full ? 1 : 0);
    }

    int counter(Book b, String by) {
        switch (by) {
            case "monthvote": return b.monthvote;
            case "favs": return b.favs;
            case "tips": return b.tips;
            case "downloads": return b.downloads;
            default: return b.pv;
        }
    }

    List<Book> sorted(List<Book> list, String by) {
        List<Book> r = new ArrayList<>(list);
        r.sort(Comparator.comparingInt((Book b) -> counter(b, by)).reversed());
        return r;
    }

    Map<String, Object> accountInfo(User u) {
        String access = hex(16), ref = hex(16);
        tokens.put(access, u.id);
        refresh.put(ref, access);
        return m("token_type", "Bearer", "access_token", access, "refresh_token", ref, "expires_in", 604800, "scope", "", "user", userInfo(u, true));
    }

    User newUser(String name) {
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.avatar = "img/avatar-" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    /**
     * Each image name gets a generated 120x160 two-tone PNG, not a stored picture. The hue comes
     * from the name's hash, and the bytes are cached in PNGS for later requests.
     */
    static byte[] png(String name) throws Exception {
        byte[] cached = PNGS.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 120, 121);
        g.setColor(c.darker());
        g.fillRect(0, 121, 120, 39);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        PNGS.put(name, out.toByteArray());
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    void routes() {
        // accounts, users, devices, SMS
        on("POST", "app/send_sms", q -> {
            String phone = q.param("phone");
            if (!phone.matches("1\\d{10}")) throw fail(400, 1002, "invalid_phone", "请输入正确的手机号");
            String code = String.format("%06d", rnd.nextInt(1000000));
            sms.put(phone, code);
            // The code is only printed to standard output; nothing sends an SMS, so a tester reads
            // it from the console to sign in.
            System.out.println("[stub server] SMS code for " + phone + ": " + code);
            return m("phone", phone);
        });
        on("POST", "accounts/access_token", q -> {
            if (!"password".equals(q.params.get("grant_type"))) throw fail(400, 1001, "unsupported_grant_type", "不支持的登录方式");
            String type = q.param("oauth_type"), name = q.param("username"), pass = q.param("password");
            User cur = tokenUser(q), u;
            if (type.equals("phone")) {
                if (!pass.equals(sms.get(name))) throw fail(400, 1003, "invalid_code", "验证码错误");
                sms.remove(name);
                u = find(x -> name.equals(x.mobile));
                if (cur != null && u != null && u != cur) throw fail(409, 1005, "phone_bound", "该手机号已绑定其他账号");
                if (cur != null) (u = cur).mobile = name;
                else if (u == null) (u = newUser("读者" + name.substring(name.length() - 4))).mobile = name;
            } else if (type.equals("weixin") || type.equals("qq") || type.equals("huawei")) {
                // a Huawei ID sends a JSON string with a fresh access token each time: its openId names the account
                String key = type.equals("huawei") ? new JsonParser().parse(pass).getAsJsonObject().get("openId").getAsString() : pass;
                u = find(x -> key.equals(x.ext.get(type)));
                if (cur != null && u != null && u != cur) throw fail(409, 1005, "account_bound", "该账号已绑定其他用户");
                if (cur != null) u = cur;
                else if (u == null) u = newUser(type.equals("weixin") ? "微信用户" : type.equals("qq") ? "QQ用户" : "华为用户");
                u.ext.put(type, key);
            } else throw fail(400, 1001, "unsupported_grant_type", "不支持的登录方式");
            return accountInfo(u);
        });
        on("POST", "accounts/revoke_token", q -> {
            String access = refresh.remove(q.param("token"));
            if (access == null) throw fail(400, 1008, "invalid_token", "登录状态已失效");
            tokens.remove(access);
            // answered with a body: the app's logout callbacks act on onSuccess only, not on a 204
            return m("revoked", true);
        });
        on("POST", "accounts/unbind", q -> {
            User u = me(q);
            int at = q.intParam("unbind_channel", -1);
            if (at < 0 || at > 2) throw fail(400, 1006, "bad_channel", "解绑类型错误");
            String ch = new String[]{"huawei", "weixin", "qq"}[at];
            if (!u.ext.containsKey(ch)) throw fail(400, 1006, "not_bound", "未绑定该账号");
            if (u.mobile == null && u.ext.size() == 1) throw fail(400, 1007, "last_login_method", "请先绑定手机号再解绑");
            u.ext.remove(ch);
            return m("unbind_channel", at);
        });
        on("GET", "users/*", q -> {
            User u = me(q);
            if (!q.seg[1].equals(String.valueOf(u.id))) throw fail(403, 403, "forbidden", "无权查看");
            return userInfo(u, true);
        });
        on("POST", "users/*", q -> {
            User u = me(q);
            if (!q.seg[1].equals(String.valueOf(u.id))) throw fail(403, 403, "forbidden", "无权修改");
            Map<String, String> f = new HashMap<>(q.params);
            if (q.body.trim().startsWith("{")) for (Map.Entry<String, JsonElement> e : new JsonParser().parse(q.body).getAsJsonObject().entrySet()) f.put(e.getKey(), e.getValue().getAsString());
            else form(q.body, f);
            String name = f.containsKey("name") ? f.get("name") : f.get("nickname");
            if (name != null) {
                name = name.trim();
                if (name.isEmpty() || name.length() > 10) throw fail(400, 1009, "invalid_name", "昵称需为1到10个字");
                u.name = name;
            }
            if (f.containsKey("avatar")) u.avatar = f.get("avatar");
            return userInfo(u, true);
        });
        on("POST", "app/devices", q -> {
            String t = q.param("umeng_token");
            devices.putIfAbsent(t, devices.size() + 1);
            return m("id", devices.get(t), "umeng_token", t);
        });
        on("GET", "switch/app", q -> seed.get("switch"));
        on("GET", "img/*", q -> new Raw(png(q.seg[1]), "image/png"));

        // books, catalog, content
        on("GET", "books/hotsearch", q -> {
            JsonObject h = seed.getAsJsonObject("hot_search");
            List<String> hot = new ArrayList<>();
            for (JsonElement e : h.getAsJsonArray("hot")) hot.add(e.getAsString());
            hot.sort(Comparator.comparingInt((String w) -> searches.getOrDefault(w.toLowerCase(), 0)).reversed());
            return m("default", h.get("default").getAsString(), "hot", hot);
        });
        on("GET", "books/newcomers", q -> bookInfos(bids(seed.getAsJsonArray("newcomers"))));
        on("GET", "books/search/*", q -> {
            String w = q.seg[2].trim().toLowerCase();
            List<Book> hits = new ArrayList<>();
            for (Book b : books.values()) if (b.title.toLowerCase().contains(w) || String.join(" ", b.authors).toLowerCase().contains(w)) hits.add(b);
            if (!hits.isEmpty() && q.intParam("offset", 0) == 0) searches.merge(w, 1, Integer::sum);
            return bookInfos(page(sorted(hits, "pv"), q));
        });
        on("GET", "books/ranks/*", q -> {
            for (JsonElement e : seed.getAsJsonArray("ranks")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("type").getAsString().equals(q.seg[2])) {
                    String by = r.get("by").getAsString();
                    List<Book> all = sorted(new ArrayList<>(books.values()), by);
                    List<Object> out = new ArrayList<>();
                    // each book's pv carries the count that this rank goes by
                    for (Book b : all.subList(0, Math.min(all.size(), q.intParam("count", 20)))) {
                        Map<String, Object> info = bookInfo(b);
                        info.put("pv", counter(b, by));
                        out.add(info);
                    }
                    return out;
                }
            }
            throw fail(404, 404, "rank_not_found", "榜单不存在");
        });
        on("GET", "books/hot_recomment/*", q -> {
            Book me = book(q.seg[2]);
            List<Book> r = sorted(new ArrayList<>(books.values()), "pv");
            r.remove(me);
            r.sort(Comparator.comparingInt((Book b) -> parentCat.get(b.category).equals(parentCat.get(me.category)) ? 0 : 1));
            return bookInfos(r.subList(0, Math.min(4, r.size())));
        });
        on("GET", "books/*/detail", q -> m("book", bookInfo(book(q.seg[1]))));
        on("GET", "books/*/chapters", q -> {
            Book b = book(q.seg[1]);
            List<Object> r = new ArrayList<>();
            for (Chapter c : b.chapters) r.add(chapterInfo(b, c));
            return r;
        });
        on("GET", "books/*/chapters/*/content", q -> {
            Book b = book(q.seg[1]);
            Chapter c = chapter(b, q.seg[3]);
            User u = tokenUser(q);
            String key = b.bid + "/" + c.cid;
            if (c.price > 0 && !key.equals(keys.get(q.params.get("key"))) && (u == null || !u.bought.contains(key)))
                throw fail(402, 2001, "need_pay", "该章节需要购买");
            return new Raw(c.text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        on("POST", "books/*/rank", q -> {
            Book b = book(q.seg[1]);
            String type = q.param("type");
            if (type.equals("pv")) b.pv++;
            else if (type.equals("cdown")) { chapter(b, q.param("cid")); b.downloads++; }
            else throw fail(400, 1000, "bad_type", "统计类型错误");
            return m("pv", b.pv, "downloads", b.downloads);
        });
        on("POST", "chapter/checkurl", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            Chapter c = chapter(b, q.param("cid"));
            String key = b.bid + "/" + c.cid;
            if (c.price > 0 && !u.bought.contains(key)) {
                if (!u.autoBuy.contains(b.bid) || balance(u) < c.price) throw fail(402, 2001, "need_pay", "该章节需要购买");
                buy(u, b, Collections.singletonList(c), c.price);
            }
            if (c.price == 0) return m("need_pay", false, "download_url", contentUrl(b, c));
            String k = hex(12);
            keys.put(k, key);
            return m("need_pay", false, "download_url", contentUrl(b, c) + "?key=" + k);
        });

        // buying and the wallet
        on("POST", "chapter/show", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            Chapter c = chapter(b, q.param("cid"));
            return m("options", options(unbought(u, b, c.cid), c));
        });
        on("POST", "recharge/chapter", q -> {
            User u = me(q);
            Object[] o = quote(u, q);
            return m("price", o[2], "chapter_amount", ((List<?>) o[1]).size(), "balance", balance(u));
        });
        on("POST", "purchase/chapter", q -> {
            User u = me(q);
            Object[] o = quote(u, q);
            @SuppressWarnings("unchecked") List<Chapter> pick = (List<Chapter>) o[1];
            return buy(u, (Book) o[0], pick, (Integer) o[2]);
        });
        on("POST", "wallet/setup", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            if (q.intParam("status", 0) == 1) u.autoBuy.add(b.bid); else u.autoBuy.remove(b.bid);
            return m("bid", b.bid, "status", u.autoBuy.contains(b.bid) ? 1 : 0);
        });
        on("GET", "wallet/query", q -> {
            User u = me(q);
            List<Object> r = new ArrayList<>();
            for (String bid : u.autoBuy) { Book b = book(bid); r.add(m("bid", bid, "book_name", b.title, "cover_url", abs(b.poster), "authors", b.authors)); }
            return page(r, q);
        });
        on("POST", "wallet/balance", q -> { User u = me(q); return m("total_coin", balance(u), "coin_by_purchase", u.coins, "coin_by_gift", u.gift); });
        on("GET", "recharge/rules", q -> seed.get("recharge_rules"));
        on("POST", "recharge/order", q -> {
            User u = me(q);
            String method = q.param("pay_method");
            int face = q.intParam("recharge_face", -1);
            JsonObject plan = null;
            // the app sends the plan's coin amount as recharge_face (PayOrder.rechargeAmount); its price is taken too
            for (JsonElement e : seed.getAsJsonArray("recharge_rules")) if (e.getAsJsonObject().get("price").getAsInt() == face || e.getAsJsonObject().get("coin_amount").getAsInt() == face) plan = e.getAsJsonObject();
            if (plan == null) throw fail(400, 1020, "bad_recharge_face", "充值金额无效");
            Order o = new Order();
            o.id = "R" + now(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (nextOrder++);
            o.uid = u.id; o.method = method; o.plan = plan;
            String amount = String.format("%d.00", plan.get("price").getAsInt()), sign = hex(16), desc = plan.get("coin_amount").getAsInt() + " coins";
            String payUrl;
            if (method.equals("WEIXIN")) payUrl = gson.toJson(m("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", o.id, "package", "Sign=WXPay",
                    "noncestr", hex(8), "timestamp", String.valueOf(clock.millis() / 1000), "sign", sign));
            else if (method.equals("HMS")) payUrl = gson.toJson(m("applicationID", "100000000", "amount", amount, "country", "CN", "currency", "CNY", "requestId", o.id,
                    "merchantName", "Galnolix", "productDesc", desc, "productName", "Coins", "merchantId", "890000000000000000", "sdkChannel", "1",
                    "serviceCatalog", "X6", "urlver", "2", "sign", sign, "url", base + "recharge/notify"));
            else if (method.equals("ALIPAY")) payUrl = "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount=" + amount
                    + "&subject=" + desc.replace(' ', '+') + "&sign=" + sign;
            else throw fail(400, 1021, "bad_pay_method", "不支持的支付方式");
            orders.put(o.id, o);
            return m("order_id", o.id, "pay_url", payUrl);
        });
        on("GET", "wallet/record", q -> page(me(q).recharges, q));
        on("GET", "wallet/transaction", q -> {
            Map<String, Map<String, Object>> per = new LinkedHashMap<>();
            for (Map<String, Object> t : me(q).trades) {
                Map<String, Object> s = per.computeIfAbsent((String) t.get("bid"), bid -> m("bid", bid, "book_name", book(bid).title, "spend_amount", 0, "trade_time", t.get("trade_time")));
                s.put("spend_amount", (Integer) s.get("spend_amount") + (Integer) t.get("price"));
            }
            return page(new ArrayList<>(per.values()), q);
        });
        on("GET", "wallet/buydetail", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            List<Map<String, Object>> r = new ArrayList<>();
            for (Map<String, Object> t : u.trades) if (t.get("bid").equals(b.bid)) r.add(t);
            return m("book", bookInfo(b), "data", page(r, q));
        });
        on("GET", "wallet/secondlevel_detail", q -> {
            User u = me(q);
            String bid = q.param("bid");
            int id = q.intParam("trade_id", -1);
            for (Map<String, Object> t : u.trades) if (t.get("bid").equals(bid) && (Integer) t.get("trade_id") == id) return page((List<?>) t.get("items"), q);
            throw fail(404, 404, "trade_not_found", "记录不存在");
        });

        // the cloud shelf
        on("POST", "books/favs/sync", q -> {
            User u = tokenUser(q);
            JsonObject known = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(q.param("data")), StandardCharsets.UTF_8)).getAsJsonObject();
            List<Object> r = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : known.entrySet()) {
                Book b = books.get(e.getKey());
                if (b == null) continue;
                int at = -1;
                for (int i = 0; i < b.chapters.size(); i++) if (b.chapters.get(i).cid.equals(e.getValue().getAsString())) at = i;
                if (at >= b.chapters.size() - 1) continue;
                Map<String, Object> info = bookInfo(b);
                info.put("is_update", 1);
                info.put("uid", String.valueOf(u == null ? Integer.MAX_VALUE : u.id));
                r.add(info);
            }
            return m("books", r);
        });
        on("POST", "books/favs", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            if (u.shelf.add(b.bid)) b.favs++;
            return m("bid", b.bid);
        });
        on("GET", "books/favs", q -> {
            User u = me(q);
            List<Object> r = new ArrayList<>();
            for (String bid : u.shelf) { Map<String, Object> info = bookInfo(book(bid)); info.put("uid", String.valueOf(u.id)); r.add(info); }
            return m("books", r);
        });
        on("DELETE", "books/favs", q -> {
            User u = me(q);
            JsonObject body = new JsonParser().parse(q.body).getAsJsonObject();
            if (body.has("uid") && !body.get("uid").getAsString().equals(String.valueOf(u.id))) throw fail(403, 403, "forbidden", "无权操作其他用户");
            List<String> gone = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("bids")) if (u.shelf.remove(e.getAsString())) { books.get(e.getAsString()).favs--; gone.add(e.getAsString()); }
            return m("bids", gone);
        });

        // store pages, lists, categories, ranks, explore
        on("GET", "pages/explore", q -> {
            List<Object> r = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("explore")) {
                JsonObject o = e.getAsJsonObject();
                Book b = book(o.get("bid").getAsString());
                r.add(m("name", o.get("name").getAsString(), "info", o.get("info").getAsString(), "poster", abs(o.has("poster") ? o.get("poster").getAsString() : b.poster), "book", bookInfo(b)));
            }
            return r;
        });
        on("GET", "pages/*", q -> {
            JsonObject pages = seed.getAsJsonObject("pages");
            if (!pages.has(q.seg[1])) throw fail(404, 404, "page_not_found", "页面不存在");
            List<Object> r = new ArrayList<>();
            for (JsonElement e : pages.getAsJsonArray(q.seg[1])) {
                JsonObject s = e.getAsJsonObject();
                List<Object> data = new ArrayList<>();
                for (JsonElement d : s.getAsJsonArray("data")) {
                    JsonObject o = d.getAsJsonObject();
                    Book b = o.has("bid") ? book(o.get("bid").getAsString()) : null;
                    Map<String, Object> x = b == null ? m() : m("title", b.title, "content", String.join(" ", b.authors), "poster", b.poster, "url", LINK + "book?bid=" + b.bid);
                    for (Map.Entry<String, JsonElement> f : o.entrySet()) if (!f.getKey().equals("bid")) x.put(f.getKey(), f.getValue().getAsString());
                    x.put("poster", abs((String) x.get("poster")));
                    data.add(x);
                }
                r.add(m("template", s.get("template").getAsInt(), "module", s.get("module"), "data", data));
            }
            return r;
        });
        on("GET", "booklists/*", q -> {
            JsonObject lists = seed.getAsJsonObject("booklists");
            if (!lists.has(q.seg[1])) throw fail(404, 404, "list_not_found", "书单不存在");
            JsonObject list = lists.getAsJsonObject(q.seg[1]);
            return m("title", list.get("title").getAsString(), "books", bookInfos(page(bids(list.getAsJsonArray("books")), q)));
        });
        on("GET", "categories", q -> seed.get("categories"));
        on("GET", "category/books", q -> {
            String cat = q.params.containsKey("category_id") ? q.params.get("category_id") : q.params.get("category");
            List<Book> r = new ArrayList<>();
            for (Book b : books.values()) {
                boolean ok = cat == null || cat.isEmpty() || cat.equals(String.valueOf(b.category)) || cat.equals(String.valueOf(parentCat.get(b.category)));
                ok &= !q.params.containsKey("status") || q.params.get("status").isEmpty() || q.params.get("status").equals(String.valueOf(b.status));
                if (ok) r.add(b);
            }
            return bookInfos(page(sorted(r, q.params.getOrDefault("sort", "pv")), q));
        });
        on("GET", "ranks/tabs", q -> {
            List<Object> r = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("ranks")) r.add(m("type", e.getAsJsonObject().get("type").getAsString(), "title", e.getAsJsonObject().get("title").getAsString()));
            return r;
        });

        // comments and messages
        Handler list = q -> {
            Book b = book(q.seg[q.seg.length - 2]);
            int type = q.intParam("type", -1);
            List<Comment> r = new ArrayList<>();
            for (Comment c : comments) if (c.bid.equals(b.bid) && (type == 1 ? c.type.equals("REWARD") : type != 2 || c.type.equals("NORMAL"))) r.add(c);
            r.sort(Comparator.comparing((Comment c) -> !c.top).thenComparing(c -> c.id, Comparator.reverseOrder()));
            List<Object> out = new ArrayList<>();
            for (Comment c : page(r, q)) out.add(commentInfo(c, c.children.subList(0, Math.min(3, c.children.size()))));
            return out;
        };
        on("GET", "books/*/comments", list);
        on("GET", "*/comments", list);
        on("POST", "books/*/comments", q -> {
            User u = me(q);
            Book b = book(q.seg[1]);
            String content = q.param("content").trim();
            if (content.isEmpty() || content.length() > 500) throw fail(400, 1031, "bad_content", "评论内容需为1到500个字");
            int pid = q.intParam("parent_id", 0);
            Comment to = pid == 0 ? null : findComment(b.bid, pid), root = to == null ? null : to.parent == 0 ? to : findComment(b.bid, to.parent);
            Comment c = comment(b.bid, root == null ? 0 : root.id, u.id, content, now(ISO));
            if (root == null) comments.add(c);
            else {
                c.replyName = users.get(to.user).name;
                root.children.add(c);
                User owner = users.get(to.user);
                if (owner != u) owner.inbox.add(m("user", userInfo(u, false), "is_author", false, "is_delete", false, "created", c.created, "reply_my", content,
                        "my_reply", to.content, "bid", b.bid, "book_name", b.title, "book_url", abs(b.poster), "parent_id", root.id));
            }
            return commentInfo(c, c.children);
        });
        on("DELETE", "books/*/comment/*", q -> {
            User u = me(q);
            Comment c = findComment(q.seg[1], Integer.parseInt(q.seg[3]));
            if (c.user != u.id) throw fail(403, 1030, "not_owner", "只能删除自己的评论");
            if (c.parent == 0) comments.remove(c); else findComment(c.bid, c.parent).children.remove(c);
            return null;
        });
        on("GET", "book/comment/details", q -> {
            Comment c = findComment(q.param("bid"), Integer.parseInt(q.param("parent_id")));
            return commentInfo(c, page(c.children, q));
        });
        on("GET", "my/msg_center", q -> {
            User u = me(q);
            List<Map<String, Object>> all = messages(u);
            u.seenMsgs = all.size();
            return page(all, q);
        });

        // month tickets, tips, attendance
        on("GET", "get_tickets", q -> { User u = me(q); return tickets(u, book(q.param("bid"))); });
        on("GET", "vote", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            if ((Integer) tickets(u, b).get("monthvote") <= 0) throw fail(400, 2003, "no_ticket", "本月月票已用完");
            u.ticketsUsed++;
            b.monthvote++;
            return m("monthvote", b.monthvote);
        });
        on("GET", "tip", q -> {
            User u = me(q);
            Book b = book(q.param("bid"));
            int pid = q.intParam("pid", -1);
            Map<String, Object> prop = null;
            for (Map<String, Object> p : props("tip_props")) if ((Integer) p.get("id") == pid) prop = p;
            for (Map<String, Object> p : props("super_tip_props")) if ((Integer) p.get("id") == pid) prop = p;
            if (prop == null) throw fail(404, 404, "prop_not_found", "礼物不存在");
            int price = (Integer) prop.get("price");
            trade(u, b, "tip", 0, "打赏 " + prop.get("name"), price, new ArrayList<>(Collections.singletonList(m("chapter_index", 0, "chapter_name", prop.get("name"), "chapter_price", price))));
            b.tips += price;
            Comment c = comment(b.bid, 0, u.id, "打赏了 " + prop.get("name"), now(ISO));
            c.type = "REWARD";
            comments.add(c);
            return tickets(u, b);
        });
        on("GET", "get_attendance_info", q -> {
            User u = me(q);
            List<Object> r = new ArrayList<>();
            for (int i = 1; i <= 7; i++) r.add(signIn(u, i));
            return r;
        });
        on("GET", "attendance", q -> {
            User u = me(q);
            int index = q.intParam("index", 0);
            if (index < 1 || index > 7) throw fail(400, 2006, "bad_index", "签到日期错误");
            JsonObject a = seed.getAsJsonObject("attendance");
            LocalDate today = LocalDate.now(clock), day = today.with(DayOfWeek.MONDAY).plusDays(index - 1);
            if (u.signed.contains(day)) throw fail(400, 2004, "already_signed", day.equals(today) ? "今天已经签到过了" : "这一天已经签到过了");
            if (day.isAfter(today)) throw fail(400, 2005, "not_yet", "还没到签到时间");
            if (day.isBefore(today)) charge(u, a.get("patch_cost").getAsInt());
            u.signed.add(day);
            u.gift += a.getAsJsonArray("rewards").get(index - 1).getAsInt();
            Map<String, Object> s = signIn(u, index);
            if ((Integer) s.get("full_reward") == 1) u.gift += a.get("week_bonus").getAsInt();
            return s;
        });
    }
}
