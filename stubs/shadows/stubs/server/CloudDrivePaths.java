/*
 * Loopback server paths standing in for two cloud-drive services:
 * - Baidu: the OAuth sign-in page and token service (/oauth/2.0/..., /rest/2.0/passport/...), a plain
 *   stand-in for the one account it keeps (system properties "baidu.account", default baiduuser, and
 *   "baidu.password", default baidu123), and the PCS file service (/rest/2.0/pcs/file, .../thumbnail)
 *   over the local folder the box stand-in uses for Baidu (clouddrive.dir/0; a PCS path /apps/x is
 *   the folder's apps/x).
 * - Tianyi: the eCloud REST actions the app calls besides the SDK (/ecloud/moveFile.action,
 *   copyFile.action, deleteFile.action, download.action), done by the eCloud SDK stand-in on its folder.
 */
package stubs.server;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.impl.PlatformServiceAgent;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Codes and tokens are kept only in these in-memory maps, so in this stub no token ever lapses,
 * although the token answer states expires_in of 2592000 seconds, and all of them are gone once
 * the process ends.
 */
final class CloudDrivePaths implements LoopbackServer.Part {
    /** Codes handed out by the sign-in page, and the tokens they were traded for: both name the account. */
    private static final Map<String, String> CODES = new HashMap<>(), TOKENS = new HashMap<>();

