/*
 * Stand-in for the IPTV EPG portal the SDK logs in to (SDKLoginMgr, IPTVLogin, TokenUpdateMgr), on the
 * loopback server under /iptvepg, in the request config's paths (portal/requestconfig.xml):
 * login check (1060), encrypt token (1061), user token (1063, checking the 3DES Authenticator with the
 * user's password), portal authentication (1075, opens the JSESSIONID session), load balance (1080),
 * portal.properties of the frame (1099), heartbeat (1050), user token refresh (1064 and the
 * UserTokenExpired page) and the frame's channel list (1100, paged). Accounts come from
 * portal/accounts.properties: "user.<UserID>=<password>", "device.<DeviceID>=<3DES key>",
 * "tokenlife=<seconds>"; a frame's files from iptvepg/<frame>/ (portal.properties, channels.txt
 * with one "code name" line a channel).
 * Also the token agent (CBTAgent) under /agent: /agent/token grants tokens (password, refresh_token or
 * client_credentials) to the clients of agent/clients.properties ("<client_id>=<secret>"), and
 * /agent/data forwards a request with a valid token to its EPG server and hands back the answer,
 * noting each forwarded path in agent/forwarded.log.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class PortalPaths implements LoopbackServer.Part {
    static final String FRAME = "frame50";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, String> encryTokens = new HashMap<>();
    private final Map<String, String[]> userTokens = new HashMap<>(); // user -> token, expiry (yyyyMMddHHmmss)
    private final Map<String, String> sessions = new HashMap<>(); // JSESSIONID -> user
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>(), refreshTokens = new ConcurrentHashMap<>();
    private LoopbackServer server;

    @Override
    public void register(LoopbackServer server) {
        this.server = server;
        server.handle("/iptvepg", this::portal);
        server.handle("/agent", this::agent);
    }

    /** Not under the portal's lock: a forwarded request goes to the portal meanwhile. */
    private void agent(HttpExchange exchange) throws Exception {
        JSONObject in = new JSONObject(LoopbackServer.body(exchange)), out = new JSONObject().put("error", "none").put("error_description", "");
        if (exchange.getRequestURI().getPath().endsWith("/token")) {
            String grant = in.optString("grant_type"), user = null;
            if (!in.optString("client_secret").equals(load("agent/clients.properties").getProperty(in.optString("client_id")))) {
                out.put("error", "invalid_client").put("error_description", "client unknown");
            } else if ("password".equals(grant)) {
                boolean known = in.optString("password").equals(load("portal/accounts.properties").getProperty("user." + in.optString("username")));
                user = known ? in.optString("username") : null;
            } else if ("refresh_token".equals(grant)) {
                user = refreshTokens.remove(in.optString("refresh_token"));
            } else if ("client_credentials".equals(grant)) {
                user = "";
            }
            if (user != null) {
                String access = random(), refresh = random();
                accessTokens.put(access, user);
                refreshTokens.put(refresh, user);
                // In this stub an access token never lapses: expires_in says 3600 seconds, but the
                // token stays valid in accessTokens until the process ends. Only a refresh token
                // is dropped, and only once it has been used.
                out.put("access_token", access).put("refresh_token", refresh).put("expires_in", "3600");
            } else if ("none".equals(out.optString("error"))) {
                out.put("error", "invalid_grant").put("error_description", "grant refused");
            }
        } else if (!accessTokens.containsKey(in.optString("access_token"))) {
            out.put("error", "invalid_token").put("error_description", "token unknown");
        } else {
            String path = in.optString("service_name").replace("{frame}", in.optString("userframe")) + in.optString("input_data");
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + in.optString("server_ip_port") + "/" + path).openConnection();
            String cookie = http.getHeaderField("Set-Cookie") == null ? "" : http.getHeaderField("Set-Cookie");
            out.put("payload", new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .put("jsessionid", cookie.startsWith("JSESSIONID=") ? cookie.substring(11).split(";")[0] : "");
            Files.write(server.file("agent/forwarded.log").toPath(), (path + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        LoopbackServer.json(exchange, out);
    }

    private synchronized void portal(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath(), session = null;
        if (path.contains(";jsessionid=")) {
            session = path.substring(path.indexOf(";jsessionid=") + 12);
            path = path.substring(0, path.indexOf(";jsessionid="));
        }
        Map<String, String> in = params(exchange.getRequestURI().getRawQuery());
        in.putAll(params(LoopbackServer.body(exchange)));
        Properties accounts = load("portal/accounts.properties");
        String user = in.getOrDefault("UserID", ""), page = path.substring(path.lastIndexOf('/') + 1);
        String password = accounts.getProperty("user." + user), sessionUser = session == null ? null : sessions.get(session);
        boolean loggedIn = sessionUser != null && accounts.containsKey("user." + sessionUser);
        JSONObject out;
        switch (page) {
            case "logincheck.jsp": {
                String key = accounts.getProperty("device." + in.get("DeviceID"), "");
                String given = key.isEmpty() ? null : crypt(Cipher.DECRYPT_MODE, key, in.get("Password"));
                out = password == null || !password.equals(given) ? fail(password == null ? "1001" : "1002", "UserID or Password wrong")
                        : ok().put("SerIpAddress", "").put("AuthStr", "0").put("EmgInfo", "")
                        .put("RealUserID", user).put("RealPassword", crypt(Cipher.ENCRYPT_MODE, key, password));
                break;
            }
            case "encrytoken.jsp":
                if (password == null) {
                    out = fail("1001", "UserID unknown");
                } else if ("Logout".equals(in.get("Action"))) {
                    sessions.values().removeIf(user::equals);
                    userTokens.remove(user);
                    out = ok();
                } else {
                    encryTokens.put(user, random());
                    out = ok().put("EncryToken", encryTokens.get(user)).put("SerIpAddress", "").put("AuthStr", "").put("EmgInfo", "");
                }
                break;
            case "usertoken.jsp": {
                String[] fields = password == null ? null : crypt(Cipher.DECRYPT_MODE, password, in.get("Authenticator")).split("\\$");
                if (fields == null || fields.length != 10 || !fields[1].equals(encryTokens.get(user)) || !fields[2].equals(user)
                        || !"CTC".equals(fields[9])) {
                    out = fail("1002", "Authenticator wrong");
                } else {
                    encryTokens.remove(user);
                    String[] token = newToken(user, accounts);
                    out = ok().put("UserToken", token[0]).put("SerIpAddress", "")
                            .put("EPGDomain", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/iptvepg/");
                }
                break;
            }
            case "portalauth.jsp": {
                String[] token = userTokens.get(user);
                if (token == null || !token[0].equals(in.get("UserToken")) || expired(token)) {
                    out = fail("1003", "UserToken invalid");
                } else {
                    String id = random();
                    sessions.put(id, user);
                    exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/iptvepg");
                    out = ok().put("UserID", user).put("UserToken", token[0]).put("UserTokenExpiredTime", token[1]).put("StypeUrl", FRAME)
                            .put("DomainID", exchange.getRequestHeaders().getFirst("Host")).put("UserGroupID", "0").put("VersionNo", "1");
                }
                break;
            }
            case "loadbalance.jsp":
                out = new JSONObject().put("returncode", password == null ? "1001" : "0").put("errormsg", password == null ? "UserID unknown" : "")
                        .put("seripaddress", exchange.getRequestHeaders().getFirst("Host").split(":")[0]);
                break;
            case "heartbeat.jsp":
                out = new JSONObject().put("returncode", loggedIn ? "0" : "-1001").put("errormsg", loggedIn ? "" : "session expired");
                break;
            case "refreshtoken.jsp":
                if (!loggedIn || !sessionUser.equals(user)) {
                    out = fail("-1001", "session expired");
                } else {
                    String[] token = newToken(user, accounts);
                    out = ok().put("NewUserToken", token[0]).put("TokenExpiredTime", token[1]);
                }
                break;
            case "tokenupdate.jsp": {
                String[] token = userTokens.get(user);
                String to = in.getOrDefault("ReturnURL", "") + "?UserID=" + user + "&";
                if (token != null && token[0].equals(in.get("OldUserToken")) && password != null) {
                    token = newToken(user, accounts);
                    to += "NewUserToken=" + token[0] + "&TokenExpiredTime=" + token[1];
                } else {
                    to += "ErrorCode=1003&ErrorMsg=UserToken invalid";
                }
                LoopbackServer.send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><script>document.location='" + to + "';</script></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "channellist.jsp":
                out = loggedIn ? channels(path, in) : fail("-1001", "session expired");
                break;
            default: {
                File file = server.file(path.substring(1));
                LoopbackServer.send(exchange, file.isFile() ? 200 : 404, "text/plain; charset=utf-8",
                        file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
        }
        LoopbackServer.json(exchange, out);
    }

    private static JSONObject ok() throws Exception {
        return fail("0", "");
    }

    private static JSONObject fail(String code, String message) throws Exception {
        return new JSONObject().put("ReturnCode", code).put("ErrorMsg", message);
    }

    /** One page (pageno from 1) of the frame's channels.txt, in parallel lists. */
    private JSONObject channels(String path, Map<String, String> in) throws Exception {
        File file = server.file(path.substring(1, path.lastIndexOf('/')) + "/channels.txt");
        List<String> lines = file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new java.util.ArrayList<>();
        lines.removeIf(String::isBlank);
        int per = Math.max(1, Integer.parseInt(in.getOrDefault("numperpage", "10"))), page = Integer.parseInt(in.getOrDefault("pageno", "1"));
        JSONObject out = new JSONObject().put("returncode", "0").put("errormsg", "").put("totalcount", String.valueOf(lines.size()));
        JSONArray codes = new JSONArray(), names = new JSONArray();
        for (String line : lines.subList(Math.min((page - 1) * per, lines.size()), Math.min(page * per, lines.size()))) {
            codes.put(line.trim().split(" ", 2)[0]);
            names.put(line.trim().split(" ", 2)[1]);
        }
        return out.put("channelcode", codes).put("channelname", names);
    }

    private String[] newToken(String user, Properties accounts) {
        long life = Long.parseLong(accounts.getProperty("tokenlife", "3600"));
        String[] token = {random(), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + life * 1000))};
        userTokens.put(user, token);
        return token;
    }

    private static boolean expired(String[] token) {
        return token[1].compareTo(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) < 0;
    }

    private static String random() {
        return String.format("%016X", RANDOM.nextLong());
    }

    /** 3DES (ECB, PKCS5) with the key padded with '0' to 24 bytes; text in upper-case hex. Null when it does not decrypt. */
    private static String crypt(int mode, String key, String text) {
        try {
            StringBuilder k = new StringBuilder(key);
            while (k.length() < 24) {
                k.append('0');
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k.substring(0, 24).getBytes(StandardCharsets.US_ASCII), "DESede"));
            if (mode == Cipher.ENCRYPT_MODE) {
                StringBuilder hex = new StringBuilder();
                for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.US_ASCII))) {
                    hex.append(String.format("%02X", b));
                }
                return hex.toString();
            }
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(data), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            return mode == Cipher.DECRYPT_MODE ? "" : null;
        }
    }

    private Properties load(String relative) throws Exception {
        Properties properties = new Properties();
        File file = server.file(relative);
        if (file.isFile()) {
            try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        return properties;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
