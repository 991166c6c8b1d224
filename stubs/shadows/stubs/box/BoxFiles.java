/*
 * Stand-in for the HC100 box's file manager as libcalvanixSDK reaches it: folder listing, make
 * folder, rename, copy, move and delete, done on the box folder. Deletes finish before the reply; a
 * copy or move runs on, one file each 100 ms with a progress notice (6663), until it is done or stopped.
 */
package stubs.box;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;

final class BoxFiles {
    /** The copy or move running on the box (null: none) and its progress as the box reports it. */
    private static BoxCall running;
    private static JSONObject progress;

    private BoxFiles() {
    }

    static void register() {
        ShadowCalvaNixInterface.register(BoxFiles::list, 4257);
        ShadowCalvaNixInterface.register(c -> {
            File dir = Box.file(c.in.optString("foldername"));
            c.reply(c.fail(dir != null && !dir.exists() && dir.mkdirs() ? "0" : "-1"));
        }, 4258);
        ShadowCalvaNixInterface.register(BoxFiles::delete, 4259);
        ShadowCalvaNixInterface.register(c -> copy(c, false), 4261);
        ShadowCalvaNixInterface.register(c -> copy(c, true), 4265);
        ShadowCalvaNixInterface.register(BoxFiles::rename, 4264);
        ShadowCalvaNixInterface.register(c -> c.reply(running == null ? put(c.ok(), "type", "-1")
                : put(new JSONObject(progress.toString()), "seq", c.seq())), 4269);
        ShadowCalvaNixInterface.register(c -> {
            boolean stop = running != null && running.seq().equals(c.in.optString("taskid"));
            running = stop ? null : running;
            c.reply(c.fail(stop ? "0" : "-1"));
        }, 4268);
    }

    /** Lists a folder: folders first, then by name ("sorttype" "1": newest first). */
    private static void list(BoxCall c) {
        String path = c.in.optString("foldername");
        File dir = Box.file(path);
        File[] kids = dir == null ? null : dir.listFiles(f -> !f.getName().startsWith("."));
        if (kids == null) {
            c.reply(c.fail("-1"));
            return;
        }
        Comparator<File> order = Comparator.comparing(f -> f.isFile());
        order = "1".equals(c.in.optString("sorttype")) ? order.thenComparing(f -> -f.lastModified())
                : order.thenComparing(File::getName);
        Arrays.sort(kids, order);
        int page = Math.max(0, c.in.optInt("pageno", 0)), per = c.in.optInt("numperpage", 1000);
        List<File> shown = Arrays.asList(kids).subList(Math.min(page * per, kids.length), Math.min(page * per + per, kids.length));
        JSONObject out = put(put(put(c.ok(), "totalcount", String.valueOf(kids.length)), "foldername", path),
                "currecord", String.valueOf(shown.size()));
        for (File f : shown) {
            String[] children = f.list();
            BoxCall.add(out, "filename", f.getName());
            BoxCall.add(out, "filesize", String.valueOf(f.isFile() ? f.length() : 0));
            BoxCall.add(out, "filecount", String.valueOf(children == null ? 0 : children.length));
            BoxCall.add(out, "modifytime", Box.time(f.lastModified()));
            BoxCall.add(out, "folder", f.isDirectory() ? "0" : "4");
            BoxCall.add(out, "urlwgetpath", f.isFile() ? Box.url(f) : "");
            BoxCall.add(out, "fileid", f.isFile() && !"file".equals(Box.kind(f.getName())) ? Box.id(Box.rel(f)) : "");
        }
        Box.save();
        c.reply(out);
    }

    private static void delete(BoxCall c) {
        List<String> failed = new ArrayList<>();
        for (String path : c.list("pathname")) {
            File f = Box.file(path);
            if (f == null || !f.exists() || f.equals(Box.dir()) || !Box.delete(f)) {
                failed.add(path);
            } else {
                Box.moved(Box.rel(f), null);
            }
        }
        JSONObject out = failed.isEmpty() ? c.ok() : put(c.fail("-1"), "errormsg", "not deleted");
        c.reply(put(out, "faillist", new JSONArray(failed)));
    }

    /** Starts copying (or moving) the source paths into the destination folder; a name taken fails the whole request. */
    private static void copy(BoxCall c, boolean move) throws Exception {
        File dst = Box.file(c.in.optString("dstfilepath"));
        List<String> src = c.list("srcfilepath");
        boolean ok = dst != null && dst.isDirectory();
        for (String path : src) {
            File f = Box.file(path);
            ok &= f != null && f.exists() && !new File(dst, f.getName()).exists() && !(dst.getPath() + "/").startsWith(f.getPath() + "/");
        }
        if (!ok) {
            c.reply(c.fail("-1"));
            return;
        }
        List<File[]> files = new ArrayList<>();
        for (String path : src) {
            Path from = Box.file(path).toPath();
            try (Stream<Path> all = Files.walk(from)) {
                all.forEach(p -> {
                    File to = new File(new File(dst, from.toFile().getName()), from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        to.mkdirs();
                    } else {
                        files.add(new File[] {p.toFile(), to});
                    }
                });
            }
        }
        running = c;
        progress = put(put(put(put(c.ok(), "type", move ? "2" : "1"), "taskid", c.seq()), "currentnum", "0"), "sum", String.valueOf(files.size()));
        step(c, move, files, 0);
    }

    /** Copies the next file in 100 ms and reports; at the end a move drops its sources. A stopped task ends unfinished. */
    private static void step(BoxCall c, boolean move, List<File[]> files, int done) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                if (running != c) {
                    c.reply(c.fail("-1"));
                } else if (done < files.size()) {
                    Box.copy(files.get(done)[0], files.get(done)[1]);
                    ShadowCalvaNixInterface.notice(6663, put(progress, "currentnum", String.valueOf(done + 1)));
                    step(c, move, files, done + 1);
                } else {
                    for (String path : move ? c.list("srcfilepath") : new ArrayList<String>()) {
                        File f = Box.file(path);
                        Box.delete(f);
                        Box.moved(Box.rel(f), Box.rel(new File(Box.file(c.in.optString("dstfilepath")), f.getName())));
                    }
                    running = null;
                    c.reply(c.ok());
                }
            } catch (IOException e) {
                running = null;
                c.reply(c.fail("-1"));
            }
        }, 100);
    }

    private static void rename(BoxCall c) {
        File from = Box.file(c.in.optString("srcfilename")), to = Box.file(c.in.optString("dstfilename"));
        boolean ok = from != null && to != null && from.exists() && !to.exists() && from.renameTo(to);
        if (ok) {
            Box.moved(Box.rel(from), Box.rel(to));
        }
        c.reply(c.fail(ok ? "0" : "-1"));
    }
}
