/*
 * Stand-in for the HC100 storage box's disk and its media database (what libcalvanixSDK reaches on
 * the LAN). The box is a folder on this machine (system property "box.dir", default target/box),
 * seen by the app under the box's mount path /storage/external_storage/sda/sda1. What files cannot
 * tell (ids, stars, faces, places, sources, series, settings, tasks) is kept in a JSON store beside
 * it (<box.dir>.json).
 * Tests put files in with put() and start clean with reset() (the box and the platform keep their
 * state in files and in memory from one test to the next).
 */
package stubs.box;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.LoopbackServer;

public final class Box {
    public static final String MOUNT = "/storage/external_storage/sda/sda1";
    /** Where a USB disk plugged into the box is mounted (see usb()). */
    public static final String USB = "/storage/external_storage/sdb/sdb1", USB_UUID = "5d1c-0002";
    static final String PHOTO = "jpg jpeg png gif bmp webp heic", VIDEO = "mp4 mkv avi mov 3gp ts flv rmvb wmv m4v mpg",
            MUSIC = "mp3 flac wav aac m4a ogg wma ape";
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static JSONObject store;

    private Box() {
    }

    /** The box folder. */
    public static File dir() {
        File dir = new File(System.getProperty("box.dir", "target/box")).getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }

    static File storeFile() {
        return new File(dir().getParentFile(), dir().getName() + ".json");
    }