    @Override
    public void register(LoopbackServer server) {
        server.handle("/oauth/2.0/authorize", CloudDrivePaths::authorize);
        // This stub looks only at the code. An OAuth 2.0 token endpoint also checks grant_type,
        // client_id, client_secret, and that redirect_uri matches the one used at sign-in. A
        // grant_type=refresh_token request carries no code, so it gets invalid_grant here, and the
        // refresh_token handed out can never be traded for a new access token.
        server.handle("/oauth/2.0/token", exchange -> {
            String account = CODES.remove(params(exchange).get("code"));
            if (account == null) {
                LoopbackServer.send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, account);
            LoopbackServer.json(exchange, new JSONObject().put("access_token", token).put("expires_in", 2592000)
                    .put("refresh_token", UUID.randomUUID().toString()).put("scope", "basic netdisk"));
        });
        server.handle("/rest/2.0/passport/users/getLoggedInUser", exchange -> {
            String account = TOKENS.get(params(exchange).get("access_token"));
            if (account == null) {
                denied(exchange);
            } else {
                LoopbackServer.json(exchange, new JSONObject().put("uid", account.hashCode()).put("uname", account));
            }
        });
        server.handle("/rest/2.0/pcs/", CloudDrivePaths::pcs);
        server.handle("/ecloud/", CloudDrivePaths::ecloud);
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = "POST".equals(exchange.getRequestMethod()) ? LoopbackServer.body(exchange) : "";
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** GET: the sign-in form; POST: the account checked, back to the app's address with a code. */
    private static void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        String redirect = p.getOrDefault("redirect_uri", "");
        if (!"POST".equals(exchange.getRequestMethod())) {
            String page = "<html><body><form method='post' action='/oauth/2.0/authorize'>"
                    + "<input type='hidden' name='redirect_uri' value='" + redirect.replace("'", "") + "'/>"
                    + "Account <input name='account'/><br/>Password <input name='password' type='password'/><br/>"
                    + "<input type='submit' value='Sign in and allow'/></form></body></html>";
            LoopbackServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String to;
        if (System.getProperty("baidu.account", "baiduuser").equals(p.get("account"))
                && System.getProperty("baidu.password", "baidu123").equals(p.get("password"))) {
            String code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(code, p.get("account"));
            // Under OAuth 2.0 the server sends back any state parameter along with the code or
            // error. This stub drops state, and it always starts the added query with "?", even
            // when redirect_uri already has a query.
            to = redirect + "?code=" + code;
        } else {
            to = redirect + "?error=access_denied&error_description=" + URLEncoder.encode("wrong account or password", StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Location", to);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void denied(HttpExchange exchange) throws IOException {
        LoopbackServer.send(exchange, 401, "application/json",
                "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static File baidu(String path) throws IOException {
        File root = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), "0").getCanonicalFile();
        File file = new File(root, path == null ? "" : path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath())) {
            throw new IOException("outside the drive: " + path);
        }
        return file;
    }

    private static JSONObject entry(File file, String path) throws Exception {
        return new JSONObject().put("fs_id", Math.abs((long) path.hashCode())).put("path", path)
                .put("ctime", file.lastModified() / 1000).put("mtime", file.lastModified() / 1000)
                .put("size", file.isFile() ? file.length() : 0).put("isdir", file.isDirectory() ? 1 : 0);
    }

    /** The PCS file and thumbnail methods; an error answers 400 with PCS's error_code. */
    private static void pcs(HttpExchange exchange) throws Exception {
        Map<String, String> p = params(exchange);
        if (!TOKENS.containsKey(p.get("access_token"))) {
            denied(exchange);
            return;
        }
        String method = p.get("method"), path = p.get("path");
        try {
            if (exchange.getRequestURI().getPath().endsWith("/thumbnail") || "download".equals(method)) {
                LoopbackServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(baidu(path).toPath()));
            } else if ("list".equals(method)) {
                File[] files = baidu(path).listFiles();
                if (files == null) {
                    throw new IOException("no such folder " + path);
                }
                // PCS list also takes by and order parameters. This stub ignores them and always
                // lists folders before files, each group sorted by name.
                Arrays.sort(files, Comparator.comparing(File::isFile).thenComparing(File::getName));
                String[] limit = p.getOrDefault("limit", "0-1000").split("-");
                JSONArray list = new JSONArray();
                for (int i = Integer.parseInt(limit[0]); i < Math.min(Integer.parseInt(limit[1]), files.length); i++) {
                    list.put(entry(files[i], path + "/" + files[i].getName()));
                }
                LoopbackServer.json(exchange, new JSONObject().put("list", list).put("request_id", System.nanoTime()));
            } else if ("mkdir".equals(method)) {
                File dir = baidu(path);
                if (dir.exists() || !dir.mkdirs()) {
                    throw new FileAlreadyExistsException(path);
                }
                LoopbackServer.json(exchange, entry(dir, path));
            } else {
                JSONArray list = new JSONObject(p.get("param")).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    if ("delete".equals(method)) {
                        LocalDrive.delete(baidu(item.getString("path")));
                    } else {
                        File from = baidu(item.getString("from")), to = baidu(item.getString("to"));
                        if (!from.exists() || to.exists() || (to.getPath() + "/").startsWith(from.getPath() + "/")) {
                            throw new FileAlreadyExistsException(to.getName());
                        }
                        copyOrMove(from, to, "copy".equals(method));
                    }
                }
                LoopbackServer.json(exchange, new JSONObject().put("extra", new JSONObject().put("list", list)));
            }
        } catch (Exception e) {
            LoopbackServer.send(exchange, 400, "application/json", new JSONObject().put("error_code", 31061)
                    .put("error_msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void copyOrMove(File from, File to, boolean copy) throws IOException {
        if (!copy) {
            Files.move(from.toPath(), to.toPath());
        } else if (from.isDirectory()) {
            to.mkdirs();
            for (File kid : from.listFiles()) {
                copyOrMove(kid, new File(to, kid.getName()), true);
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    /** The eCloud REST actions, on the entries named by fileIds, done through the SDK stand-in. */
    private static void ecloud(HttpExchange exchange) throws Exception {
        final Map<String, String> p = params(exchange);
        String action = exchange.getRequestURI().getPath().substring("/ecloud/".length());
        if ("download.action".equals(action)) {
            File file = LocalDrive.find(Long.parseLong(p.get("fileId")));
            LoopbackServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }
        PlatformServiceAgent agent = new PlatformServiceAgent(new Session() {
            @Override
            public String getSessionKey() {
                return p.get("AccessToken");
            }

            @Override
            public String getSessionSecret() {
                return "";
            }
        });
        try {
            for (String id : p.getOrDefault("fileIds", "").split(",")) {
                long fileId = Long.parseLong(id);
                boolean folder = LocalDrive.find(fileId).isDirectory();
                if ("moveFile.action".equals(action)) {
                    long dest = Long.parseLong(p.get("destParentFolderId"));
                    if (folder) {
                        agent.moveFolder(fileId, null, dest);
                    } else {
                        agent.moveFile(fileId, null, dest);
                    }
                } else if ("copyFile.action".equals(action)) {
                    agent.copyFile(fileId, null, Long.parseLong(p.get("destParentFolderId")));
                } else if (folder) {
                    agent.deleteFolder(fileId);
                } else {
                    agent.deleteFile(fileId);
                }
            }
            LoopbackServer.json(exchange, new JSONObject().put("res_code", 0));
        } catch (Exception e) {
            LoopbackServer.send(exchange, 400, "application/json", new JSONObject().put("res_code", 1)
                    .put("res_message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
