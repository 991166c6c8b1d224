package com.talletia.xinghomecloud.xhcc.sdk.callback;

import android.os.Message;
import android.text.TextUtils;

import com.calvanix.CalvaNixInterface;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudDriveMessageHandler;
import com.talletia.xinghomecloud.xhcc.sdk.interf.DeviceSearchManager;
import com.talletia.xinghomecloud.xhcc.sdk.interf.ResponseListener2;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for native callbacks. It parses the argument as JSON, checks returncode first, then
 * routes by msgId. Most ids go to the handler method named after the same number.
 */
public class CloudCallbackDispatcher implements CalvaNixInterface.CalvaNixCallBack {
    /**
     * Both listeners are static, so every instance shares them and the last setListeners() call
     * replaces them for all.
     */
    private static ResponseListener2 handler = null;
    private static CloudCallback callback = null;
    private static final String TAG = CloudCallbackDispatcher.class.getSimpleName();

    /**
     * Both arguments must be non-null for any callback to be processed; passing null to either one
     * stops all dispatch.
     */
    public static void setListeners(CloudDriveMessageHandler handler, DeviceSearchManager callback) {
        CloudCallbackDispatcher.handler =  handler;
        CloudCallbackDispatcher.callback =  callback;
    }

    /**
     * Runs on whatever thread calls it, and handler methods are invoked directly on that same
     * thread.
     */
    @Override
    public void CallBackInfo(int msgId, String argument) {
        // Every callback is logged, including ones dropped by the checks below.
        LogEx.w(TAG, "msg = " + msgId + "; cloud callback = " + argument);

        // Callbacks that arrive before both listeners are set are dropped, not queued.
        if (handler == null || callback == null) {
            return;
        }

        try {
            // A null or empty argument dispatches nothing, even for ids such as 6672 that never
            // read the payload.
            if (!TextUtils.isEmpty(argument)) {
                // A non-JSON argument throws here and is caught below, so nothing is dispatched
                // for it.
                JSONObject callBackInfoJson2 = new JSONObject(argument);

                // This check runs before msgId routing, so the four codes below override any
                // msgId. Other returncode values fall through to the switch, with returncode still
                // in the JSON.
                if (callBackInfoJson2.has("returncode")) {
                    // Android's org.json coerces a numeric returncode to text, so the comparisons
                    // below match whether it arrives as a number or a string.
                    String returnCode = callBackInfoJson2.getString("returncode");

                    // Known error return codes are forwarded as UI messages instead of being dispatched
                    Message msg = Message.obtain();

                    // equals() needs an exact match, so a value such as "-1201.0" or one with
                    // spaces falls through to the switch.
                    if (returnCode.equals("-1201")) {
                        msg.what = 242;
                        // Only the what code is set and no JSON is attached; the handler never
                        // sees these callbacks.
                        AppUtils.dispatchMessage(msg, new String[0]);
                        // Returning here skips the msgId switch entirely for this callback.
                        return;
                    } else if (returnCode.equals("-1005")) {
                        msg.what = 243;
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    } else if (returnCode.equals("-1300")) {
                        msg.what = 244;
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    } else if (returnCode.equals("-1301")) {
                        msg.what = 245;
                        AppUtils.dispatchMessage(msg, new String[0]);
                        return;
                    }
                }

                // Ids with no case fall to default and are ignored after the log line above.
                switch (msgId) {
                    case 4097:
                        handler.onMessage4097(callBackInfoJson2);
                        break;
                    case 4098:
                        handler.onMessage4098(callBackInfoJson2);
                        break;
                    case 4099:
                        handler.onMessage4099(callBackInfoJson2);
                        break;
                    case 4114:
                        handler.onMessage4114(callBackInfoJson2);
                        break;
                    case 4115:
                        handler.onMessage4115(callBackInfoJson2);
                        break;
                    case 4117:
                        handler.onMessage4117(callBackInfoJson2);
                        break;
                    case 4118:
                        handler.onMessage4118(callBackInfoJson2);
                        break;
                    case 4121:
                        handler.onMessage4121(callBackInfoJson2);
                        break;
                    case 4122:
                        handler.onMessage4122(callBackInfoJson2);
                        break;
                    case 4123:
                        handler.onMessage4123(callBackInfoJson2);
                        break;
                    case 4129:
                        handler.onMessage4129(callBackInfoJson2);
                        break;
                    case 4130:
                        handler.onMessage4130(callBackInfoJson2);
                        break;
                    case 4131:
                        handler.onMessage4131(callBackInfoJson2);
                        break;
                    case 4132:
                        handler.onMessage4132(callBackInfoJson2);
                        break;
                    case 4133:
                        handler.onMessage4133(callBackInfoJson2);
                        break;
                    case 4134:
                        handler.onMessage4134(callBackInfoJson2);
                        break;
                    case 4135:
                        handler.onMessage4135(callBackInfoJson2);
                        break;
                    case 4136:
                        handler.onMessage4136(callBackInfoJson2);
                        break;
                    case 4137:
                        handler.onMessage4137(callBackInfoJson2);
                        break;
                    case 4138:
                        handler.onMessage4138(callBackInfoJson2);
                        break;
                    case 4193:
                        handler.onMessage4193(callBackInfoJson2);
                        break;
                    case 4196:
                        handler.onMessage4196(callBackInfoJson2);
                        break;
                    case 4198:
                        handler.onMessage4198(callBackInfoJson2);
                        break;
                    case 4225:
                        handler.onMessage4225(callBackInfoJson2);
                        break;
                    case 4226:
                        handler.onMessage4226(callBackInfoJson2);
                        break;
                    case 4227:
                        handler.onMessage4227(callBackInfoJson2);
                        break;
                    case 4257:
                        handler.onMessage4257(callBackInfoJson2);
                        break;
                    case 4258:
                        handler.onMessage4258(callBackInfoJson2);
                        break;
                    case 4259:
                        handler.onMessage4259(callBackInfoJson2);
                        break;
                    case 4261:
                        handler.onMessage4261(callBackInfoJson2);
                        break;
                    case 4262:
                        handler.onMessage4262(callBackInfoJson2);
                        break;
                    case 4263:
                        handler.onMessage4263(callBackInfoJson2);
                        break;
                    case 4264:
                        handler.onMessage4264(callBackInfoJson2);
                        break;
                    case 4265:
                        handler.onMessage4265(callBackInfoJson2);
                        break;
                    case 4266:
                        handler.onMessage4266(callBackInfoJson2);
                        break;
                    case 4268:
                        handler.onMessage4268(callBackInfoJson2);
                        break;
                    case 4269:
                        handler.onMessage4269(callBackInfoJson2);
                        break;
                    case 4270:
                        handler.onMessage4270(callBackInfoJson2);
                        break;
                    case 4271:
                        handler.onMessage4271(callBackInfoJson2);
                        break;
                    case 4272:
                        handler.onMessage4272(callBackInfoJson2);
                        break;
                    case 4274:
                        handler.onMessage4274(callBackInfoJson2);
                        break;
                    case 4275:
                        handler.onMessage4275(callBackInfoJson2);
                        break;
                    case 4276:
                        handler.onMessage4276(callBackInfoJson2);
                        break;
                    case 4277:
                        handler.onMessage4277(callBackInfoJson2);
                        break;
                    case 4278:
                        handler.onMessage4278(callBackInfoJson2);
                        break;
                    case 4353:
                        handler.onMessage4353(callBackInfoJson2);
                        break;
                    case 4354:
                        handler.onMessage4354(callBackInfoJson2);
                        break;
                    case 4355:
                        handler.onMessage4355(callBackInfoJson2);
                        break;
                    case 4356:
                        handler.onMessage4356(callBackInfoJson2);
                        break;
                    case 4357:
                        handler.onMessage4357(callBackInfoJson2);
                        break;
                    case 4358:
                        handler.onMessage4358(callBackInfoJson2);
                        break;
                    case 4359:
                        handler.onMessage4359(callBackInfoJson2);
                        break;
                    case 4360:
                        handler.onMessage4360(callBackInfoJson2);
                        break;
                    case 4371:
                        handler.onMessage4371(callBackInfoJson2);
                        break;
                    case 4373:
                        handler.onMessage4373(callBackInfoJson2);
                        break;
                    case 4375:
                        handler.onMessage4375(callBackInfoJson2);
                        break;
                    case 4378:
                        handler.onMessage4378(callBackInfoJson2);
                        break;
                    case 4380:
                        handler.onMessage4380(callBackInfoJson2);
                        break;
                    case 4382:
                        handler.onMessage4382(callBackInfoJson2);
                        break;
                    case 4385:
                        handler.onMessage4385(callBackInfoJson2);
                        break;
                    case 4609:
                        handler.onMessage4609(callBackInfoJson2);
                        break;
                    case 4610:
                        handler.onMessage4610(callBackInfoJson2);
                        break;
                    case 4611:
                        handler.onMessage4611(callBackInfoJson2);
                        break;
                    case 4612:
                        handler.onMessage4612(callBackInfoJson2);
                        break;
                    case 4865:
                        handler.onMessage4865(callBackInfoJson2);
                        break;
                    case 4866:
                        handler.onMessage4866(callBackInfoJson2);
                        break;
                    // These three ids share one generic method, which receives msgId so it can
                    // tell them apart.
                    case 4867:
                    case 4868:
                    case 4869:
                        handler.onMessage(callBackInfoJson2, msgId);
                        break;
                    case 4870:
                        handler.onMessage4870(callBackInfoJson2);
                        break;
                    case 4871:
                        handler.onMessage4610(callBackInfoJson2);
                        break;
                    case 4872:
                        handler.onMessage4872(callBackInfoJson2);
                        break;
                    case 4873:
                        handler.onMessage4873(callBackInfoJson2);
                        break;
                    case 4874:
                        handler.onMessage4874(callBackInfoJson2);
                        break;
                    case 5121:
                        handler.onMessage5121(callBackInfoJson2);
                        break;
                    case 5122:
                        handler.onMessage5122(callBackInfoJson2);
                        break;
                    case 5123:
                        handler.onMessage5123(callBackInfoJson2);
                        break;
                    case 5124:
                        handler.onMessage5124(callBackInfoJson2);
                        break;
                    case 5125:
                        handler.onMessage5125(callBackInfoJson2);
                        break;
                    case 5377:
                        handler.onMessage5377(callBackInfoJson2);
                        break;
                    case 5378:
                        handler.onMessage5378(callBackInfoJson2);
                        break;
                    case 5379:
                        handler.onMessage5379(callBackInfoJson2);
                        break;
                    case 5380:
                        handler.onMessage5380(callBackInfoJson2);
                        break;
                    case 5381:
                        handler.onMessage5381(callBackInfoJson2);
                        break;
                    case 5382:
                        handler.onMessage5382(callBackInfoJson2);
                        break;
                    case 5383:
                        handler.onMessage5383(callBackInfoJson2);
                        break;
                    case 5384:
                        handler.onMessage5384(callBackInfoJson2);
                        break;
                    case 5388:
                        handler.onMessage5388(callBackInfoJson2);
                        break;
                    case 5389:
                        handler.onMessage5389(callBackInfoJson2);
                        break;
                    case 5390:
                        handler.onMessage5390(callBackInfoJson2);
                        break;
                    case 5391:
                        handler.onMessage5391(callBackInfoJson2);
                        break;
                    case 5395:
                        handler.onMessage5395(callBackInfoJson2);
                        break;
                    case 5396:
                        handler.onMessage5396(callBackInfoJson2);
                        break;
                    case 5397:
                        handler.onMessage5397(callBackInfoJson2);
                        break;
                    case 5633:
                        handler.onMessage5633(callBackInfoJson2);
                        break;
                    case 6662:
                        handler.onMessage6662(callBackInfoJson2);
                        break;
                    case 6663:
                        handler.onMessage6663(callBackInfoJson2);
                        break;
                    case 6665:
                        handler.onMessage6665(callBackInfoJson2);
                        break;
                    case 6669:
                        handler.onMessage6669(callBackInfoJson2);
                        break;
                    // The JSON is not read here, yet it must still be non-empty and parseable to
                    // reach this case.
                    case 6672: {
                        // Forwarded to the UI as a message without payload
                        Message msg2 = Message.obtain();
                        msg2.what = 553;
                        AppUtils.dispatchMessage(msg2, new String[0]);
                        break;
                    }
                    case 6674:
                        handler.onMessage6674(callBackInfoJson2);
                        break;
                    case 6675:
                        handler.onMessage6675(callBackInfoJson2);
                        break;
                    case 6676:
                        handler.onMessage6676(callBackInfoJson2);
                        break;
                    case 6677:
                        handler.onMessage6677(callBackInfoJson2);
                        break;
                    case 6678:
                        handler.onMessage6678(callBackInfoJson2);
                        break;
                    case 6679:
                        handler.onMessage6679(callBackInfoJson2);
                        break;
                    case 8200:
                        handler.onMessage8200(callBackInfoJson2);
                        break;
                    case 8202:
                        handler.onMessage8202(callBackInfoJson2);
                        break;
                    case 8203:
                        handler.onMessage8203(callBackInfoJson2);
                        break;
                    case 8204:
                        handler.onMessage8204(callBackInfoJson2);
                        break;
                    // 8457 shares the 8206 method, which receives no msgId and so cannot tell the
                    // two apart.
                    case 8206:
                    case 8457:
                        handler.onMessage8206(callBackInfoJson2);
                        break;
                    case 8207:
                        handler.onMessage8207(callBackInfoJson2);
                        break;
                    // Three ids share onMessage8450 with no msgId passed, so the payload is all
                    // that can tell them apart.
                    case 8450:
                    case 8451:
                    case 8458:
                        handler.onMessage8450(callBackInfoJson2);
                        break;
                    case 8452:
                        handler.onMessage8452(callBackInfoJson2);
                        break;
                    case 8453:
                        handler.onMessage8453(callBackInfoJson2);
                        break;
                    case 8454:
                        handler.onMessage8454(callBackInfoJson2);
                        break;
                    case 8455:
                        handler.onMessage8455(callBackInfoJson2);
                        break;
                    case 8705:
                        handler.onMessage8705(callBackInfoJson2);
                        break;
                    case 8706:
                        handler.onMessage8706(callBackInfoJson2);
                        break;
                    case 8707:
                        handler.onMessage8707(callBackInfoJson2);
                        break;
                    case 8708:
                        handler.onMessage8708(callBackInfoJson2);
                        break;
                    case 8709:
                        handler.onMessage8709(callBackInfoJson2);
                        break;
                    case 8710:
                        handler.onMessage8710(callBackInfoJson2);
                        break;
                    case 8720:
                        handler.onMessage8720(callBackInfoJson2);
                        break;
                    case 8961:
                        handler.onMessage8961(callBackInfoJson2);
                        break;
                    // This is the only id routed to callback instead of handler.
                    case 8962:
                        callback.onMessage8962(callBackInfoJson2);
                        break;
                    case 8963:
                        handler.onMessage8963(callBackInfoJson2);
                        break;
                    case 8964:
                        handler.onMessage8964(callBackInfoJson2);
                        break;
                    case 8965:
                        handler.onMessage8965(callBackInfoJson2);
                        break;
                    case 8966:
                        handler.onMessage8966(callBackInfoJson2);
                        break;
                    case 8967:
                        handler.onMessage8967(callBackInfoJson2);
                        break;
                    case 8968:
                        handler.onMessage8968(callBackInfoJson2);
                        break;
                    case 8969:
                        handler.onMessage8969(callBackInfoJson2);
                        break;
                    case 8970:
                        handler.onMessage8970(callBackInfoJson2);
                        break;
                    case 8971:
                        handler.onMessage8971(callBackInfoJson2);
                        break;
                    case 8972:
                        handler.onMessage8972(callBackInfoJson2);
                        break;
                    case 8974:
                        handler.onMessage8974(callBackInfoJson2);
                        break;
                    case 8975:
                        handler.onMessage8975(callBackInfoJson2);
                        break;
                    // Unlisted ids are dropped without any notice beyond the log line.
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