    /** The store beside the box folder; defaults are written on first use. */
    public static synchronized JSONObject store() {
        if (store == null) {
            try {
                store = storeFile().exists() ? new JSONObject(read(storeFile())) : defaults();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    public static synchronized void save() {
        try {
            Files.write(storeFile().toPath(), store().toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media database changed beyond the files (stars, faces): lists cached by version are stale. */
    static void changed() {
        put(store(), "version", store().optInt("version") + 1);
        save();
    }

    private static JSONObject defaults() throws JSONException {
        return new JSONObject().put("hcid", "HC100A0B1C2").put("devicename", "HC100").put("modelname", "HC100")
                .put("marketcode", "99").put("operatorcode", "10").put("devicemac", "02:00:5E:A0:B1:C2")
                .put("devicecode", "A0B1C2").put("versioncode", "10101010").put("versionname", "V1.01.01.010")
                .put("diskuuid", "5d1c-0001").put("nextid", 1).put("version", 0).put("ids", new JSONObject());
    }

    /** A USB disk plugged into the box: the folder beside the box folder (<box.dir>-usb), there once made. */
    public static File usb() {
        return new File(dir().getPath() + "-usb");
    }

    /** Empties the box folder, unplugs the USB disk and forgets the store and the platform's accounts. */
    public static synchronized void reset() {
        ShadowCalvaNixInterface.offline = false;
        delete(dir());
        delete(usb());
        storeFile().delete();
        CloudPlatform.file().delete();
        store = null;
        CloudPlatform.reset();
    }

    /** The box drops off the network: the SDK tells the app (as it does when the LAN link breaks). */
    public static void disconnect() {
        ShadowCalvaNixInterface.notice(8975, put(new JSONObject(), "hcid", store().optString("hcid")));
    }

    /** The last SMS code the platform (or mCloud, for the box's login) sent to a phone (what its user reads), or null. */
    public static String smsCode(String phone) {
        return CloudPlatform.lastSms(phone);
    }

    /** The platform closes an account; a phone logged in with it is told. */
    public static void closeAccount(String phone) {
        CloudPlatform.close(phone);
    }

    /** Groups photos (box-relative paths) as one face; returns the face's id. */
    public static String face(String name, String... rels) {
        return BoxFaces.add(name, Arrays.asList(rels));
    }

    /** Files a photo under a place. */
    public static void place(String rel, String place) {
        put(obj(store(), "places"), rel, place);
        changed();
    }

    /** Files a photo under a source (by default its first folder in the box). */
    public static void source(String rel, String source) {
        put(obj(store(), "sources"), rel, source);
        changed();
    }

    /** Makes videos (box-relative paths, in episode order) one series. */
    public static void series(String name, String... rels) {
        put(obj(store(), "series"), name, new JSONArray(Arrays.asList(rels)));
        changed();
    }

    /** Puts a file into the box under rel (e.g. "photo/a.jpg"). */
    public static File put(String rel, byte[] data) throws IOException {
        File f = new File(dir(), rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    public static File put(String rel, File src) throws IOException {
        return put(rel, Files.readAllBytes(src.toPath()));
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static boolean delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                delete(k);
            }
        }
        return f.delete() || !f.exists();
    }

    static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File k : from.listFiles()) {
                copy(k, new File(to, k.getName()));
            }
        } else {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** MOUNT + "/a/b" -> the file in the box folder, or null when the path lies outside. */
    static File file(String boxPath) {
        if (boxPath != null && (boxPath + "/").startsWith(USB + "/") && !boxPath.contains("..")) {
            return new File(usb(), boxPath.substring(USB.length()));
        }
        if (boxPath == null || !(boxPath + "/").startsWith(MOUNT + "/") || boxPath.contains("..")) {
            return null;
        }
        return new File(dir(), boxPath.substring(MOUNT.length()));
    }

    static String path(File f) {
        String rel = rel(f);
        return rel.isEmpty() ? MOUNT : MOUNT + "/" + rel;
    }

    static String rel(File f) {
        String root = dir().getPath(), p = f.getAbsolutePath();
        return p.length() <= root.length() ? "" : p.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    /** The box's web address of a box file (served by BoxPaths on the loopback server). */
    static String url(File f) {
        StringBuilder url = new StringBuilder(LoopbackServer.base()).append("/box");
        for (String segment : rel(f).split("/")) {
            url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8));
        }
        return url.toString();
    }

    static String time(long millis) {
        synchronized (TIME) {
            return TIME.format(new Date(millis));
        }
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    /** A time() text as epoch seconds. */
    static long seconds(String time) throws java.text.ParseException {
        synchronized (TIME) {
            return TIME.parse(time).getTime() / 1000;
        }
    }

    static String kind(String name) {
        String ext = ext(name);
        if (ext.isEmpty()) {
            return "file";
        }
        return (" " + PHOTO + " ").contains(" " + ext + " ") ? "photo" : (" " + VIDEO + " ").contains(" " + ext + " ")
                ? "video" : (" " + MUSIC + " ").contains(" " + ext + " ") ? "music" : "file";
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** A media file of the box, as its database lists it. */
    static final class Media {
        File file;
        String rel, id, kind, name, dir, time, upload;
        long size;
    }

    /** The media files of a kind ("photo", "video", "music"; "media" = photos and videos; null = all), by path. */
    static synchronized List<Media> media(String kind) {
        List<Media> all = new ArrayList<>();
        scan(dir(), all);
        boolean changed = false;
        StringBuilder sig = new StringBuilder();
        for (Media m : all) {
            sig.append(m.rel).append(m.size).append(m.file.lastModified());
            changed |= m.id == null;
            m.id = id(m.rel);
        }
        JSONObject s = store();
        if (changed || !String.valueOf(sig.toString().hashCode()).equals(s.optString("sig"))) {
            put(s, "sig", String.valueOf(sig.toString().hashCode()));
            put(s, "version", s.optInt("version") + 1);
            save();
        }
        all.removeIf(m -> kind != null && !kind.equals(m.kind) && !("media".equals(kind) && !"music".equals(m.kind)));
        return all;
    }

    private static void scan(File d, List<Media> out) {
        File[] kids = d.listFiles();
        if (kids == null) {
            return;
        }
        Arrays.sort(kids);
        for (File f : kids) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                scan(f, out);
            } else if (!"file".equals(kind(f.getName()))) {
                Media m = new Media();
                m.file = f;
                m.rel = rel(f);
                m.kind = kind(f.getName());
                m.name = f.getName();
                m.dir = path(f.getParentFile());
                m.size = f.length();
                m.id = store().optJSONObject("ids").optString(m.rel, null);
                m.upload = store().optJSONObject("uploaded") != null
                        ? store().optJSONObject("uploaded").optString(m.rel, time(f.lastModified())) : time(f.lastModified());
                m.time = exifTime(f);
                out.add(m);
            }
        }
    }

    private static String exifTime(File f) {
        try {
            String t = "photo".equals(kind(f.getName())) ? new ExifInterface(f.getPath()).getAttribute("DateTimeOriginal") : null;
            if (t != null && t.length() == 19) {
                return t.substring(0, 10).replace(':', '-') + t.substring(10);
            }
        } catch (Exception | LinkageError e) {
            // no EXIF: the file's own time
        }
        return time(f.lastModified());
    }

    /** The database id of a box file (given on first sight and kept in the store). */
    static String id(String rel) {
        JSONObject ids = store().optJSONObject("ids");
        if (!ids.has(rel)) {
            int n = store().optInt("nextid", 1);
            put(ids, rel, String.valueOf(n));
            put(store(), "nextid", n + 1);
        }
        return ids.optString(rel);
    }

    static Media byId(String id) {
        for (Media m : media(null)) {
            if (id.equals(m.id)) {
                return m;
            }
        }
        return null;
    }

    /** Keeps ids and groupings with a file that the box itself moved or renamed; drops them on delete. */
    static void moved(String fromRel, String toRel) {
        JSONObject ids = store().optJSONObject("ids");
        for (Iterator<String> it = new ArrayList<>(toList(ids.names())).iterator(); it.hasNext(); ) {
            String rel = it.next();
            if (rel.equals(fromRel) || rel.startsWith(fromRel + "/")) {
                Object id = ids.remove(rel);
                if (toRel != null) {
                    put(ids, toRel + rel.substring(fromRel.length()), id);
                }
            }
        }
        save();
    }

    static List<String> toList(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optString(i));
        }
        return l;
    }

    /** JSONObject.put without the checked exception. */
    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The store's object under key, made on first use. */
    static JSONObject obj(JSONObject o, String key) {
        if (o.optJSONObject(key) == null) {
            put(o, key, new JSONObject());
        }
        return o.optJSONObject(key);
    }

    static JSONArray arr(JSONObject o, String key) {
        if (o.optJSONArray(key) == null) {
            put(o, key, new JSONArray());
        }
        return o.optJSONArray(key);
    }
}
