/*
 * Stand-in for the HC100 box's device side as libcalvanixSDK reaches it: LAN search (the one box,
 * at 127.0.0.1), bind, login, unbind, device code, and the device settings (name, model, MAC,
 * version, disks and space, disk sleep, samba, master disk, download speed limit), read from and
 * written to the store beside the box folder.
 */
package stubs.box;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxDevice {
    private BoxDevice() {
    }

    static void register() {
        ShadowCalvaNixInterface.register(BoxDevice::search, 8962);
        ShadowCalvaNixInterface.register(BoxDevice::login, 8963);
        ShadowCalvaNixInterface.register(BoxDevice::bind, 8964);
        ShadowCalvaNixInterface.register(BoxDevice::unbind, 8966);
        ShadowCalvaNixInterface.register(c -> c.reply(copy(c.ok(), "modelname", "marketcode", "operatorcode")), 4375);
        ShadowCalvaNixInterface.register(c -> c.reply(copy(c.ok(), "versioncode", "versionname")), 4385);
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.ok(), "deviceid", store().optString("hcid"))), 4354);
        ShadowCalvaNixInterface.register(c -> c.reply(copy(c.ok(), "devicename")), 4367);
        ShadowCalvaNixInterface.register(c -> c.reply(copy(c.ok(), "devicemac")), 4380);
        ShadowCalvaNixInterface.register(c -> c.reply(put(space(c.ok()), "devicepath", "/dev/sda1")), 4355, 4378);
        ShadowCalvaNixInterface.register(BoxDevice::disks, 4353, 4371);
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.ok(), "diskname", Box.MOUNT)), 4373);
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.ok(), "state", store().optString("sleeptype", "0"))), 4356);
        ShadowCalvaNixInterface.register(c -> set(c, "sleeptype", "type", "sleeptimeout", "timeout"), 4357);
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.ok(), "state", "1".equals(store().optString("samba", "1")) ? "0" : "1")), 4359);
        ShadowCalvaNixInterface.register(c -> set(c, "samba", "type"), 4358);
        ShadowCalvaNixInterface.register(c -> c.reply(put(c.ok(), "speed", store().optInt("speed", -1))), 4874);
        ShadowCalvaNixInterface.register(c -> set(c, "speed", "speed"), 4873);
        ShadowCalvaNixInterface.register(BoxDevice::bindings, 5633);
        ShadowCalvaNixInterface.register(c -> set(c, "upgradeurl", "url"), 4376);
        ShadowCalvaNixInterface.register(c -> c.reply(c.fail(store().optString("upgradeurl").isEmpty() ? "-1" : "0")), 4377);
        ShadowCalvaNixInterface.register(c -> set(c, "picsize", "bigpicsize"), 9217);
        ShadowCalvaNixInterface.register(c -> {
            put(store(), "logging", "4391".equals(String.valueOf(c.code)));
            Box.save();
            c.reply(c.ok());
        }, 4382, 4391);
    }

    /** Stores the request's values (request key after each store key) and answers "0". */
    private static void set(BoxCall c, String... storeAndRequestKeys) {
        for (int i = 0; i < storeAndRequestKeys.length; i += 2) {
            put(store(), storeAndRequestKeys[i], c.in.opt(storeAndRequestKeys[i + 1]));
        }
        Box.save();
        if (c.code != 9217) {
            c.reply(copy(c.ok(), "speed"));
        }
    }

    private static JSONObject copy(JSONObject out, String... keys) {
        for (String k : keys) {
            if (store().has(k)) {
                put(out, k, store().opt(k));
            }
        }
        return out;
    }

    private static void search(BoxCall c) {
        JSONObject box = store(), out = c.ok();
        put(out, "totalcount", "1");
        BoxCall.add(out, "hcid", box.optString("hcid"));
        BoxCall.add(out, "stbname", box.optString("devicename"));
        BoxCall.add(out, "localip", "127.0.0.1");
        BoxCall.add(out, "linktype", "1");
        BoxCall.add(out, "mestatus", Box.obj(box, "bound").has(ShadowCalvaNixInterface.terminal) ? "1" : "0");
        c.reply(out);
    }

    private static boolean isBox(String hcid) {
        return store().optString("hcid").equals(hcid);
    }

    private static void login(BoxCall c) {
        JSONObject box = store();
        boolean byCode = c.in.has("devicecode");
        String code = byCode ? (box.optString("devicecode").equalsIgnoreCase(c.in.optString("devicecode")) ? "0" : "201101")
                : isBox(c.in.optString("hcid")) ? "0" : "202001";
        JSONObject out = put(c.fail(code), "hcid", "0".equals(code) ? box.optString("hcid") : c.in.optString("hcid"));
        if ("0".equals(code)) {
            put(Box.obj(box, "logins"), ShadowCalvaNixInterface.terminal, Box.now());
            Box.save();
            put(out, "versioncode", box.optString("versioncode"));
        }
        c.reply(out);
    }

    private static void bind(BoxCall c) {
        String hcid = c.in.optString("hcid");
        String code = isBox(hcid) || "127.0.0.1".equals(c.in.optString("ip")) ? "0" : "201004";
        if ("0".equals(code)) {
            hcid = store().optString("hcid");
            put(Box.obj(store(), "bound"), ShadowCalvaNixInterface.terminal, Box.now());
            CloudPlatform.bindBox(hcid, true);
            Box.save();
        }
        c.reply(put(c.fail(code), "hcid", hcid));
    }

    private static void unbind(BoxCall c) {
        String code = isBox(c.in.optString("hcid")) ? "0" : "201004";
        if ("0".equals(code)) {
            Box.obj(store(), "bound").remove(ShadowCalvaNixInterface.terminal);
            CloudPlatform.bindBox(store().optString("hcid"), false);
            Box.save();
        }
        c.reply(put(c.fail(code), "hcid", c.in.optString("hcid")));
    }

    /** The boxes bound to the logged-in account (this stand-in knows one box). */
    private static void bindings(BoxCall c) {
        JSONObject out = c.ok(), box = store();
        if (CloudPlatform.boxes().toString().contains("\"" + box.optString("hcid") + "\"")) {
            BoxCall.add(out, "deviceid", box.optString("hcid"));
            BoxCall.add(out, "devicename", box.optString("devicename"));
            BoxCall.add(out, "loginstatus", Box.obj(box, "logins").has(ShadowCalvaNixInterface.terminal) ? "1" : "0");
            BoxCall.add(out, "prevlogintime", Box.obj(box, "logins").optString(ShadowCalvaNixInterface.terminal));
            put(out, "hcid", box.optString("hcid"));
        } else {
            put(out, "deviceid", new JSONArray());
        }
        c.reply(out);
    }

    /** Space of the disk that holds the box folder, and what its media take. */
    static JSONObject space(JSONObject out) {
        File dir = Box.dir();
        long pic = 0, video = 0, music = 0, all = size(dir);
        for (Box.Media m : Box.media(null)) {
            if ("photo".equals(m.kind)) {
                pic += m.size;
            } else if ("video".equals(m.kind)) {
                video += m.size;
            } else {
                music += m.size;
            }
        }
        put(out, "mountpath", Box.MOUNT);
        put(out, "disktotalspace", String.valueOf(dir.getTotalSpace()));
        put(out, "diskfreespace", String.valueOf(dir.getUsableSpace()));
        put(out, "picspace", String.valueOf(pic));
        put(out, "videospace", String.valueOf(video));
        put(out, "musicspace", String.valueOf(music));
        return put(out, "otherspace", String.valueOf(all - pic - video - music));
    }

    private static long size(File f) {
        long n = f.isFile() ? f.length() : 0;
        File[] kids = f.listFiles();
        for (int i = 0; kids != null && i < kids.length; i++) {
            n += size(kids[i]);
        }
        return n;
    }

    /**
     * The disk list, in the shapes of both disk replies (list of devices, mounted disks). The box's
     * own disk is of type "0" unless the store's "disktype" names another.
     */
    private static void disks(BoxCall c) {
        boolean usb = Box.usb().isDirectory();
        JSONObject out = put(c.ok(), "totalcount", usb ? "2" : "1");
        for (int d = 0; d < (usb ? 2 : 1); d++) {
            File dir = d == 1 ? Box.usb() : Box.dir();
            String total = String.valueOf(dir.getTotalSpace()), free = String.valueOf(dir.getUsableSpace());
            String mount = d == 1 ? Box.USB : Box.MOUNT, uuid = d == 1 ? Box.USB_UUID : store().optString("diskuuid");
            for (String[] kv : new String[][] {{"devicepath", d == 1 ? "/dev/sdb1" : "/dev/sda1"}, {"mountpath", mount},
                    {"devicetype", d == 1 ? "2" : store().optString("disktype", "0")}, {"disktotalspace", total}, {"diskfreespace", free},
                    {"disklist", mount}, {"mountlist", mount}, {"deviceuuidlist", uuid}, {"multipartitionflag", "0"},
                    {"freespace", free}, {"totalspace", total}}) {
                BoxCall.add(out, kv[0], kv[1]);
            }
        }
        put(out, "masterdisk", Box.MOUNT);
        c.reply(put(out, "builtin", Box.MOUNT));
    }
}
