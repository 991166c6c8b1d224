/*
 * Stand-in for the cloud drives (0 Baidu, 1 Tianyi, 2 mCloud) as the HC100 box uses them through
 * libcalvanixSDK: the drive account the app hands over, backup of box folders (the chosen ones, or
 * else the box's own files) to the drive and recovery from it, with progress notices, and transfers
 * between the box and the drive, each drive being a local folder (BoxBackups.drive). Accounts,
 * backup settings and task lists are kept in the store.
 */
package stubs.box;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxCloudDrives {
    private BoxCloudDrives() {
    }

    private static JSONObject drive(BoxCall c) {
        return Box.obj(Box.obj(store(), "clouddrives"), c.in.optString("clouddrivetype", "0"));
    }

    /** 5377 account, 5378 logout, 5379 info, 5380 backup folders, 5381 backup switch, 5382/5383 recovery. */
    static void account(BoxCall c) {
        JSONObject d = drive(c);
        int type = c.in.optInt("clouddrivetype");
        switch (c.code) {
            case 5377:
                for (String k : new String[] {"account", "accesstoken", "refreshtoken", "expiresin"}) {
                    put(d, k, c.in.opt(k));
                }
                break;
            case 5378:
                Box.obj(store(), "clouddrives").remove(String.valueOf(type));
                break;
            case 5380:
                put(d, "backupfilelist", c.in.optJSONArray("backupfile"));
                break;
            case 5381:
                put(d, "backupflag", c.in.optString("flag"));
                break;
            default:
                break;
        }
        Box.save();
        if (c.code == 5379) {
            JSONObject out = c.ok();
            for (String k : new String[] {"account", "accesstoken", "backupflag", "backupstatus", "backupfilecnt", "succfilecnt",
                    "failfilecnt", "backupfilename", "lastbackuptime", "isrecovery", "recoveryfilename", "lastrecovrttime"}) {
                put(out, k, d.optString(k, k.endsWith("cnt") || k.endsWith("flag") ? "0" : ""));
            }
            put(out, "backupfilelist", d.optJSONArray("backupfilelist") == null ? "[]" : d.optJSONArray("backupfilelist").toString());
            c.reply(put(out, "clouddrivetype", String.valueOf(type)));
            return;
        }
        c.reply(c.ok());
        if (c.code == 5381 && "1".equals(c.in.optString("flag")) || c.code == 5382) {
            copyAll(c, d, type, c.code == 5382);
        }
    }

    /**
     * Backs up the chosen box folders to the drive's "backup" folder, or recovers them from it, telling
     * the files done as it goes (status "1") and when through ("0"). With none chosen, the box backs up
     * its own files (each entry of its disk) and recovers all the drive's backup holds.
     */
    private static void copyAll(BoxCall c, JSONObject d, int type, boolean recover) {
        List<String> paths = Box.toList(d.optJSONArray("backupfilelist"));
        File[] own = paths.isEmpty() ? (recover ? new File(BoxBackups.drive(type), "backup") : Box.dir()).listFiles() : null;
        for (int i = 0; own != null && i < own.length; i++) {
            if (!own[i].getName().startsWith(".")) {
                paths.add(Box.path(new File(Box.dir(), own[i].getName())));
            }
        }
        long total = 0, ok = 0, failed = 0;
        long[] counts = new long[paths.size()];
        for (int i = 0; i < counts.length; i++) {
            File from = side(paths.get(i), type, recover);
            total += counts[i] = from == null ? 0 : BoxBackups.count(from)[0];
        }
        String last = "";
        for (int i = 0; i < counts.length; i++) {
            String path = paths.get(i);
            File from = side(path, type, recover);
            long files = counts[i];
            try {
                Box.copy(from, side(path, type, !recover));
                ok += files;
                last = path;
            } catch (Exception e) {
                failed += files;
            }
            notice(c, type, recover, "1", total, ok, failed, last);
        }
        String prefix = recover ? "recovery" : "backup";
        put(put(d, recover ? "isrecovery" : "backupstatus", "0"), recover ? "lastrecovrttime" : "lastbackuptime", Box.now());
        put(put(put(d, "backupfilecnt", String.valueOf(total)), "succfilecnt", String.valueOf(ok)), "failfilecnt", String.valueOf(failed));
        put(d, prefix + "filename", last);
        Box.save();
        notice(c, type, recover, "0", total, ok, failed, last);
    }

    /** A backup entry on the box, or on the drive (in its "backup" folder); null outside the box. */
    private static File side(String path, int type, boolean onDrive) {
        File box = Box.file(path);
        return box == null || !onDrive ? box : new File(BoxBackups.drive(type), "backup/" + Box.rel(box));
    }

    private static void notice(BoxCall c, int type, boolean recover, String status, long total, long ok, long failed, String last) {
        JSONObject out = put(put(put(c.ok(), "backupfilecnt", String.valueOf(total)), "succfilecnt", String.valueOf(ok)),
                "failfilecnt", String.valueOf(failed));
        put(put(put(out, "curfilename", last), "status", status), "clouddrivetype", String.valueOf(type));
        out.remove("seq");
        ShadowCalvaNixInterface.notice(recover ? 6675 : 6674, out);
    }

    /** Downloads (drive to box: 5384-5390) and uploads (box to drive: 5391-5397). */
    static void transfer(BoxCall c) throws Exception {
        boolean down = c.code <= 5390;
        String list = down ? "cddownloads" : "cduploads";
        JSONArray tasks = Box.arr(store(), list);
        int type = c.in.optInt("clouddrivetype");
        if (c.code == 5384 || c.code == 5391) {
            List<String> paths = c.list(down ? "clouddrivepath" : "stbpath"), dirs = c.list("isdir");
            for (int i = 0; i < paths.size(); i++) {
                File from = down ? new File(BoxBackups.drive(type), paths.get(i)) : Box.file(paths.get(i));
                File to = down ? new File(Box.dir(), "download/" + from.getName()) : new File(BoxBackups.drive(type), from.getName());
                JSONObject t = put(put(put(new JSONObject(), "taskid", "c" + store().optInt("nexttask", 1)), "isdir",
                        i < dirs.size() ? dirs.get(i) : "0"), "clouddrivetype", String.valueOf(type));
                put(store(), "nexttask", store().optInt("nexttask", 1) + 1);
                put(put(t, "stbpath", down ? Box.path(to) : paths.get(i)), "clouddrivepath", down ? paths.get(i) : "/" + from.getName());
                try {
                    Box.copy(from, to);
                    put(put(t, "status", BoxTransfers.DONE), "totalsize", String.valueOf(to.length()));
                } catch (Exception e) {
                    put(put(put(t, "status", BoxTransfers.FAILED), "totalsize", "0"), "errordetail", "no such file");
                }
                tasks.put(put(t, "cleartime", Box.now()));
            }
        } else if (c.code == 5387 || c.code == 5394) {
            // type 0: the given task ids; 1 running, 2 failed, 3 done: the whole group
            List<String> ids = c.list("taskid");
            String of = c.in.optString("type", "0");
            String group = "1".equals(of) ? BoxTransfers.RUNNING : "2".equals(of) ? BoxTransfers.FAILED : BoxTransfers.DONE;
            for (int i = tasks.length() - 1; i >= 0; i--) {
                JSONObject t = tasks.optJSONObject(i);
                if ("0".equals(of) ? ids.contains(t.optString("taskid")) : group.equals(t.optString("status"))) {
                    tasks.remove(i);
                }
            }
        }
        Box.save();
        int kind = (c.code - (down ? 5388 : 5395));
        String status = kind == 0 ? BoxTransfers.RUNNING : kind == 1 ? BoxTransfers.FAILED : kind == 2 ? BoxTransfers.DONE : null;
        JSONObject out = c.ok();
        int running = 0, fail = 0, done = 0, shown = 0;
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.optJSONObject(i);
            String s = t.optString("status");
            running += BoxTransfers.RUNNING.equals(s) ? 1 : 0;
            fail += BoxTransfers.FAILED.equals(s) ? 1 : 0;
            done += BoxTransfers.DONE.equals(s) ? 1 : 0;
            if (status == null ? i >= tasks.length() - c.list(down ? "clouddrivepath" : "stbpath").size() : status.equals(s)) {
                shown++;
                for (String k : new String[] {"isdir", "stbpath", "clouddrivepath", "status", "taskid", "cleartime", "totalsize",
                        "errordetail", "clouddrivetype"}) {
                    BoxCall.add(out, k, t.optString(k));
                }
                String size = BoxTransfers.DONE.equals(s) ? t.optString("totalsize") : "0";
                BoxCall.add(BoxCall.add(BoxCall.add(out, "downloadsize", size), "uploadsize", size), "speed", "0KB/s");
                BoxCall.add(out, "urlpath", down ? Box.url(Box.file(t.optString("stbpath"))) : t.optString("clouddrivepath"));
            }
        }
        put(put(put(out, "totalrunningcount", String.valueOf(running)), "totalfailcount", String.valueOf(fail)),
                "totalsuccesscount", String.valueOf(done));
        put(out, "currentcount", String.valueOf(shown));
        c.reply(out);
        if (c.code == 5384 || c.code == 5391) {
            out.remove("seq");
            ShadowCalvaNixInterface.notice(down ? 6676 : 6679, out);
        }
    }
}
