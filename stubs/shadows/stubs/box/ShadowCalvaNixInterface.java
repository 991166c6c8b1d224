/*
 * Stand-in for the native home-cloud SDK libcalvanixSDK behind com.calvanix.CalvaNixInterface (the
 * HC100 box on the LAN and the cloud platform), as a Robolectric shadow: registered in
 * robolectric.properties, it takes the native methods; System.loadLibrary is skipped. Each request
 * is answered later on the main looper, as the SDK answers from its own thread, through
 * CalvaNixInterface.CallBackInfo of the instance that sent it. The work is done on the box folder
 * (Box), the platform's accounts (CloudPlatform) and the store beside them.
 * Replies come under the request's code; the native calls answer under the MSG_* result codes
 * (search 8962, box login 8963, bind 8964, unbind 8966, platform 8967-8974). RemoteAccess
 * downloads report on 8207 (with "msgid", the request's code), FileUpload tasks on 8458; notices:
 * 8975 box gone, 6678 account closed, 6674/6675 drive backup/recovery, 6676/6679 drive transfers,
 * 8720 album backup. While the phone reports its network down, search and box login fail. Tests run
 * the main looper (e.g. shadowOf(getMainLooper()).idle()) to get them. While its debug log is on
 * (HCLogStartWrite), the SDK writes each request into calvanixsdk.log in the folder HCLogSetOpt named.
 */
package stubs.box;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvanix.CalvaNixInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(CalvaNixInterface.class)
public class ShadowCalvaNixInterface {
    static final String TAG = "calvanixSDK";
    private static final Map<Integer, BoxCall.Command> COMMANDS = new HashMap<>();
    /** The instance the app set up with HCEnvInit: it gets the box's and platform's notices. */
    static CalvaNixInterface app;
    static String terminal = "", userPath = "";
    /** The phone's network is down (NotifyNetworkState): the box cannot be found or reached. */
    static boolean offline;
    private static File logDir, log;

    static {
        BoxDevice.register();
        CloudPlatform.register();
        BoxMedia.register();
        BoxFiles.register();
        BoxTransfers.register();
        BoxBackups.register();
        BoxProxy.register();
    }

    @RealObject
    private CalvaNixInterface real;

    /**
     * Lets another stand-in answer codes of its own: its handler class (best in this package, to
     * use Box's helpers) gets one registration line in the static block above.
     */
    public static void register(BoxCall.Command command, int... codes) {
        for (int code : codes) {
            COMMANDS.put(code, command);
        }
    }

    /** Sends a notice (a message the SDK raises by itself) to the app. */
    public static void notice(int code, JSONObject body) {
        new Handler(Looper.getMainLooper()).post(() -> BoxCall.send(app, code, body));
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void HCEnvInit(String appKey, String version, String osVersion, String userPath, String logPath, int productCode) {
        app = real;
        terminal = appKey == null ? "" : appKey;
        ShadowCalvaNixInterface.userPath = userPath == null ? "" : userPath;
        Log.i(TAG, "init terminal " + terminal + ", platform " + logPath);
    }

    @Implementation
    protected void SendMessage(int code, String body) {
        request(code, body);
    }

    @Implementation
    protected void RemoteAccess(int code, String body) {
        request(code, body);
    }

    @Implementation
    protected void FileUpload(int code, String body) {
        request(code, body);
    }

    @Implementation
    protected void SetSDKCfg(int key, String value) {
        request(key, value);
    }

    @Implementation
    protected void HCLogSetOpt(String path, int level) {
        logDir = new File(path);
    }

    @Implementation
    protected void HCLogStartWrite() {
        log = logDir == null ? null : new File(logDir, "calvanixsdk.log");
        write("log started");
    }

    @Implementation
    protected void HCLogStopWrite() {
        write("log stopped");
        log = null;
    }

    private static void write(String line) {
        try {
            if (log != null) {
                Files.write(log.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
        } catch (IOException e) {
            Log.w(TAG, "log not written", e);
        }
    }

    @Implementation
    protected void SetCellularDataTranferStatus(int status) {
        Box.put(Box.store(), "cellular", status);
        Box.save();
    }

    @Implementation
    protected void HCDeviceSeek() {
        request(8962, "{}");
    }

    @Implementation
    protected void HCDeviceLogin(String hcid, String seq) {
        request(8963, json("hcid", hcid, "seq", seq));
    }

    @Implementation
    protected void HCDeviceLoginByDeviceCode(String deviceCode) {
        request(8963, json("devicecode", deviceCode));
    }

    @Implementation
    protected void HCDeviceBind(String hcid, String name, String ip, int port, int httpsPort, String seq, String deviceId) {
        request(8964, json("hcid", hcid, "devicename", name, "ip", ip, "seq", seq, "deviceid", deviceId));
    }

    @Implementation
    protected void DeviceUnbind(String seq, String hcid) {
        request(8966, json("seq", seq, "hcid", hcid));
    }

    @Implementation
    protected void HCPlatFormGetSmsCode(String user) {
        request(8967, json("user", user));
    }

    @Implementation
    protected void HCPlatFormRegister(String user, String smsCode, String password) {
        request(8968, json("user", user, "smscode", smsCode, "password", password));
    }

    @Implementation
    protected void HCPlatFormLogin(String user, String password) {
        request(8969, json("user", user, "password", password));
    }

    @Implementation
    protected void HCPlatFormResetPwd(String user, String smsCode, String password) {
        request(8970, json("user", user, "smscode", smsCode, "password", password));
    }

    @Implementation
    protected void HCPlatFormModifyPwd(String user, String oldPassword, String newPassword) {
        request(8971, json("user", user, "oldpassword", oldPassword, "password", newPassword));
    }

    @Implementation
    protected void HCPlatformUpdateAllBindings(String user, String password, String smsCode) {
        request(8972, json("user", user, "password", password, "smscode", smsCode));
    }

    @Implementation
    protected void HCPlatFormLogout() {
        request(8973, "{}");
    }

    @Implementation
    protected void HCPlatFormLoginBySms(String user, String smsCode) {
        request(8974, json("user", user, "smscode", smsCode));
    }

    @Implementation
    protected void NotifyNetworkState(int network, int quality, String address) {
        if (quality == 0 && !offline) {
            Box.disconnect();
        }
        offline = quality == 0;
    }

    @Implementation
    protected int LocalLogin(int port) {
        return 0;
    }

    @Implementation
    protected int LoginByAddr(String address, int port) {
        return 0;
    }

    private static String json(String... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Box.put(o, keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return o.toString();
    }

    private void request(int code, String body) {
        Log.i(TAG, "request " + code + " " + body);
        write("request " + code + " " + body);
        if (code < 10000) {
            app = real;
        }
        CalvaNixInterface sdk = real;
        new Handler(Looper.getMainLooper()).post(() -> {
            BoxCall.Command command = COMMANDS.get(code);
            if (offline && (code == 8962 || code == 8963)) {
                command = c -> c.reply(c.fail("-1"));
            }
            if (command == null) {
                Log.w(TAG, "no answer for " + code);
                return;
            }
            BoxCall call = null;
            try {
                call = new BoxCall(sdk, code, new JSONObject(body == null || body.isEmpty() ? "{}" : body));
                command.run(call);
            } catch (Exception e) {
                Log.e(TAG, "request " + code + " failed", e);
                if (call != null) {
                    call.reply(call.fail("-1"));
                }
            }
        });
    }
}
