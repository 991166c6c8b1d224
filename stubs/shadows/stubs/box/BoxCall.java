/*
 * Stand-in for libcalvanixSDK's request handling: one request the app sent to the native SDK (a
 * message code with its JSON) and the replies the SDK sends back through the callback object that
 * the sending CalvaNixInterface holds.
 */
package stubs.box;

import com.calvanix.CalvaNixInterface;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BoxCall {
    /** Answers the requests of one or more codes (see ShadowCalvaNixInterface.register). */
    public interface Command {
        void run(BoxCall call) throws Exception;
    }

    public final CalvaNixInterface sdk;
    public final int code;
    public final JSONObject in;

    BoxCall(CalvaNixInterface sdk, int code, JSONObject in) {
        this.sdk = sdk;
        this.code = code;
        this.in = in;
    }

    public String seq() {
        return in.optString("seq");
    }

    /** A reply carrying returncode "0" and the request's seq. */
    public JSONObject ok() {
        return fail("0");
    }

    public JSONObject fail(String returnCode) {
        JSONObject out = Box.put(new JSONObject(), "returncode", returnCode);
        return in.has("seq") ? Box.put(out, "seq", seq()) : out;
    }

    public void reply(JSONObject out) {
        reply(code, out);
    }

    public void reply(int replyCode, JSONObject out) {
        send(sdk, replyCode, out);
    }

    static void send(CalvaNixInterface sdk, int code, JSONObject out) {
        if (sdk != null) {
            sdk.CallBackInfo(code, out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request's list under key: a JSON array, or one plain value. */
    public List<String> list(String key) {
        JSONArray a = in.optJSONArray(key);
        List<String> l = Box.toList(a);
        if (a == null && !in.optString(key).isEmpty()) {
            l.add(in.optString(key));
        }
        return l;
    }

    /** Adds value to the array under key of a list reply. */
    static JSONObject add(JSONObject out, String key, Object value) {
        Box.arr(out, key).put(value);
        return out;
    }
}
