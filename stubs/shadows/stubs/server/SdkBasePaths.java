/*
 * Stand-in for the servers the SDK base calls, on the loopback server:
 * - config server: POST /xhsi/rest/getsysconfig answers the asked keys from sysconfig.properties;
 * - QR code service: POST /xhsi/rest/getqrcode points at qrcode/<stbid>.png, served under /qrcode;
 * - LAN box web service: /devs/querydevlist lists devs.json (an array of device objects),
 *   /devs/setdevice marks the chosen hcid as the used device;
 * - lyric services: /api/lyric/<title>[/<artist>] finds lrc/<title>-<artist>.lrc (served under
 *   /lrc), /api/search/pc searches the .lrc names, /api/song/lyric?id= gives one's text;
 * - log and crash servers: /log/debuglog, /log/feedback, /crash/upload keep each post in
 *   uploads/ (e.g. uploads/log-feedback-1.txt).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves canned answers to the SDK base's network calls from files in the loopback server's
 * folder. register keeps the server for later file lookups, so it must run before any request
 * arrives. Each handler re-reads its files on every request, so edits to the folder show up
 * without a restart. Lyric ids are positions in the sorted list of .lrc names, rebuilt per call,
 * so adding a file can shift the ids of the others. setDevice rewrites devs.json only when some
 * device's hcid matches the request.
 */
final class SdkBasePaths implements LoopbackServer.Part {
    private static final String[] DEVICE_FIELDS = {"devicename", "ipaddr", "hcid", "hcability", "storageability",
            "downloadablility", "hcabilityport", "hcdownloadport", "devusedstatus"};
    private LoopbackServer server;

    @Override
    public void register(LoopbackServer server) {
        this.server = server;
        server.handle("/xhsi/rest/getsysconfig", this::sysConfig);
        server.handle("/xhsi/rest/getqrcode", this::qrCode);
        server.handle("/qrcode", exchange -> server.sendFile(exchange, "/qrcode", "image/png"));
        server.handle("/devs/querydevlist", this::devList);
        server.handle("/devs/setdevice", this::setDevice);
        server.handle("/api/lyric", this::lyricInfo);
        server.handle("/lrc", exchange -> server.sendFile(exchange, "/lrc", "text/plain; charset=utf-8"));
        server.handle("/api/search/pc", this::search163);
        server.handle("/api/song/lyric", this::lyric163);
        for (String path : new String[] {"/log/debuglog", "/log/feedback", "/crash/upload"}) {
            server.handle(path, exchange -> upload(exchange, path));
        }
    }

    private static JSONObject reply(String code, String msg) throws JSONException {
        return new JSONObject().put("returncode", code).put("errormsg", msg);
    }

    private void sysConfig(HttpExchange exchange) throws Exception {
        JSONArray keys = new JSONObject(LoopbackServer.body(exchange)).getJSONArray("keylist");
        Properties values = new Properties();
        File file = server.file("sysconfig.properties");
        if (file.isFile()) {
            try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                values.load(reader);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.getJSONObject(i).getString("key");
            if (values.containsKey(key)) {
                data.put(new JSONObject().put("key", key).put("value", values.getProperty(key)));
            }
        }
        LoopbackServer.json(exchange, reply("0", "").put("data", data));
    }

    private void qrCode(HttpExchange exchange) throws Exception {
        String stbid = new JSONObject(LoopbackServer.body(exchange)).optString("stbid");
        if (server.file("qrcode/" + stbid + ".png").isFile()) {
            LoopbackServer.json(exchange, reply("0", "").put("qrcode", LoopbackServer.base() + "/qrcode/" + stbid + ".png"));
        } else {
            LoopbackServer.json(exchange, reply("1", "no qr code for stbid " + stbid));
        }
    }

    private JSONArray devices() throws Exception {
        File file = server.file("devs.json");
        return file.isFile() ? new JSONArray(Files.readString(file.toPath())) : new JSONArray();
    }

    private void devList(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(LoopbackServer.body(exchange));
        JSONArray devices = devices();
        JSONObject answer = reply("0", "").put("seq", request.optString("seq")).put("devcount", String.valueOf(devices.length()));
        for (String field : DEVICE_FIELDS) {
            JSONArray column = new JSONArray();
            for (int i = 0; i < devices.length(); i++) {
                column.put(devices.getJSONObject(i).optString(field));
            }
            answer.put(field, column);
        }
        LoopbackServer.json(exchange, answer);
    }

    private void setDevice(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(LoopbackServer.body(exchange));
        JSONArray devices = devices();
        boolean found = false;
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            boolean chosen = device.optString("hcid").equals(request.optString("hcid"));
            found |= chosen;
            device.put("devusedstatus", chosen ? "1" : "0");
        }
        if (found) {
            Files.writeString(server.file("devs.json").toPath(), devices.toString());
        }
        LoopbackServer.json(exchange, reply(found ? "0" : "1", found ? "" : "no device " + request.optString("hcid"))
                .put("seq", request.optString("seq")));
    }

    /** The .lrc files, sorted; a song's id in the 163 search is its index + 1. */
    private List<String> lyricFiles() {
        String[] names = server.file("lrc/x").getParentFile().list((dir, name) -> name.endsWith(".lrc"));
        List<String> list = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
        list.sort(null);
        return list;
    }

    private void lyricInfo(HttpExchange exchange) throws Exception {
        String name = String.join("-", LoopbackServer.segments(exchange, "/api/lyric")) + ".lrc";
        JSONArray result = new JSONArray();
        if (lyricFiles().contains(name)) {
            result.put(new JSONObject().put("aid", lyricFiles().indexOf(name) + 1)
                    .put("lrc", LoopbackServer.base() + "/lrc/" + name));
        }
        LoopbackServer.json(exchange, new JSONObject().put("count", result.length()).put("code", 0).put("result", result));
    }

    private void search163(HttpExchange exchange) throws Exception {
        String form = LoopbackServer.body(exchange);
        String keywords = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("s=")) {
                keywords = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
        }
        JSONArray songs = new JSONArray();
        List<String> files = lyricFiles();
        for (int i = 0; i < files.size(); i++) {
            boolean all = true;
            for (String word : keywords.trim().split("\\s+")) {
                all &= files.get(i).contains(word);
            }
            if (all) {
                songs.put(new JSONObject().put("id", i + 1).put("name", files.get(i)));
            }
        }
        LoopbackServer.json(exchange, new JSONObject().put("code", 200)
                .put("result", new JSONObject().put("songCount", songs.length()).put("songs", songs)));
    }

    private void lyric163(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        int id = Integer.parseInt(query.replaceAll(".*\\bid=(\\d+).*", "$1"));
        JSONObject answer = new JSONObject().put("code", 200);
        List<String> files = lyricFiles();
        if (id >= 1 && id <= files.size()) {
            answer.put("lrc", new JSONObject().put("lyric", Files.readString(server.file("lrc/" + files.get(id - 1)).toPath())));
        }
        LoopbackServer.json(exchange, answer);
    }

    /** Keeps the post as uploads/<path with '-'>-<n>.txt. */
    private void upload(HttpExchange exchange, String path) throws IOException {
        String kind = path.substring(1).replace('/', '-');
        File dir = server.file("uploads/x").getParentFile();
        File file = new File(dir, kind + "-" + (dir.list().length + 1) + ".txt");
        Files.write(file.toPath(), LoopbackServer.bytes(exchange));
        LoopbackServer.send(exchange, kind.startsWith("crash") ? 200 : 204, "text/plain", new byte[0]);
    }
}
