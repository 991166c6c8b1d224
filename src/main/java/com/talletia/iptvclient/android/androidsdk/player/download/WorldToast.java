/*
 * Singleton that relays toast text: showToast logs the text and posts it to the Handler given to
 * setHandler, as a message with what 0 and the string in obj. Before a handler is set, nothing is
 * posted.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class WorldToast {

    private static WorldToast instance = new WorldToast();

    public static WorldToast getInstance() {
        return instance;
    }

    private WorldToast() {

    }

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void showToast(String string) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = string;
        Log.d("worldtoast", "shwomsg:" + string);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
