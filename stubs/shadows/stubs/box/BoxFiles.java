/*
 * Stand-in for the HC100 box's file manager as libcalvanixSDK reaches it: folder listing, make
 * folder, rename, copy, move and delete, done on the box folder. Operations finish before the
 * reply, so no folder operation is left running.
 */
package stubs.box;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;

final class BoxFiles {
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
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.ok(), "type", "-1")), 4269);
        ShadowCalvaNixInterface.register(c -> c.reply(c.ok()), 4268);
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

    /** Copies (or moves) the source paths into the destination folder; a name taken fails the whole request. */
    private static void copy(BoxCall c, boolean move) throws Exception {
        File dst = Box.file(c.in.optString("dstfilepath"));
        List<String> src = c.list("srcfilepath");
        boolean ok = dst != null && dst.isDirectory();
        for (String path : src) {
            File f = Box.file(path);
            ok &= f != null && f.exists() && !new File(dst, f.getName()).exists() && !(dst.getPath() + "/").startsWith(f.getPath() + "/");
        }
        for (int i = 0; ok && i < src.size(); i++) {
            File f = Box.file(src.get(i)), to = new File(dst, f.getName());
            if (move && f.renameTo(to)) {
                Box.moved(Box.rel(f), Box.rel(to));
            } else {
                Box.copy(f, to);
                if (move) {
                    Box.delete(f);
                    Box.moved(Box.rel(f), Box.rel(to));
                }
            }
        }
        c.reply(c.fail(ok ? "0" : "-1"));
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
