/*
 * Stand-in for the app's server (the one Helper_Rental_Lib.SERVER names, which can't be had here):
 * a small HTTP server on 127.0.0.1, JDK only (com.sun.net.httpserver). It keeps users, posts,
 * photos, push tokens, payment orders and every request it received in memory, and reads its
 * reference data (districts with their cities, property options per type) from
 * reference_data.txt beside this file. It answers what the app's code sends and parses:
 *   POST /rental/api/data_v1.php   form field action = GetDistricttaluk, get_property, login,
 *        register, rent_post (multipart, photos rental_images[]), GetListView, EditSingleRentView,
 *        ActivePost, InActivePost, DeletePost
 *   POST /rental/api/data.php      push token (token, android_id, vname, vcode)
 *   POST /apps/appfeedback.php     feedback (JSON), POST /apps/referrer.php (form)
 *   GET  /rental/api/single_view_v2.php?id=, deeplinking.php?id=, deeplinking_sale.php?id=,
 *        /rental/tc_home.php, /rental/api/privacy_policy.php, /rental/api/uploads/<photo>
 *   /rental/rental_paytm/plans.php, pgRedirect.php, callback.php, payment_history.php: the
 *        payment pages (see payment())
 * Publication: a new post is "pending" and "notpaid" (with a payurl); only a payment callback
 * reporting TXN_SUCCESS for one of its orders (markPaid) makes it "Paid" and "active", and only
 * active paid posts are listed publicly. The server never marks a post paid by itself.
 * Its public API uses JDK types only, so tests in other class loaders can call it by reflection
 * (see src/test/java/.../support/StandInServer.java).
 * Standalone: mvn -B test-compile exec:exec@server [-Dserver.port=8080]
 */
package rentalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RentalServer {

    /** Rows per page of GetListView. */
    public static final int PAGE = 10;

    /** The category labels shown as a row's title, by type_id. */
    private static final Map<String, String> TYPES = Map.of(
            "1", "வீடு / அடுக்குமாடி", "2", "கடை / அலுவலகம்", "3", "மனை / காலியிடம்", "4", "பேயிங் கெஸ்ட்");

    /** Every field of the app's pojo Property_Rentals_lib, as EditSingleRentView sends them. */
    private static final String[] PROPERTY_FIELDS = {"additional_room", "address1", "address2",
            "available_for", "available_from", "balcony", "barea", "bathroom", "bathroom_type", "bedroom",
            "cdate", "contact", "contact_number", "deposit", "description", "district", "expectations",
            "facing", "food", "food_type", "furnished", "hall", "images", "kitchen", "landmark",
            "maintanance", "maintanance_fee", "map", "maximum_members", "name", "notice_period",
            "other_charges", "owner_place", "parking", "pincode", "place", "pooja_room",
            "prefered_time_to_call", "property_age", "property_type", "rand", "rent", "roof_type",
            "servent_room", "study_room", "suitable_for", "taluk", "tarea", "toilet_type", "total_floor",
            "type", "type_id", "water_availability", "which_floor"};

    /** The keys a post keeps besides what the form sent. */
    private static final Set<String> META = Set.of("id", "user_id", "rent_sale", "type_id", "cdate", "rand",
            "post_status", "paystatus", "photos");

    private static RentalServer shared;

    private HttpServer http;
    private final Random random = new Random();

    // reference data
    private final List<Map<String, Object>> districts = new ArrayList<>();
    private final Map<String, String> places = new HashMap<>(); // district_id or city_id -> name
    private final Map<String, Map<String, List<Map<String, String>>>> options = new HashMap<>();

    // what the server keeps (guarded by this)
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, Map<String, String>> tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // ORDER_ID -> order
    private final List<Map<String, String>> received = new ArrayList<>();
    private int nextUser = 1, nextPost = 1, nextPhoto = 1;

    /**
     * The one server of this JVM: started on a free port at the first call, and the setting
     * (system property rental.server) pointed at it.
     */
    public static synchronized RentalServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("rental.server", shared.url());
        }
        return shared;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static RentalServer start(int port) throws IOException {
        RentalServer server = new RentalServer();
        server.load();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rental-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        RentalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in app server on " + server.url()
                + "  (point the app at it with -Drental.server=" + server.url() + ")");
    }

    // ---------------------------------------------------------------- API for tests and launchers

    /** The base URL, e.g. http://127.0.0.1:40123 (what rental.server is set to). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets users, posts, photos, tokens, orders and received requests. */
    public synchronized void reset() {
        users.clear();
        posts.clear();
        photos.clear();
        tokens.clear();
        orders.clear();
        received.clear();
        nextUser = nextPost = nextPhoto = 1;
    }

    /**
     * Every request received, oldest first: its form / multipart / JSON fields, plus ":method",
     * ":path", ":query", ":files" (uploaded file names, comma separated) and ":body" (JSON bodies).
     */
    public synchronized List<Map<String, String>> received() {
        return copy(received);
    }

    /** The received requests whose path ends with what, or whose field action equals what. */
    public synchronized List<Map<String, String>> received(String what) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : received) {
            if (r.get(":path").endsWith(what) || what.equals(r.get("action"))) list.add(new LinkedHashMap<>(r));
        }
        return list;
    }

    /** Users: id, mobile, name, email, address, from_app, otp (the last one sent). */
    public synchronized List<Map<String, String>> users() {
        return copy(users.values());
    }

    /**
     * Posts: id, user_id, rent_sale, type_id, cdate, rand, post_status, paystatus, photos (stored
     * photo names, comma separated) and every field the form sent, property[x] kept as x.
     */
    public synchronized List<Map<String, String>> posts() {
        return copy(posts.values());
    }

    public synchronized Map<String, String> post(String id) {
        return posts.containsKey(id) ? new LinkedHashMap<>(posts.get(id)) : null;
    }

    /** A stored photo's bytes, by name (served at /rental/api/uploads/name). */
    public synchronized byte[] photo(String name) {
        return photos.get(name);
    }

    /** Push tokens: token, android_id, vname, vcode. */
    public synchronized List<Map<String, String>> tokens() {
        return copy(tokens.values());
    }

    /** Adds a registered user, as register does; returns its id. */
    public synchronized String addUser(String mobile, String name, String email, String address) {
        Map<String, String> user = userByMobile(mobile);
        if (user == null) user = newUser(mobile);
        user.put("name", name);
        user.put("email", email);
        user.put("address", address);
        return user.get("id");
    }

    /**
     * Adds a post as rent_post does (fields keyed as the app sends them, e.g. "property[type]",
     * "property[district]", "posted_by"), without photos; returns its id.
     */
    public synchronized String addPost(String rentSale, String userId, Map<String, String> fields) {
        Map<String, String> form = new LinkedHashMap<>(fields);
        form.put("rent_sale", rentSale);
        form.put("user_id", userId);
        return savePost(form, new ArrayList<>());
    }

    /** The same, with photos (JPEG bytes) as rent_post's rental_images[] parts, in order. */
    public synchronized String addPost(String rentSale, String userId, Map<String, String> fields, List<byte[]> photos) {
        Map<String, String> form = new LinkedHashMap<>(fields);
        form.put("rent_sale", rentSale);
        form.put("user_id", userId);
        List<Object[]> files = new ArrayList<>();
        for (byte[] photo : photos) files.add(new Object[]{"rental_images[]", "photo.jpg", photo});
        return savePost(form, files);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Request {
        String method, path, host;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {field name, file name, bytes}
        String body = "";
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] bytes;

        Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            synchronized (this) {
                reply = route(request);
            }
        } catch (RuntimeException e) {
            reply = text(500, "error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        r.host = host == null ? url() : "http://" + host;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        parseForm(rawQuery, r.query);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (body.length > 0) {
            r.body = new String(body, StandardCharsets.UTF_8);
            if (type.contains("json")) parseFlatJson(r.body, r.fields);
        }
        Map<String, String> record = new LinkedHashMap<>(r.fields);
        record.put(":method", r.method);
        record.put(":path", r.path);
        record.put(":query", rawQuery == null ? "" : rawQuery);
        List<String> names = new ArrayList<>();
        for (Object[] f : r.files) names.add((String) f[1]);
        record.put(":files", String.join(",", names));
        record.put(":body", r.body);
        synchronized (this) {
            received.add(record);
        }
        return r;
    }

    private Reply route(Request r) {
        String p = r.path;
        boolean post = r.method.equals("POST");
        if (p.startsWith("/rental/rental_paytm/")) return payment(r);
        if (post && p.equals("/rental/api/data_v1.php")) return action(r);
        if (post && p.equals("/rental/api/data.php")) return pushToken(r.fields);
        if (post && (p.equals("/apps/appfeedback.php") || p.equals("/apps/referrer.php"))) {
            return json(200, Map.of("status", "success"));
        }
        if (p.equals("/rental/api/single_view_v2.php") || p.equals("/rental/api/deeplinking.php")
                || p.equals("/rental/api/deeplinking_sale.php")) {
            return postPage(r);
        }
        if (p.equals("/rental/tc_home.php")) return html(200, page("விதிமுறைகள் மற்றும் நிபந்தனைகள்", TERMS));
        if (p.equals("/rental/api/privacy_policy.php")) return html(200, page("தனியுரிமைக் கொள்கை", PRIVACY));
        if (p.startsWith("/rental/api/uploads/")) {
            byte[] bytes = photos.get(p.substring("/rental/api/uploads/".length()));
            return bytes == null ? text(404, "no such photo") : new Reply(200, "image/jpeg", bytes);
        }
        return text(404, "not found: " + p);
    }

    /** The merchant id of the stand-in's orders. */
    private static final String MID = "STANDIN0000000000001";

    /** The plans a post can be paid for: planid -> {name, amount in rupees, validity}. */
    private static final Map<String, String[]> PLANS = new LinkedHashMap<>();

    static {
        PLANS.put("1", new String[]{"அடிப்படை திட்டம்", "99", "30 நாட்கள்"});
        PLANS.put("2", new String[]{"சிறப்பு திட்டம்", "249", "90 நாட்கள்"});
    }

    /**
     * Payment pages and calls (query and form fields read alike):
     *   GET  plans.php?userid=&postid=        the plans for the post, each a pgRedirect.php link
     *   POST pgRedirect.php (userid, planid, postid, type, ...)   an order: [{MID, ORDER_ID, token,
     *        TXN_AMOUNT, CALLBACK_URL, planname, validity_days, ...}]
     *   POST callback.php (STATUS, ORDERID, TXNAMOUNT, MID, TXNID, RESPCODE, RESPMSG, ...)  the
     *        result; only TXN_SUCCESS for a known order marks its post paid. Its page's Close calls
     *        Android.showToast('Close', '', '').
     *   GET  payment_history.php?userid=     the user's paid orders
     */
    private Reply payment(Request r) {
        Map<String, String> attempt = new LinkedHashMap<>(r.query);
        attempt.putAll(r.fields);
        String name = r.path.substring("/rental/rental_paytm/".length());
        String userId = attempt.getOrDefault("userid", ""), postId = attempt.getOrDefault("postid", "");
        Map<String, String> p = posts.get(postId);
        boolean own = p != null && p.get("user_id").equals(userId);
        if (name.equals("plans.php") && own) {
            StringBuilder b = new StringBuilder("<p>விளம்பர எண் : ").append(esc(postId)).append("</p><ul>");
            for (Map.Entry<String, String[]> plan : PLANS.entrySet()) {
                String link = r.host + "/rental/rental_paytm/pgRedirect.php?userid=" + userId + "&planid="
                        + plan.getKey() + "&postid=" + postId + "&type=new_payment_mode";
                b.append("<li><a href=\"").append(esc(link)).append("\">").append(esc(plan.getValue()[0])).append(" - ₹ ")
                        .append(plan.getValue()[1]).append(" / ").append(esc(plan.getValue()[2])).append("</a></li>");
            }
            return html(200, page("கட்டணத் திட்டங்கள்", b.append("</ul>").toString()));
        }
        if (name.equals("pgRedirect.php") && own && PLANS.containsKey(attempt.getOrDefault("planid", ""))) {
            String[] plan = PLANS.get(attempt.get("planid"));
            Map<String, String> order = row("ORDER_ID", "ORD" + postId + "T" + (orders.size() + 1), "userid", userId,
                    "postid", postId, "planid", attempt.get("planid"), "planname", plan[0], "amount", plan[1],
                    "validity_days", plan[2], "status", "");
            orders.put(order.get("ORDER_ID"), order);
            Map<String, Object> reply = new LinkedHashMap<>(row("MID", MID, "ORDER_ID", order.get("ORDER_ID"),
                    "token", Long.toHexString(random.nextLong()), "CALLBACK_URL", r.host + "/rental/rental_paytm/callback.php",
                    "planname", plan[0], "validity_days", plan[2], "CUST_ID", userId, "WEBSITE", "DEFAULT"));
            reply.put("TXN_AMOUNT", Integer.parseInt(plan[1]));
            return json(200, List.of(reply));
        }
        if (name.equals("callback.php")) {
            Map<String, String> order = orders.get(attempt.getOrDefault("ORDERID", ""));
            boolean paid = order != null && "TXN_SUCCESS".equals(attempt.get("STATUS"));
            if (paid) {
                order.put("status", "Paid");
                order.put("TXNID", attempt.getOrDefault("TXNID", ""));
                order.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                markPaid(order.get("postid"));
            }
            return html(200, page(paid ? "கட்டணம் செலுத்தப்பட்டது" : "கட்டணம் செலுத்தப்படவில்லை",
                    "<p>ஆணை எண் : " + esc(attempt.getOrDefault("ORDERID", "")) + "</p><button "
                            + "onclick=\"Android.showToast('Close', '', '')\">Close</button>"));
        }
        if (name.equals("payment_history.php")) {
            StringBuilder b = new StringBuilder("<table><tr><th>நாள்</th><th>விளம்பர எண்</th><th>திட்டம்</th>"
                    + "<th>தொகை</th><th>ஆணை எண்</th></tr>");
            for (Map<String, String> order : orders.values()) {
                if (order.get("userid").equals(userId) && order.get("status").equals("Paid")) {
                    b.append("<tr><td>").append(order.get("date")).append("</td><td>").append(esc(order.get("postid")))
                            .append("</td><td>").append(esc(order.get("planname"))).append("</td><td>₹ ")
                            .append(order.get("amount")).append("</td><td>").append(esc(order.get("ORDER_ID"))).append("</td></tr>");
                }
            }
            return html(200, page("கட்டண வரலாறு", b.append("</table>").toString()));
        }
        return html(404, page("பக்கம் இல்லை", "<p>இந்த பக்கம் கிடைக்கவில்லை.</p>"));
    }

    /**
     * What a successful payment callback does: the post becomes "Paid" and, unless it was switched
     * off, "active". Only the payment callback calls it.
     */
    private void markPaid(String postId) {
        Map<String, String> post = posts.get(postId);
        if (post == null) return;
        post.put("paystatus", "Paid");
        if (!post.get("post_status").equals("inactive")) post.put("post_status", "active");
    }

    private Reply action(Request r) {
        Map<String, String> f = r.fields;
        switch (f.getOrDefault("action", "")) {
            case "GetDistricttaluk":
                return json(200, districts);
            case "get_property":
                return json(200, List.of(optionsFor(f.getOrDefault("type", ""))));
            case "login":
                return json(200, login(f));
            case "register":
                return json(200, register(f));
            case "rent_post":
                try {
                    Map<String, String> form = new LinkedHashMap<>(f);
                    String id = savePost(form, r.files);
                    return json(200, Map.of("status", "success", "id", id));
                } catch (IllegalArgumentException e) {
                    return json(200, Map.of("status", "failed", "message", e.getMessage()));
                }
            case "GetListView":
                return json(200, f.containsKey("user_id") ? ownList(f, r.host) : publicList(f, r.host));
            case "EditSingleRentView":
                return json(200, editView(f.getOrDefault("id", ""), r.host));
            case "ActivePost":
            case "InActivePost":
            case "DeletePost":
                return json(200, List.of(changeStatus(f.get("action"), f.getOrDefault("id", ""))));
            default:
                return json(400, List.of());
        }
    }

    // ---------------------------------------------------------------- users

    private Map<String, String> userByMobile(String mobile) {
        for (Map<String, String> u : users.values()) if (u.get("mobile").equals(mobile)) return u;
        return null;
    }

    private Map<String, String> newUser(String mobile) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(nextUser++));
        user.put("mobile", mobile);
        for (String k : new String[]{"name", "email", "address", "from_app", "otp"}) user.put(k, "");
        users.put(user.get("id"), user);
        return user;
    }

    /** A new mobile gets a user id at once; status is "new" until a profile is registered. */
    private List<Map<String, String>> login(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim();
        if (mobile.isEmpty()) return List.of();
        Map<String, String> user = userByMobile(mobile);
        if (user == null) user = newUser(mobile);
        user.put("otp", String.valueOf(100000 + random.nextInt(900000)));
        return List.of(row("status", user.get("name").isEmpty() ? "new" : "old", "otp", user.get("otp"),
                "user_id", user.get("id"), "name", user.get("name"), "mobile", user.get("mobile"),
                "email", user.get("email"), "address1", user.get("address")));
    }

    private List<Map<String, String>> register(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim();
        String name = f.getOrDefault("name", "").trim();
        if (mobile.isEmpty() || name.isEmpty()) return List.of(row("status", "failed"));
        Map<String, String> user = userByMobile(mobile);
        if (user == null) user = newUser(mobile);
        user.put("name", name);
        user.put("email", f.getOrDefault("email", ""));
        user.put("address", f.getOrDefault("address", ""));
        user.put("from_app", f.getOrDefault("from_app", ""));
        return List.of(row("status", "success", "user_id", user.get("id")));
    }

    private Reply pushToken(Map<String, String> f) {
        if (f.getOrDefault("token", "").isEmpty()) return json(200, Map.of("status", "failed"));
        Map<String, String> token = new LinkedHashMap<>();
        for (String k : new String[]{"token", "android_id", "vname", "vcode"}) token.put(k, f.getOrDefault(k, ""));
        tokens.put(token.get("android_id"), token);
        return json(200, Map.of("status", "success"));
    }

    // ---------------------------------------------------------------- posts

    /** Stores a new post (or updates edit_id's) from the rent_post form; returns its id. */
    private String savePost(Map<String, String> f, List<Object[]> files) {
        Map<String, String> user = users.get(f.getOrDefault("user_id", ""));
        if (user == null) throw new IllegalArgumentException("unknown user");
        String rentSale = f.getOrDefault("rent_sale", "");
        String typeId = f.getOrDefault("property[type]", "");
        if (!rentSale.equals("rent") && !rentSale.equals("sale") || !TYPES.containsKey(typeId)) {
            throw new IllegalArgumentException("unknown rent_sale or type");
        }
        Map<String, String> post;
        String editId = f.get("edit_id");
        if (editId != null) {
            post = posts.get(editId);
            if (post == null || !post.get("user_id").equals(user.get("id"))) {
                throw new IllegalArgumentException("unknown post");
            }
            for (String photo : split(post.get("photos"))) photos.remove(photo);
            post.keySet().retainAll(META);
        } else {
            post = new LinkedHashMap<>();
            post.put("id", String.valueOf(nextPost++));
            post.put("user_id", user.get("id"));
            post.put("cdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            post.put("rand", String.valueOf(100000 + random.nextInt(900000)));
            post.put("post_status", "pending");
            post.put("paystatus", "notpaid");
        }
        post.put("rent_sale", rentSale);
        post.put("type_id", typeId);
        for (Map.Entry<String, String> e : f.entrySet()) {
            String key = e.getKey();
            if (key.startsWith("property[") && key.endsWith("]")) key = key.substring(9, key.length() - 1);
            else if (!key.equals("posted_by") && !key.equals("furniture") && !key.equals("amenities")
                    && !key.equals("from_app")) continue;
            if (!META.contains(key) && !key.equals("type")) post.put(key, e.getValue());
        }
        // the app sends dd/MM/yyyy and reads yyyy-MM-dd back
        Matcher date = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(post.getOrDefault("available_from", ""));
        if (date.matches()) {
            post.put("available_from", String.format("%s-%02d-%02d", date.group(3),
                    Integer.parseInt(date.group(2)), Integer.parseInt(date.group(1))));
        }
        List<String> names = new ArrayList<>();
        for (Object[] file : files) {
            byte[] bytes = (byte[]) file[2];
            if (!"rental_images[]".equals(file[0]) || bytes.length == 0) continue;
            String name = "photo" + nextPhoto++ + ".jpg";
            photos.put(name, bytes);
            names.add(name);
        }
        post.put("photos", String.join(",", names));
        posts.put(post.get("id"), post);
        return post.get("id");
    }

    private static boolean isPublic(Map<String, String> post) {
        return post.get("post_status").equals("active") && post.get("paystatus").equals("Paid");
    }

    /** GetListView without user_id: active paid posts that match every filter; last_id = page. */
    private List<Map<String, String>> publicList(Map<String, String> f, String host) {
        Set<String> blocked = new HashSet<>(split(f.get("block_user")));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> p : posts.values()) {
            if (isPublic(p) && p.get("rent_sale").equals(f.getOrDefault("get_rent_sale", ""))
                    && same(f.get("type"), p.get("type_id")) && same(f.get("district"), p.get("district"))
                    && same(f.get("taluk"), p.get("taluk")) && same(f.get("bedroom"), p.get("bedroom"))
                    && anyOf(f.get("available_for"), p.get("available_for")) && anyOf(f.get("facing"), p.get("facing"))
                    && anyOf(f.get("roof_type"), p.get("roof_type")) && anyOf(f.get("toilet_type"), p.get("toilet_type"))
                    && anyOf(f.get("property_type"), p.get("property_type")) && !blocked.contains(p.get("user_id"))
                    && within(f.get("rentFrom"), f.get("rentTo"), p.get("rent"))) {
                found.add(p);
            }
        }
        String asc = f.getOrDefault("asc", "");
        Comparator<Map<String, String>> order = Comparator.comparingLong(p -> -number(p.get("id")));
        if (asc.startsWith("rent_") || asc.startsWith("deposit_")) {
            String key = asc.substring(0, asc.indexOf('_'));
            order = Comparator.comparingLong(p -> number(p.get(key)));
            if (asc.endsWith("_desc")) order = order.reversed();
        }
        found.sort(order);
        int from = (int) Math.max(0, number(f.get("last_id"))) * PAGE;
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + PAGE; i++) rows.add(listRow(found.get(i), host));
        return rows;
    }

    /** GetListView with user_id: the user's posts after the post id last_id, with pay state. */
    private List<Map<String, String>> ownList(Map<String, String> f, String host) {
        long after = number(f.get("last_id"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> p : posts.values()) {
            if (rows.size() < PAGE && p.get("user_id").equals(f.get("user_id")) && number(p.get("id")) > after
                    && (!f.containsKey("get_rent_sale") || p.get("rent_sale").equals(f.get("get_rent_sale")))) {
                Map<String, String> row = listRow(p, host);
                row.put("paystatus", p.get("paystatus"));
                row.put("payurl", host + "/rental/rental_paytm/plans.php?userid=" + p.get("user_id")
                        + "&postid=" + p.get("id"));
                String bedrooms = "";
                if (p.get("type_id").equals("1") || p.get("type_id").equals("4")) {
                    String hall = v(p, "hall"), kitchen = v(p, "kitchen");
                    bedrooms = v(p, "bedroom") + "B" + (hall.isEmpty() || hall.equals("0") ? "" : "H")
                            + (kitchen.isEmpty() || kitchen.equals("0") ? "" : "K");
                }
                row.put("bedrooms", bedrooms);
                rows.add(row);
            }
        }
        return rows;
    }

    private Map<String, String> listRow(Map<String, String> p, String host) {
        String dial = v(p, "contact_number").isEmpty() ? users.get(p.get("user_id")).get("mobile") : v(p, "contact_number");
        return row("DialNumber", dial, "id", p.get("id"), "user_id", p.get("user_id"), "posted_by", v(p, "posted_by"),
                "type", TYPES.get(p.get("type_id")), "rand", p.get("rand"), "district", places.getOrDefault(v(p, "district"), ""),
                "taluk", places.getOrDefault(v(p, "taluk"), ""), "place", v(p, "place"), "cdate", p.get("cdate"),
                "rent", v(p, "rent"), "deposit", v(p, "deposit"), "address1", v(p, "address1"), "address2", v(p, "address2"),
                "images", photoUrls(p, host), "roof_type", v(p, "roof_type"), "available_for", v(p, "available_for"),
                "bedroom", v(p, "bedroom"), "hall", v(p, "hall"), "kitchen", v(p, "kitchen"), "facing", v(p, "facing"),
                "is_active", p.get("post_status").equals("active") ? "1" : "0", "post_status", p.get("post_status"),
                "type_id", p.get("type_id"), "status", "success");
    }

    /** [{amenities, furniture, property:[every Property_Rentals_lib field]}], or [] for no such post. */
    private List<Map<String, Object>> editView(String id, String host) {
        Map<String, String> p = posts.get(id);
        if (p == null) return List.of();
        Map<String, String> property = new LinkedHashMap<>();
        for (String field : PROPERTY_FIELDS) property.put(field, v(p, field));
        property.put("district", placeWithId(v(p, "district")));
        property.put("taluk", placeWithId(v(p, "taluk")));
        property.put("images", photoUrls(p, host));
        property.put("name", users.get(p.get("user_id")).get("name"));
        property.put("type", p.get("type_id"));
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("amenities", v(p, "amenities"));
        details.put("furniture", v(p, "furniture"));
        details.put("property", List.of(property));
        return List.of(details);
    }

    /** ActivePost (paid posts only), InActivePost, DeletePost (answered as "DeletedPost"). */
    private Map<String, String> changeStatus(String action, String id) {
        Map<String, String> p = posts.get(id);
        String status = p == null ? "" : p.get("post_status");
        boolean switchable = status.equals("active") || status.equals("inactive");
        if (p != null && action.equals("DeletePost")) {
            for (String photo : split(p.get("photos"))) photos.remove(photo);
            posts.remove(id);
            return row("status", "success", "action", "DeletedPost");
        }
        if (p != null && action.equals("InActivePost") && switchable) {
            p.put("post_status", "inactive");
            return row("status", "success", "action", action);
        }
        if (p != null && action.equals("ActivePost") && switchable && p.get("paystatus").equals("Paid")) {
            p.put("post_status", "active");
            return row("status", "success", "action", action);
        }
        return row("status", "failed", "action", action);
    }

    private Reply postPage(Request r) {
        Map<String, String> p = posts.get(r.query.getOrDefault("id", ""));
        boolean owner = p != null && p.get("user_id").equals(r.query.get("user_id"));
        if (p == null || !isPublic(p) && !owner) {
            return html(404, page("விவரங்கள் இல்லை", "<p>இந்த விளம்பரம் தற்போது கிடைக்கவில்லை.</p>"));
        }
        StringBuilder b = new StringBuilder();
        for (String url : split(photoUrls(p, r.host))) b.append("<img src=\"").append(esc(url)).append("\" width=\"100%\">");
        b.append("<table>");
        String[][] lines = {{p.get("rent_sale").equals("sale") ? "விலை" : "வாடகை", "rent"}, {"முன்பணம்", "deposit"},
                {"படுக்கையறை", "bedroom"}, {"இடம்", "place"}, {"முகவரி", "address1"}, {"அடையாளம்", "landmark"},
                {"அஞ்சல் குறியீடு", "pincode"}, {"பரப்பளவு", "tarea"}, {"கிடைக்கும் நாள்", "available_from"},
                {"பதிவிட்டவர்", "posted_by"}, {"விவரம்", "description"}};
        for (String[] line : lines) {
            if (!v(p, line[1]).isEmpty()) b.append("<tr><th>").append(line[0]).append("</th><td>").append(esc(v(p, line[1]))).append("</td></tr>");
        }
        b.append("<tr><th>ஊர்</th><td>").append(esc(places.getOrDefault(v(p, "taluk"), ""))).append(", ")
                .append(esc(places.getOrDefault(v(p, "district"), ""))).append("</td></tr></table>");
        if (owner) b.append("<p>நிலை : ").append(esc(p.get("post_status"))).append(" / ").append(esc(p.get("paystatus"))).append("</p>");
        String dial = v(p, "contact_number").isEmpty() ? users.get(p.get("user_id")).get("mobile") : v(p, "contact_number");
        b.append("<p><a href=\"tel:").append(esc(dial)).append("\">அழைக்க : ").append(esc(dial)).append("</a></p>");
        return html(200, page(TYPES.get(p.get("type_id")), b.toString()));
    }

    // ---------------------------------------------------------------- reference data

    private void load() throws IOException {
        InputStream in = RentalServer.class.getResourceAsStream("reference_data.txt");
        if (in == null) throw new IOException("reference_data.txt is not on the class path");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] cols = line.split("\\|", -1);
                if (line.startsWith("D|")) {
                    List<Map<String, String>> cities = new ArrayList<>();
                    List<String> names = split(cols[3]);
                    for (int i = 0; i < names.size(); i++) {
                        String cityId = String.valueOf(Integer.parseInt(cols[1]) * 100 + i + 1);
                        cities.add(row("city_id", cityId, "city_name", names.get(i)));
                        places.put(cityId, names.get(i));
                    }
                    Map<String, Object> district = new LinkedHashMap<>();
                    district.put("district_id", cols[1]);
                    district.put("district_name", cols[2]);
                    district.put("city", cities);
                    districts.add(district);
                    places.put(cols[1], cols[2]);
                } else if (line.startsWith("O|")) {
                    List<Map<String, String>> list = new ArrayList<>();
                    for (String option : split(cols[3])) {
                        int space = option.indexOf(' ');
                        list.add(row("id", option.substring(0, space), "name", option.substring(space + 1)));
                    }
                    options.computeIfAbsent(cols[1], k -> new LinkedHashMap<>()).put(cols[2], list);
                }
            }
        }
    }

    /** Every element carries all four keys (the app reads them with !!). */
    private Map<String, List<Map<String, String>>> optionsFor(String type) {
        Map<String, List<Map<String, String>>> element = new LinkedHashMap<>();
        for (String key : new String[]{"availablefor", "expectations", "furniture", "amenities"}) {
            element.put(key, options.getOrDefault(type, Map.of()).getOrDefault(key, List.of()));
        }
        return element;
    }

    private String placeWithId(String id) {
        return places.containsKey(id) ? id + "-" + places.get(id) : "";
    }

    // ---------------------------------------------------------------- small helpers

    private static String v(Map<String, String> post, String key) {
        return post.getOrDefault(key, "");
    }

    private String photoUrls(Map<String, String> post, String host) {
        List<String> urls = new ArrayList<>();
        for (String name : split(post.get("photos"))) urls.add(host + "/rental/api/uploads/" + name);
        return String.join(",", urls);
    }

    private static List<String> split(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    private static boolean same(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    /** An empty filter matches; otherwise one of its comma values must be among the post's. */
    private static boolean anyOf(String filter, String value) {
        List<String> wanted = split(filter);
        if (wanted.isEmpty()) return true;
        for (String s : split(value)) if (wanted.contains(s)) return true;
        return false;
    }

    private static boolean within(String from, String to, String rent) {
        if ((from == null || from.isEmpty()) && (to == null || to.isEmpty())) return true;
        if (rent == null || !rent.trim().matches("\\d+")) return false;
        long value = number(rent);
        return (from == null || from.isEmpty() || value >= number(from)) && (to == null || to.isEmpty() || value <= number(to));
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> row(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static List<Map<String, String>> copy(Collection<Map<String, String>> maps) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : maps) list.add(new LinkedHashMap<>(m));
        return list;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        String b = contentType.substring(contentType.indexOf("boundary=") + 9);
        if (b.contains(";")) b = b.substring(0, b.indexOf(';'));
        return b.replace("\"", "").trim();
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) r.files.add(new Object[]{name.group(1), file.group(1), data});
                else r.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The string, number and boolean members of a flat JSON object. */
    private static void parseFlatJson(String json, Map<String, String> into) {
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        while (m.find()) into.put(unescape(m.group(1)), m.group(3) != null ? unescape(m.group(3)) : m.group(2));
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                b.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'u' && i + 4 < s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
        }
        return b.toString();
    }

    static String toJson(Object o) {
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder b = new StringBuilder("[");
            for (Object item : (Collection<?>) o) {
                if (b.length() > 1) b.append(',');
                b.append(toJson(item));
            }
            return b.append(']').toString();
        }
        if (o instanceof Number) return o.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static Reply json(int code, Object value) {
        return new Reply(code, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int code, String html) {
        return new Reply(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static final String TERMS = "<ol>"
            + "<li>இந்த செயலியில் பதிவிடப்படும் வாடகை மற்றும் விற்பனை விவரங்களுக்கு பதிவிடுபவரே பொறுப்பு.</li>"
            + "<li>உங்கள் கைபேசி எண் OTP மூலம் சரிபார்க்கப்படும்.</li>"
            + "<li>ஒவ்வொரு பதிவும் சரிபார்ப்புக்கும் கட்டணம் செலுத்தியதற்கும் பின்னரே அனைவருக்கும் காட்டப்படும்.</li>"
            + "<li>தவறான அல்லது ஏமாற்றும் பதிவுகள் நீக்கப்படும்.</li></ol>";

    private static final String PRIVACY = "<ul>"
            + "<li>உங்கள் பெயர், கைபேசி எண், மின்னஞ்சல் மற்றும் முகவரி உங்கள் பதிவுகளை நிர்வகிக்க மட்டுமே பயன்படுத்தப்படும்.</li>"
            + "<li>நீங்கள் பதிவேற்றும் புகைப்படங்கள் உங்கள் பதிவுடன் மட்டுமே காட்டப்படும்.</li>"
            + "<li>உங்கள் தகவல்கள் மூன்றாம் தரப்பினருக்கு விற்கப்படாது.</li>"
            + "<li>உங்கள் பதிவை எப்போது வேண்டுமானாலும் நீக்கலாம்.</li></ul>";
}
