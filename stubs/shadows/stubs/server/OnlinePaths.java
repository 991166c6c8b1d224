/*
 * Stand-in for the video API (openapi host, /cloud/...) and its type-ahead service (sug host, /sug),
 * reached through the JVM's HTTP proxy setting: answers from the catalogue file online/catalogue.json
 * under the folder, {"resources":[{resource_id, name, video_class, score, poster_img, size, series,
 * year, country, type, time, director, actor[], site_name, intro, related[ids], links[{name, size,
 * bt_link}]}]}. Each POST must carry app_key, a signature made as the app's AesEncoder makes it over
 * the JSON before the signature, and (but for the token call) a token this server gave out.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class OnlinePaths implements LoopbackServer.Part {
    private static final String KEY = System.getProperty("online.appkey", "YOUR_APP_KEY");
    private static final String SECRET = System.getProperty("online.secret", "YOUR_APP_SECRET");
    private static final String[] BRIEF = {"resource_id", "name", "video_class", "score", "poster_img", "size", "series"};
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private LoopbackServer server;

    @Override
    public void register(LoopbackServer server) {
        this.server = server;
        server.handle("/cloud/", this::api);
        server.handle("/sug", this::suggestions);
    }

    private List<JSONObject> catalogue() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        java.io.File file = server.file("online/catalogue.json");
        JSONArray all = file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("resources") : new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        // hot first
        list.sort((a, b) -> Double.compare(b.optDouble("score", 0), a.optDouble("score", 0)));
        return list;
    }

    private static JSONObject brief(JSONObject r) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : BRIEF) {
            if (r.has(key)) {
                out.put(key, r.get(key));
            }
        }
        return out;
    }

    /** The part [index, index + count) of the list, briefly. */
    private static JSONArray page(List<JSONObject> list, JSONObject in) throws Exception {
        JSONArray out = new JSONArray();
        int index = in.optInt("index"), count = in.optInt("count", 10);
        for (int i = index; i < list.size() && i < index + count; i++) {
            out.put(brief(list.get(i)));
        }
        return out;
    }

    private static JSONObject error(String code, String msg) throws Exception {
        return new JSONObject().put("err_code", code).put("err_msg", msg);
    }

    /** md5 (hex) of base64 of AES/CBC (key and IV from the secret) over the text padded to 32. */
    static String sign(String secret, String text) {
        try {
            int amount = 32 - text.getBytes().length % 32;
            StringBuilder padded = new StringBuilder(text);
            for (int i = 0; i < amount; i++) {
                padded.append((char) amount);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(), "AES"), new IvParameterSpec(secret.getBytes(), 0, 16));
            byte[] base64 = Base64.getEncoder().encode(cipher.doFinal(padded.toString().getBytes()));
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(base64)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // a secret that is no AES key signs nothing, on both sides
            return "";
        }
    }

    private void api(HttpExchange exchange) throws Exception {
        String body = LoopbackServer.body(exchange);
        JSONObject in = new JSONObject(body);
        String api = exchange.getRequestURI().getPath();
        String signed = body.replaceFirst(",\"signature\":\"[^\"]*\"", "");
        JSONObject out;
        if (!KEY.equals(in.optString("app_key")) || !sign(SECRET, signed).equals(in.optString("signature"))) {
            out = error("10001", "bad signature");
        } else if (api.endsWith("/get_access_token")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            // In this stub a token never lapses: the answer states expires_in of 7200 seconds, but
            // the token stays in tokens until the process ends.
            out = new JSONObject().put("access_token", token).put("expires_in", 7200);
        } else if (!tokens.contains(in.optString("access_token"))) {
            out = error("10002", "bad access token");
        } else {
            out = resources(api.substring(api.lastIndexOf('/') + 1), in);
        }
        LoopbackServer.json(exchange, out);
    }

    private JSONObject resources(String api, JSONObject in) throws Exception {
        List<JSONObject> all = catalogue();
        if ("hot_resource".equals(api)) {
            JSONArray classes = in.getJSONArray("video_classes");
            JSONArray out = new JSONArray();
            for (int c = 0; c < classes.length(); c++) {
                List<JSONObject> ofClass = new ArrayList<>();
                for (JSONObject r : all) {
                    if (r.optInt("video_class") == classes.getInt(c)) {
                        ofClass.add(r);
                    }
                }
                JSONArray page = page(ofClass, in);
                out.put(new JSONObject().put("video_class", classes.getInt(c)).put("count", page.length()).put("resources", page));
            }
            return new JSONObject().put("class_resources", out);
        }
        if ("resource_search".equals(api)) {
            // video_class 100 is every class
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : all) {
                if (r.optString("name").toLowerCase(Locale.ROOT).contains(in.optString("keyword").toLowerCase(Locale.ROOT))
                        && (in.optInt("video_class") == 100 || in.optInt("video_class") == r.optInt("video_class"))) {
                    found.add(r);
                }
            }
            JSONArray page = page(found, in);
            return new JSONObject().put("count", page.length()).put("resources", page);
        }
        JSONObject r = null;
        for (JSONObject each : all) {
            r = in.optString("resource_id").equals(each.optString("resource_id")) ? each : r;
        }
        if (r == null) {
            return error("30001", "no such resource");
        }
        if ("resource_detail".equals(api)) {
            JSONObject out = new JSONObject(r.toString());
            JSONArray related = new JSONArray();
            JSONArray ids = r.optJSONArray("related");
            for (JSONObject each : all) {
                if (ids != null && ids.toString().contains("\"" + each.optString("resource_id") + "\"")) {
                    related.put(brief(each));
                }
            }
            out.remove("links");
            out.remove("related");
            return out.put("related_resources", related);
        }
        if ("resource_link_by_batch".equals(api)) {
            JSONArray links = r.optJSONArray("links");
            JSONArray out = new JSONArray();
            int index = in.optInt("index"), count = in.optInt("count", 1);
            for (int i = index; links != null && i < links.length() && i < index + count; i++) {
                out.put(new JSONObject(links.getJSONObject(i).toString()).put("index", i + 1));
            }
            return new JSONObject().put("count", out.length()).put("links", out);
        }
        return error("404", "no such api " + api);
    }

    /** GET /sug?wd=<text>&c=<n>: the first n catalogue names holding the text, as a JSON array. */
    private void suggestions(HttpExchange exchange) throws Exception {
        String wd = "";
        int c = 10;
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
            wd = pair.startsWith("wd=") ? value : wd;
            c = pair.startsWith("c=") ? Integer.parseInt(value) : c;
        }
        JSONArray out = new JSONArray();
        for (JSONObject r : catalogue()) {
            if (!wd.isEmpty() && out.length() < c && r.optString("name").toLowerCase(Locale.ROOT).contains(wd.toLowerCase(Locale.ROOT))) {
                out.put(r.optString("name"));
            }
        }
        LoopbackServer.json(exchange, out);
    }
}
