/*
 * onCreate makes the request handler and binds the listening socket, then starts one thread that
 * runs serve. serve accepts connections in a loop and starts a further thread per socket, which
 * runs answer. answer reads one request, passes it to the shared requestHandler, writes the reply
 * and closes the socket. onDestroy closes serverSocket, which makes the blocked accept throw and
 * so ends serve's loop.
 */
package com.talletia.xinghomecloud.xhcc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.net.ServerRequestHandler;
import com.talletia.xinghomecloud.xhcc.server.http.core.BaseHandler;
import com.talletia.xinghomecloud.xhcc.server.http.core.HttpRequest2;
import com.talletia.xinghomecloud.xhcc.server.http.core.response.HttpResponse2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The embedded HTTP server for automated tests, started by MainActivity: it listens on loopback at
 * AppConfig.autoTestPort, hands each request to net.ServerRequestHandler on a thread of its own and
 * writes back the JSON answer.
 */
public class HttpService extends Service {
    private static final String TAG = HttpService.class.getSimpleName();

    /**
     * Shared by every answer thread, so handleRequest may run on several threads at once.
     */
    private BaseHandler requestHandler;
    private ServerSocket serverSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made on the main thread, so the handler's reply Handler runs on the main looper.
        requestHandler = new ServerRequestHandler();
        try {
            serverSocket = new ServerSocket(AppConfig.autoTestPort, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            LogEx.w(TAG, "cannot listen: " + e);
            // No thread starts on failure, and serverSocket stays null, which onDestroy checks.
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, TAG).start();
    }

    private void serve() {
        try {
            while (true) {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        answer(socket);
                    }
                }, TAG).start();
            }
        } catch (IOException e) {
            LogEx.w(TAG, "server stops: " + e);
        }
    }

    /**
     * One request per connection: the socket is closed in finally whether reading, handling or
     * writing succeeds, matching the Connection: close header HttpResponse2 sends. A null reply
     * from the handler goes out as an empty body.
     */
    private void answer(Socket socket) {
        try {
            HttpRequest2 request = HttpRequest2.read(socket.getInputStream());
            HttpResponse2.write(requestHandler.handleRequest(request), socket.getOutputStream());
        } catch (IOException e) {
            LogEx.w(TAG, "request fails: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                LogEx.w(TAG, "close: " + e);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            LogEx.w(TAG, "close: " + e);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
