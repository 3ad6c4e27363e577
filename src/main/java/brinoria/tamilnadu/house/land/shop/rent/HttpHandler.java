/*
 * Sends blocking POST requests and returns the reply body as text. Both public overloads build a
 * body and a content type, then hand them to post. post opens the connection, writes the body as
 * UTF-8, reads either the normal or the error stream and disconnects in every case. The JSON
 * overload lets IOException reach the caller. The form overload catches it, prints it and returns
 * null, so its callers must check for null.
 */
package brinoria.tamilnadu.house.land.shop.rent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP POSTs; callers run them off the main thread. Each returns the reply text.
 */
public class HttpHandler {

    /** POSTs the JSON object as the request body. */
    public String makeServiceCall(String reqUrl, JSONObject body) throws IOException {
        return post(reqUrl, "application/json; charset=UTF-8", body.toString());
    }

    /** POSTs every entry of the maps form-encoded; null when the call fails. */
    public String makeServiceCall(String reqUrl, ArrayList<HashMap<String, String>> params) {
        // Pairs from all the maps go into one form, so a key present in two maps is sent twice. A
        // null value is sent empty, e.g. maps {a=1} and {b=null} give "a=1&b=". Order inside one
        // map follows HashMap iteration.
        StringBuilder form = new StringBuilder();
        try {
            for (HashMap<String, String> map : params) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    // The ampersand goes only between pairs, never before the first.
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            return post(reqUrl, "application/x-www-form-urlencoded", form.toString());
        } catch (IOException e) {
            System.err.println(e);
            return null;
        }
    }

    /**
     * The 15 s connect and read timeouts surface as IOException, which reaches the caller.
     */
    private String post(String reqUrl, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Codes below 400 read the input stream and 400 or above read the error stream, so a
            // server error page comes back as the result instead of an exception. A null error
            // stream gives an empty result.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[4096];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = is.read(buf)) > 0; ) reply.write(buf, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            // disconnect sits in finally, so it runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
