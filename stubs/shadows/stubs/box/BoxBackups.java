/*
 * Stand-in for the HC100 box's backup and download services as libcalvanixSDK reaches them:
 * STB-to-disk and STB-to-mCloud backup (the chosen box folders copied to the disk or to the mCloud
 * drive's folder, after the box's own mCloud login by SMS code), phone album auto-backup (a backup
 * now copies the watched phone folders into the box), contacts backup with vCard export, BT/JD offline download
 * tasks (the box fetches http(s) links; other links wait, as the box has no internet here), cloud
 * drive accounts, backup/recovery and transfers (each drive is a local folder, property
 * "clouddrive.dir", default target/clouddrive/<type>), and smart-home commands. What was asked is
 * recorded in the store beside the box folder and reported back.
 */
package stubs.box;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxBackups {
    private BoxBackups() {
    }

    static void register() {
        // STB -> disk
        ShadowCalvaNixInterface.register(c -> {
            set(c, "stb2disk", "prevbackuptime", "curbackuptime");
            if (c.in.optString("timingbackup").isEmpty()) {
                stb2disk(c);
            }
        }, 4262);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(record(c, "stb2disk"))), 4267);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(record(c, "stb2disk", "stopped", "stoptype"))), 4263);
        ShadowCalvaNixInterface.register(c -> report(c, "stb2disk", "dstdeviceuuid", Box.obj(Box.obj(store(), "records"), "stb2disk")
                .optString("dstdiskpath").startsWith(Box.USB) ? Box.USB_UUID : store().optString("diskuuid")), 4266);
        ShadowCalvaNixInterface.register(c -> set(c, "stb2disk", "folder", "folder"), 4360);
        // STB -> mCloud (the box's own mCloud login)
        ShadowCalvaNixInterface.register(c -> {
            set(c, "stb2cloud", "prevbackuptime", "curbackuptime");
            stb2cloud(c);
        }, 4270);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(record(c, "stb2cloud"))), 4273);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(record(c, "stb2cloud", "stopped", "stoptype"))), 4271);
        ShadowCalvaNixInterface.register(c -> {
            JSONObject records = Box.obj(store(), "records"), login = records.optJSONObject("mcloud"); // the box's mCloud login
            report(c, "stb2cloud", "prevsuccesscount", String.valueOf(Box.obj(records, "stb2cloud").optInt("prevsuccesscount")),
                    "username", login == null ? "" : login.optString("username"));
        }, 4272);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(c.in.optString("username").isEmpty()
                || c.in.optString("password").isEmpty() ? "-1" : record(c, "mcloud"))), 4274);
        // mCloud's SMS login: 4277 has a code sent to the number, 4278 logs in with it
        ShadowCalvaNixInterface.register(c -> {
            String user = c.in.optString("username"), error = user.isEmpty() ? "-1" : CloudPlatform.checkSms(user, c.in.optString("smscode"));
            c.reply(c.fail(error == null ? record(c, "mcloud") : error));
        }, 4278);
        ShadowCalvaNixInterface.register(c -> {
            if (!c.in.optString("username").isEmpty()) {
                CloudPlatform.sms(c.in.optString("username"));
            }
            c.reply(c.fail(c.in.optString("username").isEmpty() ? "-1" : "0"));
        }, 4277);
        ShadowCalvaNixInterface.register(c -> {
            Box.obj(store(), "records").remove("mcloud");
            Box.save();
            c.reply(c.ok());
        }, 4275);
        // the mCloud drive folder's file system, in megabytes
        ShadowCalvaNixInterface.register(c -> c.reply(put(put(c.ok(), "disksize", String.valueOf(drive(2).getTotalSpace() >> 20)),
                "diskfreesize", String.valueOf(drive(2).getUsableSpace() >> 20))), 4276);
        // phone album auto-backup
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.fail(record(c, "autobackup")), "backupid", "1")), 8705);
        ShadowCalvaNixInterface.register(c -> {
            Box.obj(store(), "records").remove("autobackup");
            Box.save();
            c.reply(c.ok());
        }, 8706);
        ShadowCalvaNixInterface.register(BoxBackups::autoBackupInfo, 8707);
        ShadowCalvaNixInterface.register(c -> {
            c.reply(put(c.fail(record(c, "wifibackup")), "enable", c.in.optString("enable")));
            if ("1".equals(c.in.optString("enable"))) {
                backupNow(c); // switched on, the box backs up what is new at once
            }
        }, 8708);
        ShadowCalvaNixInterface.register(BoxBackups::backupNow, 8709, 8711);
        ShadowCalvaNixInterface.register(c -> c.reply(progress(c.ok())), 8710);
        // contacts
        ShadowCalvaNixInterface.register(BoxBackups::contacts, 5121, 5122, 5123, 5124, 5125);
        // BT and JD offline downloads
        ShadowCalvaNixInterface.register(BoxBackups::offline, 4609, 4610, 4611, 4865, 4866, 4867, 4868, 4869, 4871, 4872);
        // the JD downloader names the master disk by a label ("sda1", so "sda1:/movie/" is its folder movie)
        ShadowCalvaNixInterface.register(c -> c.reply(BoxCall.add(BoxCall.add(c.ok(), "jdpath", Box.MOUNT.substring(Box.MOUNT.lastIndexOf('/') + 1)),
                "jdabspath", Box.MOUNT + "/")), 4870);
        // cloud drives
        ShadowCalvaNixInterface.register(BoxCloudDrives::account, 5377, 5378, 5379, 5380, 5381, 5382, 5383);
        ShadowCalvaNixInterface.register(BoxCloudDrives::transfer, 5384, 5385, 5386, 5387, 5388, 5389, 5390, 5391, 5392, 5394,
                5395, 5396, 5397);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(record(c, "smarthome"))), 5635);
    }

    /** Keeps the request under name (plus key := the request's value of from); returns "0". */
    static String record(BoxCall c, String name, String... keyFrom) {
        JSONObject r = Box.obj(Box.obj(store(), "records"), name);
        for (Iterator<String> it = c.in.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"seq".equals(k) && !"cmd".equals(k)) {
                put(r, k, c.in.opt(k));
            }
        }
        for (int i = 0; i < keyFrom.length; i += 2) {
            put(r, keyFrom[i], c.in.has(keyFrom[i + 1]) ? c.in.opt(keyFrom[i + 1]) : Box.now());
        }
        put(r, "time", Box.now());
        Box.save();
        return "0";
    }

    private static void set(BoxCall c, String name, String key, String from) {
        record(c, name, key, from);
        JSONObject out = c.ok();
        c.reply(put(out, "prevbackuptime", Box.obj(Box.obj(store(), "records"), name).optString("prevbackuptime")));
    }

    private static void report(BoxCall c, String name, String... keyValue) {
        JSONObject r = Box.obj(store(), "records").optJSONObject(name), out = c.ok();
        for (Iterator<String> it = r == null ? new JSONObject().keys() : r.keys(); it.hasNext(); ) {
            String k = it.next();
            put(out, k, String.valueOf(r.opt(k)));
        }
        put(out, "status", out.optString("status", "stb2disk".equals(name) ? "3" : "1")); // "0" is running, to mCloud "1" stopped
        if (out.optString("timingbackupstatus").isEmpty()) {
            put(out, "timingbackupstatus", "0"); // no schedule
        }
        for (int i = 0; i < keyValue.length; i += 2) {
            put(out, keyValue[i], keyValue[i + 1]);
        }
        c.reply(out);
    }

    /** Backs the chosen box folders up to the disk asked, into HCBackup-<time>, telling the progress as it goes. */
    private static void stb2disk(BoxCall c) throws Exception {
        List<String> folders = Box.toList(c.in.optJSONArray("srcpathname"));
        String dst = c.in.optString("dstdiskpath") + "/HCBackup-" + Box.now().replaceAll("\\D", "");
        for (int i = 0; i < folders.size(); i++) {
            File from = Box.file(folders.get(i));
            Box.copy(from, new File(Box.file(dst), from.getName()));
            ShadowCalvaNixInterface.notice(6662, put(put(put(put(new JSONObject(), "returncode", "0"), "status", "0"),
                    "currentnum", String.valueOf(i + 1)), "sum", String.valueOf(folders.size())));
        }
        put(put(Box.obj(Box.obj(store(), "records"), "stb2disk"), "dstdiskpath", dst), "status", "3"); // done
        Box.save();
    }

    /** Backs the chosen box folders up to the mCloud drive, into HCBackup-<time>, telling the progress as it goes. */
    private static void stb2cloud(BoxCall c) throws Exception {
        List<String> folders = Box.toList(c.in.optJSONArray("srcpathname"));
        File dst = new File(drive(2), "HCBackup-" + Box.now().replaceAll("\\D", ""));
        long files = 0;
        for (int i = 0; i < folders.size(); i++) {
            File from = Box.file(folders.get(i)), to = new File(dst, from.getName());
            Box.copy(from, to);
            long[] copied = count(to);
            files += copied[0];
            ShadowCalvaNixInterface.notice(6665, put(put(put(put(put(new JSONObject(), "returncode", "0"), "status", "0"),
                    "currentnum", String.valueOf(i + 1)), "sum", String.valueOf(folders.size())), "curbackupspeed", String.valueOf(copied[1])));
        }
        put(Box.obj(Box.obj(store(), "records"), "stb2cloud"), "prevsuccesscount", files);
        Box.save();
    }

    /** The files under f (or f, a file): how many, and their bytes. */
    static long[] count(File f) {
        File[] kids = f.listFiles();
        long[] n = {kids == null && f.isFile() ? 1 : 0, kids == null ? f.length() : 0};
        for (int i = 0; kids != null && i < kids.length; i++) {
            long[] k = count(kids[i]);
            n[0] += k[0];
            n[1] += k[1];
        }
        return n;
    }

    // ---- phone album auto-backup ----

    /** The auto-backup settings, as lists (this box keeps one: id "1"). */
    private static void autoBackupInfo(BoxCall c) throws Exception {
        JSONObject r = Box.obj(store(), "records").optJSONObject("autobackup"), out = c.ok();
        for (String k : new String[] {"backupid", "monitorfolder", "lastbackuptime", "backenable"}) {
            put(out, k, new JSONArray());
        }
        if (r != null) {
            BoxCall.add(BoxCall.add(out, "backupid", "1"), "backenable", "1");
            String last = r.optString("lastbackuptime"); // kept as the progress notices tell it; here in epoch seconds
            BoxCall.add(out, "lastbackuptime", last.isEmpty() ? "" : String.valueOf(Box.seconds(last)));
            JSONArray watched = r.optJSONArray("monitorfolder"), folders = new JSONArray().put(""); // the box lists an empty entry besides the folders
            for (int i = 0; watched != null && i < watched.length(); i++) {
                folders.put(watched.get(i));
            }
            put(out, "monitorfolder", folders);
        }
        c.reply(out);
    }

    /** Copies the photos and videos of the watched phone folders not yet backed up into the backup folder. */
    private static void backupNow(BoxCall c) throws Exception {
        JSONObject r = Box.obj(store(), "records").optJSONObject("autobackup");
        int ok = 0, failed = 0, total = 0;
        String last = "";
        File dst = r == null ? null : Box.file(r.optString("backupfolder").isEmpty() ? Box.MOUNT + "/photo" : r.optString("backupfolder"));
        JSONArray done = Box.arr(store(), "backedup");
        for (String folder : r == null ? new ArrayList<String>() : Box.toList(r.optJSONArray("monitorfolder"))) {
            File[] photos = new File(folder).listFiles(f -> f.isFile() && !"file".equals(Box.kind(f.getName()))
                    && !"music".equals(Box.kind(f.getName())));
            for (int i = 0; photos != null && i < photos.length; i++) {
                if (done.toString().contains(JSONObject.quote(photos[i].getPath()))) {
                    continue;
                }
                total++;
                try {
                    Box.copy(photos[i], new File(dst, photos[i].getName()));
                    put(Box.obj(store(), "uploaded"), Box.rel(new File(dst, photos[i].getName())), Box.now());
                    done.put(photos[i].getPath());
                    last = photos[i].getPath();
                    ok++;
                } catch (Exception e) {
                    failed++;
                }
            }
        }
        if (r != null) {
            put(r, "lastbackuptime", Box.now());
        }
        JSONObject p = Box.obj(store(), "backupprogress");
        put(put(put(put(p, "filenumok", String.valueOf(ok)), "filenumfail", String.valueOf(failed)), "totalfiles", String.valueOf(total)),
                "backupingfile", last);
        Box.save();
        if (c.code != 8708) {
            c.reply(progress(put(c.fail(dst == null ? "-1" : "0"), "lastbackuptime", r == null ? "" : r.optString("lastbackuptime"))));
        }
        ShadowCalvaNixInterface.notice(8720, progress(put(put(new JSONObject(), "returncode", "0"), "lastbackuptime",
                r == null ? "" : r.optString("lastbackuptime"))));
    }

    private static JSONObject progress(JSONObject out) {
        JSONObject p = Box.obj(store(), "backupprogress");
        for (String k : new String[] {"filenumok", "filenumfail", "totalfiles", "backupingfile"}) {
            put(out, k, p.optString(k, "backupingfile".equals(k) ? "" : "0"));
        }
        put(out, "rate", "100");
        put(out, "status", "0");
        return put(out, "hcid", store().optString("hcid"));
    }

    // ---- contacts ----

    private static void contacts(BoxCall c) throws Exception {
        String account = c.in.optString("account");
        JSONObject all = Box.obj(store(), "contacts"), mine = all.optJSONObject(account);
        JSONObject out = put(c.ok(), "account", account);
        if (c.code == 5122) {
            mine = put(put(new JSONObject(), "data", c.in.optJSONArray("data")), "updatetime", Box.now());
            put(all, account, mine);
        } else if (c.code == 5125) {
            all.remove(account);
            new File(Box.dir(), "contacts/" + account + ".vcf").delete();
            mine = null;
        } else if (c.code == 5124 && mine != null) {
            File vcf = new File(Box.dir(), "contacts/" + account + ".vcf");
            vcf.getParentFile().mkdirs();
            Files.write(vcf.toPath(), vcard(mine.optJSONArray("data")).getBytes(StandardCharsets.UTF_8));
            put(out, "vcfpath", Box.path(vcf));
        } else if (c.code == 5124) {
            out = c.fail("-1");
        }
        Box.save();
        JSONArray data = mine == null ? new JSONArray() : mine.optJSONArray("data");
        put(put(out, "contactscnt", String.valueOf(data.length())), "status", "0"); // "0": no backup running
        put(out, "updatetime", mine == null ? "" : mine.optString("updatetime"));
        File vcf = new File(Box.dir(), "contacts/" + account + ".vcf");
        if (vcf.exists()) {
            put(out, "vcfpath", Box.path(vcf));
        }
        c.reply(c.code == 5123 ? put(out, "data", data) : out);
    }

    /** vCard 3.0 of the backed-up contacts (mimetype 0 phones, 1 e-mail, 2 address, 3 IM, 4 web). */
    static String vcard(JSONArray data) {
        String[] props = {"TEL", "EMAIL", "ADR", "IMPP", "URL"};
        StringBuilder v = new StringBuilder();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject p = data.optJSONObject(i);
            v.append("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:").append(p.optString("fullname")).append("\r\n");
            String[][] simple = {{"NICKNAME", "nickname"}, {"ORG", "org"}, {"NOTE", "note"}};
            for (String[] s : simple) {
                if (!p.optString(s[1]).isEmpty()) {
                    v.append(s[0]).append(':').append(p.optString(s[1])).append("\r\n");
                }
            }
            JSONArray ext = p.optJSONArray("extend");
            for (int j = 0; ext != null && j < ext.length(); j++) {
                JSONObject e = ext.optJSONObject(j);
                int type = e.optInt("mimetype");
                if (type >= 0 && type < props.length) {
                    v.append(props[type]).append(";TYPE=").append(e.optString("subtype"));
                    if (!e.optString("customname").isEmpty()) {
                        v.append(";X-LABEL=").append(e.optString("customname"));
                    }
                    v.append(':').append(e.optString("info")).append("\r\n");
                }
            }
            v.append("END:VCARD\r\n");
        }
        return v.toString();
    }

    // ---- BT and JD offline downloads ----

    /** Raw task states: 8 waiting, 0 downloading, 9 paused, 11 done, 12 failed. */
    private static void offline(BoxCall c) throws Exception {
        JSONArray tasks = Box.arr(store(), "offline");
        List<String> ids = c.list(c.in.has("task") ? "task" : "taskid");
        ids.replaceAll(id -> id.replaceFirst("_\\d+$", "")); // the JD screens name a task "<taskid>_<state>"
        switch (c.code) {
            case 4610:
            case 4865:
            case 4871:
            case 4872: {
                List<String> urls = c.code == 4610 ? c.list("downloadfilepath") : c.list("url");
                List<String> names = c.list("filename");
                String dst = c.in.optString(c.code == 4610 ? "dstfilepath" : "dstpath", Box.MOUNT + "/download")
                        .replaceFirst("^[^/]+:/", Box.MOUNT + "/").replaceFirst("/$", "");
                for (int i = 0; i < urls.size(); i++) {
                    String name = i < names.size() && !names.get(i).isEmpty() ? names.get(i)
                            : urls.get(i).substring(urls.get(i).lastIndexOf('/') + 1);
                    JSONObject t = put(put(put(new JSONObject(), "taskid", "j" + store().optInt("nexttask", 1)), "url", urls.get(i)),
                            "name", name);
                    put(store(), "nexttask", store().optInt("nexttask", 1) + 1);
                    put(put(put(t, "path", dst + "/" + name), "bt", c.code == 4610), "state", 8);
                    tasks.put(t);
                    fetch(t);
                }
                break;
            }
            case 4611:
            case 4867:
            case 4868:
            case 4869: {
                String action = c.code == 4611 ? c.in.optString("action") : c.code == 4867 ? "2" : c.code == 4868 ? "0" : "1";
                for (int i = tasks.length() - 1; i >= 0; i--) {
                    JSONObject t = tasks.optJSONObject(i);
                    if ((ids.isEmpty() && "-1".equals(c.in.optString("totalcount")) || ids.contains(t.optString("taskid")))) {
                        if ("2".equals(action)) {
                            tasks.remove(i);
                            if ("1".equals(c.in.optString("deletefile")) && Box.file(t.optString("path")) != null) {
                                Box.file(t.optString("path")).delete();
                            }
                        } else if (t.optInt("state") != 11) {
                            put(t, "state", "0".equals(action) ? 9 : 8);
                            if ("1".equals(action)) {
                                fetch(t);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        Box.save();
        JSONObject out = c.ok();
        if (c.code == 4609) {
            out = bt(out, tasks);
        } else if (c.code == 4866) {
            out = jd(out, tasks, c.in.optInt("type"), c.in.optInt("pos"), c.in.optInt("number", 100));
        }
        c.reply(out);
    }

    /** The box fetches http(s) links into the task's box path; others stay waiting. */
    private static void fetch(JSONObject t) {
        String url = t.optString("url");
        File to = Box.file(t.optString("path"));
        if (!url.startsWith("http") || to == null) {
            return;
        }
        try (InputStream in = new URL(url).openStream()) {
            to.getParentFile().mkdirs();
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            put(put(put(t, "state", 11), "size", to.length()), "done", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            put(put(t, "state", 12), "fail", 1);
        }
    }

    private static JSONObject bt(JSONObject out, JSONArray tasks) {
        int n = 0;
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.optJSONObject(i);
            if (t.optBoolean("bt")) {
                n++;
                BoxCall.add(out, "taskid", t.optString("taskid"));
                BoxCall.add(out, "programtitle", t.optString("name"));
                BoxCall.add(out, "status", String.valueOf(t.optInt("state")));
                BoxCall.add(out, "downloadrate", t.optInt("state") == 11 ? "100" : "0");
                BoxCall.add(out, "filesize", String.valueOf(t.optLong("size")));
                BoxCall.add(out, "downloadblocknum", String.valueOf(t.optInt("state") == 11 ? t.optLong("size") : 0));
            }
        }
        return put(out, "totalcount", String.valueOf(n));
    }

    /** JD tasks from pos: type 1 finished, 0 the others. */
    private static JSONObject jd(JSONObject out, JSONArray tasks, int type, int pos, int number) {
        int dl = 0, complete = 0, shown = 0;
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.optJSONObject(i);
            boolean finished = t.optInt("state") == 11;
            dl += finished ? 0 : 1;
            complete += finished ? 1 : 0;
            if (finished == (type == 1) && (finished ? complete : dl) > pos && shown < number) {
                shown++;
                BoxCall.add(out, "jdtaskid", t.optString("taskid"));
                BoxCall.add(out, "jdname", t.optString("name"));
                BoxCall.add(out, "jdstate", t.optInt("state"));
                BoxCall.add(out, "jdspeed", 0L);
                BoxCall.add(out, "jdsize", t.optLong("size"));
                BoxCall.add(out, "jdprogress", finished ? 10000 : 0);
                BoxCall.add(out, "jdcompletetime", t.optLong("done"));
                BoxCall.add(out, "jdfailcode", t.optInt("fail"));
                BoxCall.add(out, "jdpath", t.optString("path"));
            }
        }
        return put(put(put(out, "dlnum", String.valueOf(dl)), "completenum", String.valueOf(complete)), "retnum", String.valueOf(shown));
    }

    /** The local folder standing in for a cloud drive (0 Baidu, 1 Tianyi, 2 mCloud). */
    static File drive(int type) {
        File dir = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), String.valueOf(type)).getAbsoluteFile();
        dir.mkdirs();
        return dir;
    }
}
