/*
 * Stand-in for libcalvanixSDK's transfers between the phone and the HC100 box: RemoteAccess
 * downloads copy box files (thumbnails, photos, films, folders) to the phone's storage, FileUpload
 * uploads copy phone files into the box folder. Each task reports its progress (running, then done
 * or failed) on the SDK's result codes, and the box keeps the transfer lists (running, failed, done)
 * in the store beside the box folder. A file above LARGE copies one CHUNK a second on the main looper,
 * so it stays running (and can be paused and continued) until its last chunk lands.
 */
package stubs.box;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxTransfers {
    static final String DONE = "0", RUNNING = "2", PAUSED = "3", FAILED = "4";
    static final int LARGE = 1 << 20, CHUNK = 1 << 18;

    private BoxTransfers() {
    }

    static void register() {
        ShadowCalvaNixInterface.register(BoxTransfers::browse, 8193, 8194, 8197);
        ShadowCalvaNixInterface.register(c -> download(c, c.list("filenamepath")), 8195, 8196);
        ShadowCalvaNixInterface.register(c -> rerun(c, "downloads", 8207), 8198, 8199);
        ShadowCalvaNixInterface.register(c -> remove(c, "downloads"), 8200);
        ShadowCalvaNixInterface.register(c -> query(c, "downloads"), 8202, 8203, 8204);
        ShadowCalvaNixInterface.register(BoxTransfers::upload, 8449);
        ShadowCalvaNixInterface.register(c -> rerun(c, "uploads", 8458), 8450, 8451);
        ShadowCalvaNixInterface.register(c -> remove(c, "uploads"), 8452);
        ShadowCalvaNixInterface.register(c -> query(c, "uploads"), 8453, 8454, 8455);
        ShadowCalvaNixInterface.register(BoxTransfers::folderDetail, 8206, 8457);
        ShadowCalvaNixInterface.register(c -> { }, 8201);
    }

    /** Where the SDK caches what it fetches for the app (HCEnvInit's user path, else the app's cache folder). */
    static File cacheDir() {
        String user = ShadowCalvaNixInterface.userPath;
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getFilesDir();
        File dir = user.startsWith("/") ? new File(user) : new File(root, "XingCalvaNix/cache");
        dir.mkdirs();
        return dir;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Fetches one box file (or its thumbnail) into the cache: 8193 thumbnail, 8194 photo, 8197 made on demand. */
    private static void browse(BoxCall c) throws Exception {
        String remote, local;
        if (c.code == 8197) {
            String type = c.in.optString("filetype"), dir = c.in.optString("filepath"), name = c.in.optString("filename");
            remote = "2".equals(type) ? dir + "/" + name : dir + "/.thumbnail/" + name + ("1".equals(type) ? ".thumbnail_big" : ".thumbnail");
            local = new File(cacheDir(), md5(remote)).getPath();
        } else {
            remote = c.in.optString("filenamepath");
            local = new File(cacheDir(), c.in.optString("fileid").isEmpty() ? md5(remote) : c.in.optString("fileid")).getPath();
        }
        File from = BoxThumbs.resolve(remote);
        JSONObject out = put(c.ok(), "msgid", String.valueOf(c.code));
        if (from == null || !from.isFile()) {
            c.reply(8207, put(put(out, "returncode", "-1"), "filename", local));
            return;
        }
        Box.copy(from, new File(local));
        put(out, "currentcount", "1");
        BoxCall.add(BoxCall.add(out, "filename", local), "status", DONE);
        c.reply(8207, out);
    }

    private static JSONArray tasks(String list) {
        return Box.arr(store(), list);
    }

    private static JSONObject task(String list, String remote, String local, String type) {
        int n = store().optInt("nexttask", 1);
        put(store(), "nexttask", n + 1);
        JSONObject t = put(put(put(put(new JSONObject(), "taskid", list.charAt(0) + String.valueOf(n)), "remotepath", remote),
                "localpath", local), "filetype", type);
        put(put(put(t, "status", RUNNING), "hcid", store().optString("hcid")), "time", Box.now());
        tasks(list).put(t);
        return t;
    }

    /** 8195 files / 8196 a folder, into the phone folder dstfilepath. */
    private static void download(BoxCall c, List<String> remotes) {
        List<JSONObject> started = new ArrayList<>();
        String dst = c.in.optString("dstfilepath");
        if (dst.isEmpty()) {
            // no target: the SDK's download folder (HCEnvInit's user path), else the app's video folder
            dst = ShadowCalvaNixInterface.userPath.startsWith("/") ? ShadowCalvaNixInterface.userPath
                    : new File(cacheDir().getParentFile(), "video").getPath();
        }
        for (String remote : remotes) {
            started.add(task("downloads", remote, new File(dst, new File(remote).getName()).getPath(), c.code == 8196 ? "2" : "1"));
        }
        run(c, "downloads", started, 8207);
    }

    private static void upload(BoxCall c) {
        List<JSONObject> started = new ArrayList<>();
        List<String> types = c.list("uploadtype");
        for (String local : c.list("localfilepath")) {
            // no target folder: the box's own folder for the file's kind (photo, video, music, file)
            String to = c.in.optString("remotefilepath");
            to = to.isEmpty() ? Box.MOUNT + "/" + Box.kind(new File(local).getName()) : to;
            // the caller's type (1 file, 2 folder) when it gives one
            String type = started.size() < types.size() ? types.get(started.size()) : new File(local).isDirectory() ? "2" : "1";
            started.add(task("uploads", to + "/" + new File(local).getName(), local, type));
        }
        run(c, "uploads", started, 8458);
    }

    /** Reports the tasks running, copies each (a large file its first chunk), then reports them done, failed or running. */
    private static void run(BoxCall c, String list, List<JSONObject> started, int resultCode) {
        c.reply(resultCode, report(c, list, started));
        for (JSONObject t : started) {
            copy(list, t);
            step(c, list, t, resultCode);
        }
        Box.save();
        c.reply(resultCode, report(c, list, started));
    }

    /** A second later, copies the next chunk of a task still running where this step left it, and reports it. */
    private static void step(BoxCall c, String list, JSONObject t, int resultCode) {
        long at = t.optLong("donesize");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (RUNNING.equals(t.optString("status")) && t.optLong("donesize") == at) {
                copy(list, t);
                Box.save();
                c.reply(resultCode, report(c, list, Collections.singletonList(t)));
                step(c, list, t, resultCode);
            }
        }, 1000);
    }

    /** Copies a task's file (a file above LARGE only its next chunk) and marks it done when all is there, or failed. */
    private static void copy(String list, JSONObject t) {
        boolean down = "downloads".equals(list);
        File box = Box.file(t.optString("remotepath"));
        File from = down ? box : new File(t.optString("localpath")), to = down ? new File(t.optString("localpath")) : box;
        long done = t.optLong("donesize");
        String fail = null;
        try {
            if (from == null || !from.exists() || to == null) {
                throw new IllegalArgumentException("no such file");
            } else if (from.isDirectory() || from.length() <= LARGE) {
                Box.copy(from, to);
                done = size(from);
            } else {
                to.getParentFile().mkdirs();
                try (RandomAccessFile in = new RandomAccessFile(from, "r"); RandomAccessFile out = new RandomAccessFile(to, "rw")) {
                    byte[] b = new byte[(int) Math.min(CHUNK, from.length() - done)];
                    in.seek(done);
                    in.readFully(b);
                    out.setLength(done + b.length);
                    out.seek(done);
                    out.write(b);
                    done += b.length;
                }
            }
            if (done == size(from) && !down) {
                uploaded(to);
            }
        } catch (Exception e) {
            fail = String.valueOf(e.getMessage());
        }
        String status = fail != null ? FAILED : done == size(from) ? DONE : RUNNING;
        put(put(t, "status", status), "errordetail", fail == null ? "" : fail);
        put(put(t, "totalsize", size(from)), "donesize", fail == null ? done : 0);
        put(t, "time", Box.now());
    }

    /** Marks uploaded box files with their upload time (the box's "client upload time"). */
    private static void uploaded(File f) {
        if (f.isDirectory()) {
            for (File k : f.listFiles()) {
                uploaded(k);
            }
        } else {
            put(Box.obj(store(), "uploaded"), Box.rel(f), Box.now());
        }
    }

    private static long size(File f) {
        long n = f != null && f.isFile() ? f.length() : 0;
        File[] kids = f == null ? null : f.listFiles();
        for (int i = 0; kids != null && i < kids.length; i++) {
            n += size(kids[i]);
        }
        return n;
    }

    private static int count(String list, String status) {
        int n = 0;
        for (int i = 0; i < tasks(list).length(); i++) {
            n += in(status, tasks(list).optJSONObject(i)) ? 1 : 0;
        }
        return n;
    }

    /** Whether a task stands in the list of that status (paused ones among the running). */
    private static boolean in(String status, JSONObject t) {
        return status.equals(t.optString("status")) || RUNNING.equals(status) && PAUSED.equals(t.optString("status"));
    }

    /** A progress report of some tasks, in the shape of both result parsers (download: 8207, upload: 8458). */
    private static JSONObject report(BoxCall c, String list, List<JSONObject> shown) {
        JSONObject out = put(c.ok(), "msgid", String.valueOf(c.code));
        put(put(out, "totalrunningcount", String.valueOf(count(list, RUNNING))), "totalfailcount", String.valueOf(count(list, FAILED)));
        put(put(out, "totalsuccesscount", String.valueOf(count(list, DONE))), "currentcount", String.valueOf(shown.size()));
        put(out, "filetype", shown.isEmpty() ? "1" : shown.get(0).optString("filetype"));
        for (JSONObject t : shown) {
            String rate = String.valueOf(t.optLong("totalsize") > 0 ? t.optLong("donesize") * 100 / t.optLong("totalsize")
                    : DONE.equals(t.optString("status")) ? 100 : 0);
            String[][] fields = {{"taskid", t.optString("taskid")}, {"status", t.optString("status")}, {"rate", rate},
                    {"uploadrate", rate}, {"speed", "0KB/s"}, {"filename", t.optString("localpath")},
                    {"srcfilepath", t.optString("localpath")}, {"totalsize", String.valueOf(t.optLong("totalsize"))},
                    {"filesize", String.valueOf(t.optLong("totalsize"))}, {"downloadsize", String.valueOf(t.optLong("donesize"))},
                    {"uploadblocknum", String.valueOf(t.optLong("donesize"))}, {"errordetail", t.optString("errordetail")}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        }
        return out;
    }

    /** The running (8202/8453), failed (8203/8454) or done (8204/8455) list, paged. */
    private static void query(BoxCall c, String list) {
        int kind = (c.code - 8202) % (8453 - 8202);
        String status = kind == 0 ? RUNNING : kind == 1 ? FAILED : DONE;
        List<JSONObject> shown = new ArrayList<>();
        for (int i = 0; i < tasks(list).length(); i++) {
            JSONObject t = tasks(list).optJSONObject(i);
            if (in(status, t)) {
                shown.add(t);
            }
        }
        // pages count from 1, as the transfer lists ask (0 is taken as the first page too)
        int page = Math.max(1, c.in.optInt("pageno", 1)) - 1, per = c.in.optInt("numperpage", 1000);
        shown = shown.subList(Math.min(page * per, shown.size()), Math.min(page * per + Math.max(per, 1), shown.size()));
        JSONObject out = report(c, list, shown);
        out.remove("filetype");
        boolean up = "uploads".equals(list);
        for (JSONObject t : shown) {
            int files = "2".equals(t.optString("filetype")) ? Math.max(1, countFiles(new File(t.optString("localpath")))) : 1;
            String[][] fields = {{"hcid", t.optString("hcid")}, {"localpath", t.optString("localpath")}, {"filetype", t.optString("filetype")},
                    {"remotepath", t.optString("remotepath")}, {up ? "lastuploadtime" : "lastdownloadtime", t.optString("time")},
                    {"uploadtype", t.optString("filetype")}, {up ? "uploadfilenum" : "downloadfilenum", String.valueOf(files)},
                    {up ? "uploadnumok" : "downloadnumok", String.valueOf(DONE.equals(t.optString("status")) ? files : 0)}};
            for (String[] kv : fields) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        }
        c.reply(out);
    }

    private static int countFiles(File f) {
        int n = f.isFile() ? 1 : 0;
        File[] kids = f.listFiles();
        for (int i = 0; kids != null && i < kids.length; i++) {
            n += countFiles(kids[i]);
        }
        return n;
    }

    /**
     * Pause (8198/8450) stops running tasks where they are; continue (8199/8451) runs paused ones on from
     * there and failed ones again (all: type "1" the paused, "2" the failed).
     */
    private static void rerun(BoxCall c, String list, int resultCode) {
        List<JSONObject> again = new ArrayList<>(), paused = new ArrayList<>();
        List<String> ids = c.list("taskid");
        boolean resume = c.code == 8199 || c.code == 8451;
        String type = c.in.optString("type");
        for (int i = 0; i < tasks(list).length(); i++) {
            JSONObject t = tasks(list).optJSONObject(i);
            String status = t.optString("status");
            boolean chosen = ids.isEmpty() || ids.contains(t.optString("taskid"));
            if (!resume && chosen && RUNNING.equals(status)) {
                paused.add(put(t, "status", PAUSED));
            } else if (resume && chosen && (PAUSED.equals(status) && !"2".equals(type) || FAILED.equals(status) && !"1".equals(type))) {
                again.add(put(t, "status", RUNNING));
            }
        }
        c.reply(resultCode, report(c, list, paused));
        run(c, list, again, resultCode);
    }

    /** Removes tasks by id, or clears a list ("type" "1" running, "2" done, "3" failed, else all). */
    private static void remove(BoxCall c, String list) {
        List<String> ids = c.list("taskid");
        String type = c.in.optString("type"), status = "1".equals(type) ? RUNNING : "2".equals(type) ? FAILED : "3".equals(type) ? DONE : null;
        JSONArray tasks = tasks(list);
        for (int i = tasks.length() - 1; i >= 0; i--) {
            JSONObject t = tasks.optJSONObject(i);
            if (ids.isEmpty() ? status == null || in(status, t) : ids.contains(t.optString("taskid"))) {
                put((JSONObject) tasks.remove(i), "status", "");
            }
        }
        Box.save();
        c.reply(c.ok());
    }

    /** The files of a folder task that failed, with why. */
    private static void folderDetail(BoxCall c) {
        JSONObject out = put(c.ok(), "showfolderfailnum", "0");
        for (String list : new String[] {"downloads", "uploads"}) {
            for (int i = 0; i < tasks(list).length(); i++) {
                JSONObject t = tasks(list).optJSONObject(i);
                if (t.optString("taskid").equals(c.in.optString("taskid")) && FAILED.equals(t.optString("status"))) {
                    put(out, "showfolderfailnum", "1");
                    BoxCall.add(BoxCall.add(out, "filename", new File(t.optString("remotepath")).getName()), "errordetail",
                            t.optString("errordetail"));
                }
            }
        }
        c.reply(out);
    }
}
