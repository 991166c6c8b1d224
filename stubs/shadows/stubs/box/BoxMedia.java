/*
 * Stand-in for the HC100 box's media database as libcalvanixSDK queries it: media counts, photo
 * and video lists of the album (by shot or upload time, paged or after a cursor), stars, faces,
 * places, sources and folders of photos, films and series, music, file details, deleting media
 * and pushing media (the box's or the phone's) to the TV. Lists are read from the files in the box folder; groupings the
 * files cannot tell are kept in the store (faces, places, sources, series, stars, TV pushes).
 */
package stubs.box;

import android.media.ExifInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxMedia {
    private BoxMedia() {
    }

    static void register() {
        ShadowCalvaNixInterface.register(c -> {
            JSONObject out = c.ok();
            for (String kind : new String[] {"photo", "video", "music"}) {
                put(out, "photo".equals(kind) ? "picnum" : kind + "num", String.valueOf(Box.media(kind).size()));
            }
            c.reply(out);
        }, 4097);
        ShadowCalvaNixInterface.register(c -> list(c, photos(c, "1".equals(c.in.optString("mediatype")) ? "video" : "photo"),
                BoxMedia::photo), 4115);
        ShadowCalvaNixInterface.register(c -> list(c, sorted(c, stars()), BoxMedia::photo), 4121);
        ShadowCalvaNixInterface.register(BoxMedia::album, 4123);
        ShadowCalvaNixInterface.register(BoxMedia::summary, 4131);
        ShadowCalvaNixInterface.register(c -> groups(c, folders(), "photodir", "dirofpiccnt", "thumbnailid"), 4122);
        ShadowCalvaNixInterface.register(c -> groups(c, places(), "placename", "placeofpiccnt", "placetnidlist"), 4135);
        ShadowCalvaNixInterface.register(c -> groups(c, sources(), "filesource", "filesourceidnum", "thumbnailid"), 4114);
        ShadowCalvaNixInterface.register(BoxMedia::star, 4117);
        ShadowCalvaNixInterface.register(c -> delete(c, "media"), 4118);
        ShadowCalvaNixInterface.register(c -> delete(c, "video"), 4196);
        ShadowCalvaNixInterface.register(c -> delete(c, "music"), 4226);
        ShadowCalvaNixInterface.register(BoxMedia::films, 4193);
        ShadowCalvaNixInterface.register(c -> list(c, sorted(c, Box.media("music")), BoxMedia::music), 4225);
        ShadowCalvaNixInterface.register(BoxFaces::faces, 4136);
        ShadowCalvaNixInterface.register(BoxFaces::change, 4132, 4133, 4134, 4137, 4138);
        ShadowCalvaNixInterface.register(BoxMedia::photoDetail, 4129);
        ShadowCalvaNixInterface.register(BoxMedia::mediaDetail, 4130, 4198, 4227);
        ShadowCalvaNixInterface.register(BoxMedia::pushToTv, 4098, 4099, 4100);
    }

    // ---- lists ----

    interface Fields {
        void add(JSONObject out, Box.Media m);
    }

    private static List<Box.Media> photos(BoxCall c, String kind) {
        return sorted(c, Box.media(kind));
    }

    /** Sorted as asked: sorttype "2" upload time, "0" shot time (photos) or name, "1" name; ordertype "1" newest first. */
    static List<Box.Media> sorted(BoxCall c, List<Box.Media> l) {
        l.sort(Comparator.comparing(key(c)).thenComparing(m -> m.rel));
        if ("1".equals(c.in.optString("ordertype", "1"))) {
            java.util.Collections.reverse(l);
        }
        return l;
    }

    private static Function<Box.Media, String> key(BoxCall c) {
        String sort = c.in.optString("sorttype");
        if (!c.in.optString("filename").isEmpty()) {
            return m -> m.name;
        }
        if ("2".equals(sort) || "1".equals(c.in.optString("datetimetype")) || !c.in.optString("clientuploadtime").isEmpty()) {
            return m -> m.upload;
        }
        return "0".equals(sort) && c.code != 4225 && c.code != 4193 ? m -> m.time : m -> m.name;
    }

    /** A paged list (pageno from 0) or, with pageno "-1", the records after a cursor (filename or time). */
    static void list(BoxCall c, List<Box.Media> all, Fields fields) {
        int pageNo = c.in.optInt("pageno", 0), per = c.in.optInt("numperpage", 1000);
        per = per <= 0 ? 1000 : per;
        String version = String.valueOf(store().optInt("version")), uuid = store().optString("diskuuid");
        List<Box.Media> page;
        if (pageNo < 0) {
            String cursor = first(c.in.optString("filename"), c.in.optString("photodatetime"), c.in.optString("clientuploadtime"));
            Function<Box.Media, String> key = key(c);
            int start = 0;
            boolean down = "1".equals(c.in.optString("ordertype", "1"));
            for (int i = 0; i < all.size() && !cursor.isEmpty(); i++) {
                int cmp = key.apply(all.get(i)).compareTo(cursor);
                if (down ? cmp >= 0 : cmp <= 0) {
                    start = i + 1;
                }
            }
            page = all.subList(Math.min(start, all.size()), Math.min(start + per, all.size()));
        } else {
            page = all.subList(Math.min(pageNo * per, all.size()), Math.min(pageNo * per + per, all.size()));
        }
        boolean same = version.equals(c.in.optString("version")) && (!c.in.has("diskuuid") || uuid.equals(c.in.optString("diskuuid")));
        if (page.isEmpty() && pageNo != 0 || pageNo == 0 && same) {
            c.reply(put(c.fail("10"), "version", version));
            return;
        }
        JSONObject out = put(put(put(c.ok(), "totalcount", String.valueOf(all.size())), "currecord", String.valueOf(page.size())),
                "version", version);
        put(out, "diskuuid", uuid);
        for (Box.Media m : page) {
            fields.add(out, m);
        }
        c.reply(out);
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static String thumbPath(Box.Media m) {
        return m.dir + "/.thumbnail";
    }

    static void photo(JSONObject out, Box.Media m) {
        boolean photo = "photo".equals(m.kind);
        String[][] fields = {{"fileid", m.id}, {"pathname", m.dir}, {"filesize", String.valueOf(m.size)}, {"filename", m.name},
                {"filetype", Box.ext(m.name)}, {"thumbnail", photo ? m.name + ".thumbnail" : ""},
                {"thumbnailid", photo ? "t" + m.id : ""}, {"thumbnailpath", photo ? thumbPath(m) : ""},
                {"photodatetime", m.time}, {"clientuploadtime", m.upload}, {"modifytime", Box.time(m.file.lastModified())},
                {"urlwgetpath", url(m)}, {"star", Box.arr(store(), "stars").toString().contains("\"" + m.id + "\"") ? "1" : "0"},
                {"bigthumbnail", photo ? m.name + ".thumbnail_big" : ""}, {"bigthumbnailid", photo ? "b" + m.id : ""},
                {"videotimelength", ""}};
        for (String[] kv : fields) {
            BoxCall.add(out, kv[0], kv[1]);
        }
    }

    static String url(Box.Media m) {
        return Box.url(m.file);
    }

    private static void music(JSONObject out, Box.Media m) {
        String title = m.name.substring(0, m.name.length() - Box.ext(m.name).length() - 1);
        String[][] fields = {{"fileid", m.id}, {"pathname", m.dir}, {"filename", m.name},
                {"musicactor", title.contains(" - ") ? title.substring(0, title.indexOf(" - ")) : ""},
                {"filetype", Box.ext(m.name)}, {"clientuploadtime", m.upload}, {"musicsnappath", ""}, {"musicsnapfile", ""},
                {"filesize", String.valueOf(m.size)}, {"timelength", duration(m.file)}, {"urlwgetpath", url(m)}};
        for (String[] kv : fields) {
            BoxCall.add(out, kv[0], kv[1]);
        }
    }

    /** Seconds of a WAV file from its header; other formats are not measured. */
    static String duration(File f) {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(f, "r")) {
            byte[] h = new byte[44];
            if ("wav".equals(Box.ext(f.getName())) && in.read(h) == 44) {
                long rate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (long) (h[31] & 0xff) << 24;
                return rate > 0 ? String.valueOf((f.length() - 44) / rate) : "";
            }
        } catch (Exception e) {
            // unreadable: no duration
        }
        return "";
    }

    // ---- films and series ----

    private static void films(BoxCall c) {
        JSONObject series = Box.obj(store(), "series");
        Map<String, String> episodeOf = new LinkedHashMap<>();
        for (Iterator<String> it = series.keys(); it.hasNext(); ) {
            String name = it.next();
            for (String rel : Box.toList(series.optJSONArray(name))) {
                episodeOf.put(rel, name);
            }
        }
        List<Box.Media> videos = sorted(c, Box.media("video")), shown = new ArrayList<>();
        String wanted = c.in.optString("serialname"), byName = c.in.optString("videoname");
        boolean episodes = "2".equals(c.in.optString("serialtype"));
        Map<Box.Media, String[]> serial = new LinkedHashMap<>();
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (Box.Media m : videos) {
            String name = episodeOf.get(m.rel);
            List<String> eps = name == null ? null : Box.toList(series.optJSONArray(name));
            if (!byName.isEmpty()) {
                if (byName.equals(m.dir + "/" + m.name) || byName.equals(m.name)) {
                    shown.add(m);
                }
            } else if (episodes ? wanted.equals(name) : name == null || listed.add(name)) {
                if (name != null) {
                    String n = String.valueOf(eps.size());
                    serial.put(m, new String[] {episodes ? "2" : "1", name, n, String.valueOf(eps.indexOf(m.rel) + 1)});
                }
                shown.add(m);
            }
        }
        if (episodes) {
            shown.sort(Comparator.comparing(m -> Integer.parseInt(serial.get(m)[3])));
        }
        list(c, shown, (out, m) -> {
            String[] s = serial.getOrDefault(m, new String[] {"0", "", "", ""});
            String[][] fields = {{"fileid", m.id}, {"pathname", m.dir}, {"filename", m.name}, {"srcfrom", "0"},
                    {"videotitle", "1".equals(s[0]) ? s[1] : m.name.substring(0, m.name.lastIndexOf('.'))}, {"thumbnail", ""},
                    {"thumbnailid", ""}, {"thumbnailpath", ""}, {"filetype", Box.ext(m.name)}, {"urlwgetpath", url(m)},
                    {"serialtype", s[0]}, {"serialpath", s[0].equals("0") ? "" : m.dir}, {"resourceid", ""}, {"serialnum", s[2]},
                    {"serialnow", s[2]}, {"serialname", s[1]}, {"serialno", "2".equals(s[0]) ? s[3] : ""},
                    {"clientuploadtime", m.upload}, {"filesize", String.valueOf(m.size)}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        });
    }

    // ---- groupings ----

    static List<Box.Media> stars() {
        List<Box.Media> l = new ArrayList<>();
        String stars = Box.arr(store(), "stars").toString();
        for (Box.Media m : Box.media("media")) {
            if (stars.contains("\"" + m.id + "\"")) {
                l.add(m);
            }
        }
        return l;
    }

    private static Map<String, List<Box.Media>> group(Function<Box.Media, String> by) {
        Map<String, List<Box.Media>> groups = new LinkedHashMap<>();
        for (Box.Media m : Box.media("photo")) {
            String g = by.apply(m);
            if (g != null && !g.isEmpty()) {
                groups.computeIfAbsent(g, k -> new ArrayList<>()).add(m);
            }
        }
        return groups;
    }

    static Map<String, List<Box.Media>> folders() {
        return group(m -> m.dir);
    }

    static Map<String, List<Box.Media>> places() {
        return group(m -> Box.obj(store(), "places").optString(m.rel, null));
    }

    /** Where a photo came from: set in the store, else the first folder under the box. */
    static Map<String, List<Box.Media>> sources() {
        return group(m -> Box.obj(store(), "sources").optString(m.rel, m.rel.contains("/") ? m.rel.substring(0, m.rel.indexOf('/')) : "box"));
    }

    /** Newest by shot time first. */
    static Box.Media cover(List<Box.Media> l) {
        Box.Media c = l.get(0);
        for (Box.Media m : l) {
            c = m.time.compareTo(c.time) > 0 ? m : c;
        }
        return c;
    }

    static String max(List<Box.Media> l, Function<Box.Media, String> f) {
        String max = "";
        for (Box.Media m : l) {
            max = f.apply(m).compareTo(max) > 0 ? f.apply(m) : max;
        }
        return max;
    }

    private static void groups(BoxCall c, Map<String, List<Box.Media>> groups, String nameKey, String countKey, String idKey) {
        JSONObject out = put(put(c.ok(), "totalcount", String.valueOf(groups.size())), "currecord", String.valueOf(groups.size()));
        for (Map.Entry<String, List<Box.Media>> g : groups.entrySet()) {
            Box.Media cover = cover(g.getValue());
            String[][] fields = {{nameKey, g.getKey()}, {"filesourceid", g.getKey()}, {countKey, String.valueOf(g.getValue().size())},
                    {"urlgetpath", url(cover)}, {"thumbnailurl", thumbPath(cover) + "/" + cover.name + ".thumbnail"},
                    {"bigthumbnailurl", thumbPath(cover) + "/" + cover.name + ".thumbnail_big"}, {idKey, "t" + cover.id},
                    {"bigthumbnailid", "b" + cover.id}, {"clientuploadtime", max(g.getValue(), m -> m.upload)},
                    {"photodatetime", max(g.getValue(), m -> m.time)}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        }
        c.reply(out);
    }

    /** Photos of one face, place, folder or source, newest first from the group's cursor time. */
    private static void album(BoxCall c) {
        String face = c.in.optString("faceattrcodeid"), place = c.in.optString("photoplace"), folder = c.in.optString("filepath"),
                source = c.in.optString("srcfrom"), cursor = c.in.optString("ordertime");
        List<Box.Media> l = !face.isEmpty() ? BoxFaces.photos(face) : !place.isEmpty() ? places().get(place)
                : !folder.isEmpty() ? folders().get(folder) : sources().get(source);
        l = l == null ? new ArrayList<>() : l;
        Function<Box.Media, String> key = "1".equals(c.in.optString("orderfield")) ? m -> m.upload : m -> m.time;
        l.sort(Comparator.comparing(key).reversed());
        l.removeIf(m -> !cursor.isEmpty() && key.apply(m).compareTo(cursor) > 0);
        JSONObject out = put(put(c.ok(), "totalcount", String.valueOf(l.size())), "currecord", String.valueOf(l.size()));
        put(out, "version", String.valueOf(store().optInt("version")));
        for (Box.Media m : l) {
            photo(out, m);
        }
        c.reply(out);
    }

    /** The album's first page: counts and covers of faces, places, stars, folders and sources. */
    private static void summary(BoxCall c) {
        JSONObject out = c.ok();
        List<List<Box.Media>> faces = BoxFaces.shown();
        put(out, "facenum", String.valueOf(faces.size()));
        put(out, "facetnurllist", new JSONArray());
        put(out, "facetnidlist", new JSONArray());
        for (int i = 0; i < faces.size() && i < 4; i++) {
            Box.Media cover = cover(faces.get(i));
            BoxCall.add(out, "facetnurllist", thumbPath(cover) + "/" + cover.name + ".thumbnail");
            BoxCall.add(out, "facetnidlist", "t" + cover.id);
        }
        Object[][] kinds = {{"place", places().values()}, {"star", stars().isEmpty() ? new ArrayList<>() : List.of(stars())},
                {"physical", folders().values()}, {"photofolder", sources().values()}};
        for (Object[] k : kinds) {
            @SuppressWarnings("unchecked")
            List<List<Box.Media>> groups = new ArrayList<>((java.util.Collection<List<Box.Media>>) k[1]);
            put(out, k[0] + "num", String.valueOf("star".equals(k[0]) ? stars().size() : groups.size()));
            if (!groups.isEmpty()) {
                Box.Media cover = cover(groups.get(0));
                put(out, k[0] + "tnurl", thumbPath(cover) + "/" + cover.name + ".thumbnail");
                put(out, k[0] + ("star".equals(k[0]) ? "tnuid" : "tnid"), "t" + cover.id);
            }
        }
        c.reply(out);
    }

    // ---- changes ----

    private static void star(BoxCall c) {
        JSONArray stars = Box.arr(store(), "stars");
        for (String id : c.list("fileidlist")) {
            for (int i = stars.length() - 1; i >= 0; i--) {
                if (id.equals(stars.optString(i))) {
                    stars.remove(i);
                }
            }
            if ("add".equals(c.in.optString("op"))) {
                stars.put(id);
            }
        }
        Box.changed();
        c.reply(c.ok());
    }

    /** Deletes media by id ("totalnum" "-1": all of the kind) from the box folder. */
    private static void delete(BoxCall c, String kind) {
        boolean all = "-1".equals(c.in.optString("totalnum"));
        List<String> ids = c.list("fileidlist"), done = new ArrayList<>();
        for (Box.Media m : Box.media(kind)) {
            if ((all || ids.contains(m.id)) && m.file.delete()) {
                Box.moved(m.rel, null);
                done.add(m.id);
            }
        }
        JSONObject out = done.size() == ids.size() || all ? c.ok() : put(c.fail("-1"), "errormsg", "not deleted");
        c.reply(put(out, "fileidlist", new JSONArray(done)));
    }

    private static void pushToTv(BoxCall c) throws Exception {
        String path = c.in.optString("path");
        File f = Box.file(path);
        // a box file, a web address, or a file of the phone (which the box fetches from it on the LAN)
        boolean ok = c.code == 4100 || path.startsWith("http") || f != null && f.exists()
                || f == null && new File(path).isFile();
        if (ok) {
            Box.arr(store(), "tv").put(put(new JSONObject(c.in.toString()), "time", Box.now()));
            Box.save();
        }
        c.reply(c.fail(ok ? "0" : "-1"));
    }

    // ---- details ----

    private static void photoDetail(BoxCall c) throws Exception {
        File f = Box.file(c.in.optString("path"));
        if (f == null || !f.isFile()) {
            c.reply(c.fail("-1"));
            return;
        }
        JSONObject out = c.ok();
        ExifInterface exif = new ExifInterface(f.getPath());
        String[][] tags = {{"orientation", "Orientation"}, {"datetime", "DateTime"}, {"make", "Make"}, {"model", "Model"},
                {"flash", "Flash"}, {"imagelength", "ImageLength"}, {"imagewidth", "ImageWidth"}, {"gpslatitude", "GPSLatitude"},
                {"gpslongitude", "GPSLongitude"}, {"gpslatituderef", "GPSLatitudeRef"}, {"gpslongituderef", "GPSLongitudeRef"},
                {"exposuretime", "ExposureTime"}, {"aperture", "FNumber"}, {"iso", "ISOSpeedRatings"}, {"gpsaltitude", "GPSAltitude"},
                {"gpsaltituderef", "GPSAltitudeRef"}, {"gpstimestamp", "GPSTimeStamp"}, {"gpsdatestamp", "GPSDateStamp"},
                {"whitebalance", "WhiteBalance"}, {"focallength", "FocalLength"}, {"gpsprocessingmethod", "GPSProcessingMethod"}};
        for (String[] t : tags) {
            String v = exif.getAttribute(t[1]);
            if (v != null) {
                put(out, t[0], v);
            }
        }
        int[] size = BoxThumbs.size(f);
        if (!out.has("imagewidth") && size != null) {
            put(put(out, "imagewidth", String.valueOf(size[0])), "imagelength", String.valueOf(size[1]));
        }
        if (!out.has("datetime")) {
            put(out, "datetime", Box.time(f.lastModified()));
        }
        c.reply(put(out, "detailedlocation", Box.obj(store(), "places").optString(Box.rel(f))));
    }

    private static void mediaDetail(BoxCall c) {
        File f = Box.file(c.in.optString("path"));
        if (f == null || !f.isFile()) {
            c.reply(c.fail("-1"));
            return;
        }
        String name = f.getName(), title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        JSONObject out = put(c.ok(), "title", title.contains(" - ") ? title.substring(title.indexOf(" - ") + 3) : title);
        if (title.contains(" - ")) {
            put(out, "artist", title.substring(0, title.indexOf(" - ")));
        }
        put(out, "minetype", ("music".equals(Box.kind(name)) ? "audio/" : "video/") + Box.ext(name).toLowerCase(Locale.US));
        put(out, "date", Box.time(f.lastModified()));
        put(out, "duration", duration(f));
        put(out, "hasaudio", "yes");
        put(out, "hasvideo", "video".equals(Box.kind(name)) ? "yes" : "no");
        c.reply(put(out, "detailedlocation", Box.obj(store(), "places").optString(Box.rel(f))));
    }
}
