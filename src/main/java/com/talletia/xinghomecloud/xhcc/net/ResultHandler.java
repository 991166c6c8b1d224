/*
 * Receives answers as Android messages and turns each one into a success or failure reply on the
 * ServerRequestHandler it serves, whose request thread polls that reply field. Some messages also
 * carry data that it stores on that handler, either the first photo of a list or the first two
 * faces, for later commands to use. Codes it does not list are ignored and leave the reply unset.
 */
package com.talletia.xinghomecloud.xhcc.net;

import android.os.Handler;
import android.os.Message;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Face;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ResultHandler extends Handler {

    /**
     * Held weakly so a pending message does not keep the request handler alive; once that handler
     * is collected, messages are dropped.
     */
    private WeakReference<ServerRequestHandler> activityRef;

    public ResultHandler(ServerRequestHandler handler) {
        this.activityRef = new WeakReference<>(handler);
    }

    @Override
    public final void handleMessage(Message msg) {
        ServerRequestHandler serverHandler = this.activityRef.get();
        if (serverHandler != null) {
            switch (msg.what) {
                case -1:
                case 11:
                case 264:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 31:
                    // With no list attached, no reply is set at all, so the waiting request runs
                    // until its timeout. An empty list still answers success but keeps the earlier
                    // album.
                    if (msg.obj != null) {
                        ArrayList tem = (ArrayList) msg.obj;
                        if (tem.size() > 0) {
                            serverHandler.album = (Photo) tem.get(0);
                        }

                        serverHandler.response = ServerRequestHandler.buildResponse(true);
                    }
                    break;
                case 32:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 52:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 53:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 56:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 57:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 58:
                    ArrayList tem = (ArrayList) msg.obj;
                    // Fewer than two faces leaves the stored pair unchanged but still replies
                    // success. The list must not be null here.
                    if (tem.size() >= 2) {
                        serverHandler.faceOne = (Face) tem.get(0);
                        serverHandler.faceTwo = (Face) tem.get(1);
                    }

                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 59:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 66:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 67:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 68:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 69:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 251:
                case 253:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 252:
                case 254:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
                case 263:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                // Codes 10000 and 10001 are posted by ShareResultListener in ServerRequestHandler
                // for a finished or a failed share.
                case 10000:
                    serverHandler.response = ServerRequestHandler.buildResponse(true);
                    break;
                case 10001:
                    serverHandler.response = ServerRequestHandler.buildResponse(false);
                    break;
            }
        }
    }
}
