/*
 * Stand-in for the HC100 box's answers to the SDK's storage-box proxy (HttpProxyManager through
 * IHttpProxyImpl): the requests it sends in its own form (no "cmd") for photo months and queries,
 * USB import/export, videos and bookmarks, music, disk, SMART and device names, and the video-cache
 * download proxy. Answers come from the box folder (Box) and the store beside it; a video download
 * copies the file at its URL into the cache folder. Requests in the app's form ("cmd" set) still go
 * to the box's own answers.
 */
package stubs.box;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxProxy {
    private BoxProxy() {
    }

    /** Takes the proxy's codes; the box's own answer stays for requests in the app's form. */
    @SuppressWarnings("unchecked")
    static void register() {
        Map<Integer, BoxCall.Command> box;
        try {
            Field f = ShadowCalvaNixInterface.class.getDeclaredField("COMMANDS");
            f.setAccessible(true);
            box = (Map<Integer, BoxCall.Command>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Object[][] commands = {
            {(BoxCall.Command) BoxProxy::months, 4113}, {(BoxCall.Command) BoxProxy::photos, 4115},
            {(BoxCall.Command) BoxProxy::monthIndex, 4116}, {(BoxCall.Command) BoxProxy::usb, 4119, 4120},
            {(BoxCall.Command) BoxProxy::videos, 4193}, {(BoxCall.Command) BoxProxy::bookmark, 4194, 4195},
            {(BoxCall.Command) BoxProxy::music, 4225}, {(BoxCall.Command) BoxProxy::deleteMusic, 4226},
            {(BoxCall.Command) BoxProxy::devices, 4353},
            {(BoxCall.Command) c -> c.reply(put(BoxDevice.space(c.ok()), "devicepath", "/dev/sda1")), 4355}, {(BoxCall.Command) BoxProxy::disk, 4361, 4362, 4363, 4364, 4365, 4369},
            {(BoxCall.Command) BoxProxy::names, 4366, 4368}, {(BoxCall.Command) BoxProxy::folder, 4370},
            {(BoxCall.Command) BoxProxy::download, 20481}, {(BoxCall.Command) BoxProxy::task, 20482, 20483, 20484, 20488, 20491, 20492, 20504},
            {(BoxCall.Command) BoxProxy::storePaths, 20485, 20486}, {(BoxCall.Command) BoxProxy::clearExpired, 20489},
            {(BoxCall.Command) BoxProxy::report, 20490}, {(BoxCall.Command) BoxProxy::space, 20493, 20494, 20495},
            {(BoxCall.Command) BoxProxy::proxy, 20496, 20499, 20500, 20501, 20502, 20503, 20505, 20506},
        };
        for (Object[] entry : commands) {
            for (int i = 1; i < entry.length; i++) {
                BoxCall.Command mine = (BoxCall.Command) entry[0], theirs = box.get((Integer) entry[i]);
                ShadowCalvaNixInterface.register(c -> (theirs == null || !c.in.has("cmd") ? mine : theirs).run(c), (Integer) entry[i]);
            }
        }
    }

    // ---- photos ----

    private static String month(Box.Media m) {
        return m.time.substring(0, 7);
    }

    /** The months with photos ("yyyy-MM"), newest first for ordertype "1", paged from pageno 0. */
    private static List<String> monthList(BoxCall c) {
        TreeSet<String> set = new TreeSet<>();
        for (Box.Media m : Box.media("photo")) {
            set.add(month(m));
        }
        List<String> months = new ArrayList<>(set);
        if ("1".equals(c.in.optString("ordertype"))) {
            java.util.Collections.reverse(months);
        }
        return months;
    }

    private static void months(BoxCall c) {
        List<String> months = monthList(c);
        int per = c.in.optInt("numperpage", months.size()), page = Math.max(0, c.in.optInt("pageno"));
        per = per <= 0 ? Math.max(1, months.size()) : per;
        c.reply(put(c.ok(), "monthlist", new JSONArray(months.subList(Math.min(page * per, months.size()),
                Math.min(page * per + per, months.size())))));
    }

    private static void monthIndex(BoxCall c) {
        int index = monthList(c).indexOf(c.in.optString("month"));
        c.reply(index < 0 ? put(c.fail("-1"), "errormsg", "no photos in " + c.in.optString("month"))
                : put(c.ok(), "index", String.valueOf(index)));
    }

    /** Photos of a month (or all), or those uploaded since uploadtime; pageno "-1" unpaged. */
    private static void photos(BoxCall c) {
        String month = c.in.optString("month"), since = c.in.optString("uploadtime");
        List<Box.Media> l = BoxMedia.sorted(c, Box.media("photo"));
        l.removeIf(m -> !month.isEmpty() && !month(m).equals(month) || !since.isEmpty() && m.upload.compareTo(since) < 0);
        int page = c.in.optInt("pageno"), per = c.in.optInt("numperpage", 0);
        List<Box.Media> shown = page < 0 || per <= 0 ? l : l.subList(Math.min(page * per, l.size()), Math.min(page * per + per, l.size()));
        JSONObject out = put(put(c.ok(), "totalcount", String.valueOf(l.size())), "currecord", String.valueOf(shown.size()));
        for (Box.Media m : shown) {
            BoxMedia.photo(out, m);
        }
        c.reply(out);
    }

    /** USB import copies box files (srcpathname) into import/; export copies files by id to dstpathname. */
    private static void usb(BoxCall c) throws Exception {
        boolean export = c.code == 4120;
        List<File> from = new ArrayList<>();
        for (String s : c.list(export ? "filesourceid" : "srcpathname")) {
            Box.Media m = export ? Box.byId(s) : null;
            from.add(export ? m == null ? null : m.file : Box.file(s));
        }
        File to = export ? Box.file(c.in.optString("dstpathname")) : new File(Box.dir(), "import");
        int done = 0;
        for (File f : from) {
            if (f != null && f.isFile() && to != null) {
                Box.copy(f, new File(to, f.getName()));
                done++;
            }
        }
        c.reply(done == from.size() ? c.ok() : put(c.fail("-1"), "errormsg", (from.size() - done) + " not copied"));
    }

    // ---- videos and music ----

    private static void videos(BoxCall c) {
        JSONObject marks = Box.obj(store(), "bookmarks");
        String stars = Box.arr(store(), "stars").toString();
        BoxMedia.list(c, BoxMedia.sorted(c, Box.media("video")), (out, m) -> {
            String title = m.name.substring(0, m.name.lastIndexOf('.'));
            String[][] fields = {{"downloadtime", m.upload}, {"fileid", m.id}, {"filename", m.name}, {"filesize", String.valueOf(m.size)},
                    {"filesource", "0"}, {"filetype", Box.ext(m.name)}, {"mymark", ""}, {"pathname", m.dir}, {"serialname", ""},
                    {"serialno", ""}, {"serialnow", ""}, {"serialnum", ""}, {"serialpath", ""}, {"serialtype", "0"}, {"srcfrom", "0"},
                    {"star", stars.contains("\"" + m.id + "\"") ? "1" : "0"}, {"thumbnailid", ""}, {"thumbnail", ""},
                    {"thumbnailpath", ""}, {"updateflag", "0"}, {"videoactor", ""}, {"videodetail", ""}, {"videodiretor", ""},
                    {"videosnapfile", ""}, {"videostar", ""}, {"videotitle", title}, {"bookmark", marks.optString(m.id)}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        });
    }

    private static void bookmark(BoxCall c) {
        Box.Media m = Box.byId(c.in.optString("fileid"));
        if (m == null || !"video".equals(m.kind)) {
            c.reply(put(c.fail("-1"), "errormsg", "no video " + c.in.optString("fileid")));
            return;
        }
        JSONObject marks = Box.obj(store(), "bookmarks");
        if (c.code == 4194) {
            put(marks, m.id, c.in.optString("bookmark"));
        } else {
            marks.remove(m.id);
        }
        Box.save();
        c.reply(c.ok());
    }

    private static void music(BoxCall c) {
        BoxMedia.list(c, BoxMedia.sorted(c, Box.media("music")), (out, m) -> {
            String title = m.name.substring(0, m.name.lastIndexOf('.'));
            int dash = title.indexOf(" - ");
            String[][] fields = {{"fileid", m.id}, {"musicactor", dash < 0 ? "" : title.substring(0, dash)}, {"pathname", m.dir},
                    {"filename", m.name}, {"musictitle", dash < 0 ? title : title.substring(dash + 3)}, {"musicsnappath", ""},
                    {"musicsnapfile", ""}, {"timelength", BoxMedia.duration(m.file)}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        });
    }

    private static void deleteMusic(BoxCall c) {
        List<String> done = new ArrayList<>();
        for (String id : c.list("fileidlist")) {
            Box.Media m = Box.byId(id);
            if (m != null && "music".equals(m.kind) && m.file.delete()) {
                Box.moved(m.rel, null);
                done.add(id);
            }
        }
        JSONObject out = done.size() == c.list("fileidlist").size() ? c.ok() : put(c.fail("-1"), "errormsg", "not deleted");
        c.reply(put(put(out, "fileidlist", new JSONArray(done)), "totalnum", String.valueOf(done.size())));
    }

    // ---- device and disk ----

    private static void devices(BoxCall c) {
        JSONObject out = put(c.ok(), "totalcount", 1);
        String[][] fields = {{"devicepath", "/dev/sda1"}, {"devicetype", "0"}, {"diskfreespace", String.valueOf(Box.dir().getUsableSpace())},
                {"disktotalspace", String.valueOf(Box.dir().getTotalSpace())}};
        for (String[] kv : fields) {
            BoxCall.add(out, kv[0], kv[1]);
        }
        c.reply(out);
    }

    /** Format (4361) empties the box; SMART (4364) reads every file; progress and state stay in the store. */
    private static void disk(BoxCall c) throws Exception {
        JSONObject disk = Box.obj(store(), "disk");
        if (c.code == 4361) {
            File[] kids = Box.dir().listFiles();
            for (int i = 0; kids != null && i < kids.length; i++) {
                Box.delete(kids[i]);
            }
            put(disk, "format", "100");
        } else if (c.code == 4364) {
            long read = 0;
            boolean ok = true;
            for (Box.Media m : Box.media(null)) {
                try (InputStream in = Files.newInputStream(m.file.toPath())) {
                    read += in.transferTo(java.io.OutputStream.nullOutputStream());
                } catch (Exception e) {
                    ok = false;
                }
            }
            put(put(put(disk, "smart", "100"), "smartstatus", ok ? "passed" : "failed"), "smartread", String.valueOf(read));
        } else if (c.code == 4365) {
            put(disk, "smartstatus", "stopped");
        }
        Box.save();
        if (c.code == 4362 || c.code == 4369) {
            c.reply(put(c.ok(), "progress", disk.optString(c.code == 4362 ? "format" : "smart", "0")));
        } else if (c.code == 4363) {
            c.reply(put(put(c.ok(), "diskpath", c.in.optString("diskpath")), "status", disk.optString("smartstatus", "untested")));
        } else {
            c.reply(c.ok());
        }
    }

    private static void names(BoxCall c) {
        if (c.code == 4368) {
            put(store(), "devicename", c.in.optString("newname"));
            Box.save();
            c.reply(put(c.ok(), "devicename", store().optString("devicename")));
        } else {
            c.reply(put(put(c.ok(), "devicenamelist", new JSONArray().put(store().optString("devicename"))), "totalnum", "1"));
        }
    }

    /** Where the box keeps a type of media: 0 photos, 1 videos, 2 music. */
    private static void folder(BoxCall c) {
        String[] folders = {"photo", "video", "music"};
        int type = c.in.optInt("type", -1);
        c.reply(type < 0 || type >= folders.length ? put(c.fail("-1"), "errormsg", "no type " + type)
                : put(c.ok(), "foldername", Box.MOUNT + "/" + folders[type]));
    }

    // ---- video-cache download proxy ----

    private static JSONObject tasks() {
        return Box.obj(Box.obj(store(), "proxy"), "tasks");
    }

    private static File cacheDir() {
        JSONArray paths = Box.obj(store(), "proxy").optJSONArray("storepaths");
        File dir = paths == null || paths.length() == 0 ? null : Box.file(paths.optString(0));
        return dir == null ? new File(Box.dir(), "cache") : dir;
    }

    /** Copies the file at downloadurl into the cache folder as the task's video. */
    private static void download(BoxCall c) {
        String id = c.in.optString("videoid");
        JSONObject t = put(new JSONObject(), "videoheadid", c.in.optString("videoheadid"));
        for (String k : new String[] {"type", "downloadurl", "videoinfo", "expiredtime"}) {
            put(t, k, c.in.optString(k));
        }
        put(t, "added", Box.now());
        put(tasks(), id, t);
        fetch(t, id);
        Box.save();
        c.reply(put("0".equals(t.optString("state")) ? c.ok() : put(c.fail("-1"), "errormsg", "download failed"), "videoid", id));
    }

    private static void fetch(JSONObject t, String id) {
        File f = new File(cacheDir(), id);
        f.getParentFile().mkdirs();
        try (InputStream in = new URL(t.optString("downloadurl")).openStream()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            put(put(t, "state", "0"), "size", String.valueOf(f.length()));
        } catch (Exception e) {
            put(put(t, "state", "-1"), "size", "0");
        }
        put(t, "file", Box.rel(f));
    }

    private static void task(BoxCall c) throws Exception {
        String id = c.in.optString("videoid");
        JSONObject t = tasks().optJSONObject(id);
        if (t == null) {
            c.reply(put(put(c.fail("-1"), "errormsg", "no task " + id), "videoid", id));
            return;
        }
        JSONObject out = put(c.ok(), "videoid", id);
        if (c.code == 20482) {
            put(t, "downloadurl", c.in.optString("downloadurl"));
            fetch(t, id);
        } else if (c.code == 20483) {
            put(t, "videoinfo", c.in.optString("videoinfo"));
        } else if (c.code == 20484) {
            put(t, "state", "-1");
        } else if (c.code == 20488) {
            new File(Box.dir(), t.optString("file")).delete();
            tasks().remove(id);
        } else if (c.code == 20491) {
            JSONObject info = t.optString("videoinfo").startsWith("{") ? new JSONObject(t.optString("videoinfo")) : new JSONObject();
            put(info, "taskID", id);
            put(info, "downloadURL", t.optString("downloadurl"));
            put(info, "expiredDate", t.optString("expiredtime"));
            put(info, "taskAddDate", t.optString("added"));
            put(info, "videoSize", Long.parseLong(t.optString("size", "0")));
            put(info, "sizeAlreadyDownloaded", "0".equals(t.optString("state")) ? Long.parseLong(t.optString("size", "0")) : 0);
            // the SDK's own task status: 4 done, 1 stopped, 0 downloading
            put(info, "taskStatus", "0".equals(t.optString("state")) ? 4 : "-1".equals(t.optString("state")) ? 1 : 0);
            for (String k : new String[] {"taskDefinition", "videoName", "coverPath", "isDrm"}) {
                put(info, k, info.optString(k));
            }
            put(out, "videoinfo", info);
        } else if (c.code == 20492) {
            put(out, "time", t.optString("expiredtime"));
        }
        Box.save();
        c.reply(out);
    }

    private static void storePaths(BoxCall c) throws Exception {
        JSONObject proxy = Box.obj(store(), "proxy");
        List<String> paths = c.code == 20485 ? c.list("storepath") : new ArrayList<>(List.of(c.in.optString("storepath")));
        for (String p : paths) {
            if (Box.file(p) == null) {
                c.reply(put(c.fail("-1"), "errormsg", "not a box path: " + p));
                return;
            }
        }
        File old = cacheDir();
        put(proxy, "storepaths", new JSONArray(paths));
        if (c.code == 20486 && old.isDirectory()) {
            Box.copy(old, cacheDir());
            Box.delete(old);
            for (Iterator<String> it = tasks().keys(); it.hasNext(); ) {
                JSONObject t = tasks().optJSONObject(it.next());
                put(t, "file", Box.rel(new File(cacheDir(), new File(t.optString("file")).getName())));
            }
        }
        Box.save();
        c.reply(c.ok());
    }

    /** Drops the tasks that expired before currenttime (both "yyyy-MM-dd HH:mm:ss"). */
    private static void clearExpired(BoxCall c) {
        String now = c.in.optString("currenttime");
        for (String id : Box.toList(tasks().names())) {
            String expiry = tasks().optJSONObject(id).optString("expiredtime");
            if (!expiry.isEmpty() && expiry.compareTo(now) < 0) {
                new File(Box.dir(), tasks().optJSONObject(id).optString("file")).delete();
                tasks().remove(id);
            }
        }
        Box.save();
        c.reply(put(c.ok(), "expiredtime", now));
    }

    private static void report(BoxCall c) {
        String type = c.in.optString("type"), head = c.in.optString("videoheadid");
        JSONObject out = c.ok();
        int n = 0;
        for (String id : Box.toList(tasks().names())) {
            JSONObject t = tasks().optJSONObject(id);
            if (!type.isEmpty() && !type.equals(t.optString("type")) || !head.isEmpty() && !head.equals(t.optString("videoheadid"))) {
                continue;
            }
            boolean done = "0".equals(t.optString("state"));
            String[][] fields = {{"videohead", t.optString("videoheadid")}, {"videoid", id}, {"progress", done ? "100" : "0"},
                    {"fincount", done ? "1" : "0"}, {"picurl", ""}, {"totalsize", t.optString("size")},
                    {"downloadsize", done ? t.optString("size") : "0"}, {"state", t.optString("state")}, {"seriescount", "1"},
                    {"contenttype", t.optString("type")}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
            n++;
        }
        c.reply(put(out, "totalcount", String.valueOf(n)));
    }

    private static void space(BoxCall c) {
        File f = Box.file(c.in.optString("videopath"));
        if (f == null) {
            c.reply(put(c.fail("-1"), "errormsg", "not a box path"));
            return;
        }
        f = f.exists() ? f : Box.dir();
        long reserve = Box.obj(store(), "proxy").optLong("spacesize");
        c.reply(c.code == 20493 ? put(c.ok(), "totalsize", String.valueOf(f.getTotalSpace()))
                : c.code == 20494 ? put(c.ok(), "freesize", String.valueOf(f.getFreeSpace()))
                : put(c.ok(), "availablesize", String.valueOf(Math.max(0, f.getUsableSpace() - reserve))));
    }

    /** The proxy's own settings and state: running ("1") until stopped or uninitialised, again on restart. */
    private static void proxy(BoxCall c) {
        JSONObject proxy = Box.obj(store(), "proxy");
        String[] keys = {"loglevel", "spacesize", "netstatus"};
        int[] codes = {20499, 20500, 20506};
        for (int i = 0; i < codes.length; i++) {
            if (c.code == codes[i]) {
                put(proxy, keys[i], c.in.optString(keys[i]));
            }
        }
        if (c.code == 20501 || c.code == 20502 || c.code == 20503) {
            put(proxy, "state", c.code == 20503 ? "1" : "0");
        }
        if (c.code == 20505) {
            put(proxy, "drm", "1");
        }
        Box.save();
        c.reply(c.code == 20496 ? put(c.ok(), "proxystate", proxy.optString("state", "1")) : c.ok());
    }
}
