package brinoria.tamilnadu.house.land.shop.support;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tests' handle on the stand-in app server (stubs/server, rentalserver.RentalServer): one
 * server per JVM on a free port, with the setting rental.server pointed at
 * http://127.0.0.1:PORT before any app class reads it (Retrofit and Main_Rental.url keep the
 * first value they read, per class loader, so the port stays fixed for the run).
 * mvn test registers this class as a JUnit listener (pom, surefire): it starts the server before
 * the first test and empties it before each test, so a test only reads and seeds it, e.g.
 * StandInServer.await("login").get("mobile") or StandInServer.post("1").get("rent").
 * Robolectric loads test classes once per sandbox class loader, so the server is always taken
 * from the system class loader and called by reflection; its API uses JDK types only.
 */
public class StandInServer extends RunListener {

    private static Object server;

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    @Override
    public void testStarted(Description description) {
        reset();
    }

    /**
     * Starts the JVM's server if it isn't running; returns its base URL. Also names the VM
     * "Dalvik" as on a device, so that Retrofit delivers its callbacks on the main looper.
     */
    public static String start() {
        System.setProperty("java.vm.name", "Dalvik");
        return url();
    }

    private static synchronized Object server() {
        if (server == null) {
            try {
                server = Class.forName("rentalserver.RentalServer", true, ClassLoader.getSystemClassLoader())
                        .getMethod("shared").invoke(null);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    private static Object call(String name, Object... args) {
        Object server = server();
        for (Method m : server.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(server, args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The base URL, http://127.0.0.1:PORT. */
    public static String url() {
        return (String) call("url");
    }

    /** Forgets users, posts, photos, tokens, orders and received requests. */
    public static void reset() {
        call("reset");
    }

    /**
     * Every request received, oldest first: its fields plus ":method", ":path", ":query",
     * ":files" (uploaded file names) and ":body" (JSON bodies).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> received() {
        return (List<Map<String, String>>) call("received");
    }

    /** The received requests whose path ends with what, or whose field action equals what. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> received(String what) {
        return (List<Map<String, String>>) call("received", what);
    }

    /** The last request matching what (see received(what)), waiting up to 10 s; null if none. */
    public static Map<String, String> await(String what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<Map<String, String>> found = received(what);
            if (!found.isEmpty()) return found.get(found.size() - 1);
            Thread.sleep(50);
        }
        return null;
    }

    /** Users: id, mobile, name, email, address, from_app, otp (the last one sent). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> users() {
        return (List<Map<String, String>>) call("users");
    }

    /**
     * Posts: id, user_id, rent_sale, type_id, cdate, rand, post_status, paystatus, photos and
     * every field the form sent (property[x] as x).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> posts() {
        return (List<Map<String, String>>) call("posts");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> post(String id) {
        return (Map<String, String>) call("post", id);
    }

    /** A stored photo's bytes, by the name in a post's "photos". */
    public static byte[] photo(String name) {
        return (byte[]) call("photo", name);
    }

    /** Push tokens: token, android_id, vname, vcode. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> tokens() {
        return (List<Map<String, String>>) call("tokens");
    }

    /** Adds a registered user; returns its id. */
    public static String addUser(String mobile, String name, String email, String address) {
        return (String) call("addUser", mobile, name, email, address);
    }

    /**
     * Adds a post as the app's rent_post would (fields keyed as the app sends them, e.g.
     * "property[type]", "property[district]", "property[rent]", "posted_by"); returns its id. New
     * posts are "pending" and "notpaid".
     */
    public static String addPost(String rentSale, String userId, Map<String, String> fields) {
        return (String) call("addPost", rentSale, userId, fields);
    }

    /** The same, with photos (JPEG bytes) stored in order, as rent_post's rental_images[] parts. */
    public static String addPost(String rentSale, String userId, Map<String, String> fields, List<byte[]> photos) {
        return (String) call("addPost", rentSale, userId, fields, photos);
    }

    /**
     * Pays for a post through the stand-in's payment pages, as the app does: an order from
     * pgRedirect.php, then callback.php reporting TXN_SUCCESS for it. The post becomes "Paid" and
     * "active" (then it is public).
     */
    public static void pay(String postId) {
        String page = url() + "/rental/rental_paytm/";
        String order = fetch(page + "pgRedirect.php", "userid=" + post(postId).get("user_id") + "&planid=1&postid="
                + postId + "&type=new_payment_mode");
        Matcher id = Pattern.compile("\"ORDER_ID\":\"([^\"]+)\"").matcher(order);
        if (!id.find()) throw new IllegalStateException("no order: " + order);
        fetch(page + "callback.php", "STATUS=TXN_SUCCESS&ORDERID=" + id.group(1));
    }

    /** The page at url, as a browser gets it: GET, or POST of the form when there is one. */
    public static String fetch(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
