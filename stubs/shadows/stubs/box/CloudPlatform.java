/*
 * Stand-in for the cloud platform that libcalvanixSDK signs in to (a sign-in service): accounts are
 * kept in a local file (platform.json beside the box folder). Register, SMS code (the code goes to
 * the log, tag "calvanixSDK"), login, login by SMS, password reset and change, confirming a new
 * phone (update bindings), logout, and the notice that an account was closed. An account also
 * lists the boxes bound to it while it was logged in.
 */
package stubs.box;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;

final class CloudPlatform {
    private static final long SMS_VALID_MS = 5 * 60 * 1000;
    private static JSONObject data;
    /** The account this phone is logged in with, or null. */
    static String user;

    private CloudPlatform() {
    }

    static File file() {
        return new File(Box.dir().getParentFile(), "platform.json");
    }

    static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = file().exists() ? new JSONObject(Box.read(file())) : new JSONObject();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    static synchronized void save() {
        try {
            Files.write(file().toPath(), data().toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void reset() {
        data = null;
        user = null;
    }

    static void register() {
        ShadowCalvaNixInterface.register(CloudPlatform::smsCode, 8967);
        ShadowCalvaNixInterface.register(CloudPlatform::signUp, 8968);
        ShadowCalvaNixInterface.register(CloudPlatform::login, 8969, 8974);
        ShadowCalvaNixInterface.register(CloudPlatform::resetPassword, 8970);
        ShadowCalvaNixInterface.register(CloudPlatform::changePassword, 8971);
        ShadowCalvaNixInterface.register(CloudPlatform::confirmPhone, 8972);
        ShadowCalvaNixInterface.register(c -> user = null, 8973);
    }

    private static JSONObject account(BoxCall c) {
        return Box.obj(data(), "accounts").optJSONObject(c.in.optString("user"));
    }

    private static void smsCode(BoxCall c) throws Exception {
        sms(c.in.optString("user"));
        c.reply(c.ok());
    }

    /** Sends a fresh code by SMS to the phone (this platform's, or mCloud's for the box's login). */
    static void sms(String phone) throws Exception {
        String code = String.format("%06d", new Random().nextInt(1000000));
        put(Box.obj(data(), "sms"), phone, put(new JSONObject(), "code", code)
                .put("time", System.currentTimeMillis()));
        save();
        Log.i(ShadowCalvaNixInterface.TAG, "SMS to " + phone + ": code " + code);
    }

    /** The last SMS code sent to a phone (what the user reads on it), or null. */
    static String lastSms(String phone) {
        JSONObject sms = Box.obj(data(), "sms").optJSONObject(phone);
        return sms == null ? null : sms.optString("code");
    }

    /** Checks and uses up the request's SMS code: null when good, else the platform's error code. */
    private static String checkSms(BoxCall c) {
        return checkSms(c.in.optString("user"), c.in.optString("smscode"));
    }

    static String checkSms(String phone, String code) {
        JSONObject sms = Box.obj(data(), "sms").optJSONObject(phone);
        if (sms == null || !sms.optString("code").equals(code)) {
            return "14012";
        }
        Box.obj(data(), "sms").remove(phone);
        return System.currentTimeMillis() - sms.optLong("time") > SMS_VALID_MS ? "14011" : null;
    }

    private static void signUp(BoxCall c) throws Exception {
        String error = account(c) != null ? "13002" : checkSms(c);
        if (error == null) {
            put(Box.obj(data(), "accounts"), c.in.optString("user"), put(new JSONObject(), "password", c.in.optString("password"))
                    .put("terminal", ShadowCalvaNixInterface.terminal).put("boxes", new JSONArray()));
        }
        save();
        c.reply(c.fail(error == null ? "0" : error));
    }

    /** 8969 by password, 8974 by SMS code (which also confirms this phone). */
    private static void login(BoxCall c) {
        JSONObject account = account(c);
        boolean bySms = c.code == 8974;
        String error = account == null ? "13003" : bySms ? checkSms(c)
                : !account.optString("password").equals(c.in.optString("password")) ? "14021"
                : !account.optString("terminal").isEmpty() && !ShadowCalvaNixInterface.terminal.isEmpty()
                && !account.optString("terminal").equals(ShadowCalvaNixInterface.terminal) ? "14033" : null;
        JSONObject out;
        if (error == null) {
            user = c.in.optString("user");
            if (bySms) {
                put(account, "terminal", ShadowCalvaNixInterface.terminal);
            }
            out = c.fail(account.optJSONArray("boxes").length() == 0 ? "14032" : "0");
            if (bySms) {
                put(out, "password", account.optString("password"));
            }
        } else {
            out = c.fail(error);
        }
        save();
        c.reply(out);
    }

    private static void resetPassword(BoxCall c) {
        JSONObject account = account(c);
        String error = account == null ? "13003" : checkSms(c);
        if (error == null) {
            put(account, "password", c.in.optString("password"));
        }
        save();
        c.reply(c.fail(error == null ? "0" : error));
    }

    private static void changePassword(BoxCall c) {
        JSONObject account = account(c);
        String error = account == null ? "13003" : !account.optString("password").equals(c.in.optString("oldpassword")) ? "14022"
                : c.in.optString("oldpassword").equals(c.in.optString("password")) ? "14025" : null;
        if (error == null) {
            put(account, "password", c.in.optString("password"));
            save();
        }
        c.reply(c.fail(error == null ? "0" : error));
    }

    /** After a login from a new phone (14033): password and SMS code make this phone the account's. */
    private static void confirmPhone(BoxCall c) {
        JSONObject account = account(c);
        String error = account == null ? "13003" : !account.optString("password").equals(c.in.optString("password"))
                ? "14021" : checkSms(c);
        if (error == null) {
            put(account, "terminal", ShadowCalvaNixInterface.terminal);
        }
        save();
        c.reply(c.fail(error == null ? "0" : error));
    }

    /** Adds or removes a box in the logged-in account's list. */
    static void bindBox(String hcid, boolean bound) {
        JSONObject account = user == null ? null : Box.obj(data(), "accounts").optJSONObject(user);
        if (account != null) {
            JSONArray boxes = account.optJSONArray("boxes");
            for (int i = boxes.length() - 1; i >= 0; i--) {
                if (hcid.equals(boxes.optString(i))) {
                    boxes.remove(i);
                }
            }
            if (bound) {
                boxes.put(hcid);
            }
            save();
        }
    }

    static JSONArray boxes() {
        JSONObject account = user == null ? null : Box.obj(data(), "accounts").optJSONObject(user);
        return account == null ? new JSONArray() : account.optJSONArray("boxes");
    }

    /** The account is closed on the platform: it is removed and a phone logged in with it is told. */
    static void close(String phone) {
        Box.obj(data(), "accounts").remove(phone);
        save();
        if (phone.equals(user)) {
            user = null;
            ShadowCalvaNixInterface.notice(6678, put(put(put(new JSONObject(), "returncode", "0"), "useraccount", phone),
                    "hcid", Box.store().optString("hcid")));
        }
    }
}
