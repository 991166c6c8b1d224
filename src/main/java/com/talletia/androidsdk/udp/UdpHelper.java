/*
 * Sends UDP datagrams and keeps one receiving socket per key in the shared listenerArray map, each
 * read by its own watch thread. sendData resolves the destination and reuses the socket cached
 * under "host:port" or opens a new connected one. It sends, and when a listener is given it hands
 * the socket to startListenerPort(String, ...), which registers the listener and starts a receive
 * thread only for a new entry. That thread passes each datagram to every registered listener,
 * drops those that return true, and ends, closing its socket, once no listeners remain or its
 * entry has left the map. All map access is synchronized on listenerArray.
 */
package com.talletia.androidsdk.udp;

import com.talletia.androidsdk.udp.bean.UdpCache;
import com.talletia.androidsdk.udp.bean.UdpRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class UdpHelper {
    static final String LOG_TAG = UdpHelper.class.getSimpleName();
    /**
     * Receive timeout in milliseconds applied to a new sending socket when the request gives none;
     * the watch thread waits at most this long for the first reply.
     */
    private static final int Default_Timeout_Socket = 40000;
    // /通常UDP统一会话都用同一个端口，所以这里保存在内存中一份会话信息
    // /若某个内存中的会话用不到了，需要手工关闭
    static Map<String, UdpCache> listenerArray = new HashMap<>();

    /**
     * 功能简述：用UDP发送数据 <br>
     * 功能详细描述： <br>
     * 注意：
     *
     * @param data    待发送数据
     * @param request 请求
     */
    public static void sendData(String data, UdpRequest request) {
        if (null == data) {
            LogEx.d(LOG_TAG, "Nothing to send.Ignore.");
            return;
        }
        // Encodes with the platform default charset via getBytes(); an empty string is then
        // rejected by the byte[] overload.
        sendData(data.getBytes(), request);
    }

    public static void sendData(byte[] data, UdpRequest request) {
        // With no listener the socket is not kept and no reply is read.
        sendData(data, request, null);
    }

    /**
     * 功能简述：发送UDP数据 <br>
     * 功能详细描述：<br>
     * 注意： 请求未设置超时时，端口默认设置40000超时
     *
     * @param data
     * @param request
     * @param listener
     */
    public static void sendData(String data, UdpRequest request,
                                IUdpReceivedListener listener) {
        if (null == data) {
            LogEx.d(LOG_TAG, "Nothing to send.Ignore.");
            if (null != listener)
                listener.onFailed(new NullPointerException("Data to send is null"));
            return;
        }
        sendData(data.getBytes(), request, listener);
    }

    /**
     * 功能简述：  取消发送UDP数据停止侦听,停止等报文<br>
     * 功能详细描述： <br>
     * 注意：
     *
     * @param request
     * @param listener
     */
    public static void cancelSendData(UdpRequest request, IUdpReceivedListener listener) {
        // Entries are matched by the socket's connected remote address and port, not by map key,
        // so only sockets connected in sendData can match; an unconnected socket has a null
        // InetAddress and is skipped.
        String host = request.getHost();
        int port = request.getHostport();
        synchronized (listenerArray) {
            for (java.util.Map.Entry<String, UdpCache> one : listenerArray
                    .entrySet()) {
                if ((null != one)
                        && (null != one.getValue())
                        && (null != one.getValue().getUdpSocket())
                        && (null != one.getValue().getUdpSocket().getInetAddress())
                        && StringUtil.isSameString(one.getValue().getUdpSocket()
                        .getInetAddress().getHostAddress(), host)
                        && (one.getValue().getUdpSocket().getPort() == port)) {
                    // Only this listener is removed; the socket and watch thread stay while other
                    // listeners remain.
                    one.getValue().getListenerVc().remove(listener);
                    if (one.getValue().getListenerVc().isEmpty()) {
                        one.getValue().getUdpSocket().close();
                        Thread oldThread = one.getValue().getThreadSocket();
                        // Interrupting alone does not wake a thread blocked in receive; the close
                        // above makes receive throw, and the thread then finds its entry gone and
                        // exits.
                        oldThread.interrupt();
                        // The break that follows leaves the iteration right after this removal,
                        // before the entry set would be used again and throw
                        // ConcurrentModificationException.
                        listenerArray.remove(one.getKey());
                    }
                    break;
                }
            }

        }
    }

    public static void sendData(byte[]  data, UdpRequest request, IUdpReceivedListener listener) {
        // Each invalid-input branch reports through listener.onFailed when a listener is given,
        // and otherwise only logs.
        if (null == data || 0 == data.length) {
            LogEx.d(LOG_TAG, "Nothing to send.Ignore.");
            if (null != listener)
                listener.onFailed(new NullPointerException("Data to send is null"));
            return;
        }
        if (null == request) {
            LogEx.w(LOG_TAG, "UdpRequest is null!");
            if (null != listener) {
                listener.onFailed(new NullPointerException("Request is null"));
            }
            return;
        }
        String host = request.getHost();
        int port = request.getHostport();
        // Port must be in 1..65535; port 0 or 70000, for example, fails with NumberFormatException
        // before any socket is made.
        if ((null == host) || (port <= 0) || (port > 65535)) {
            LogEx.d(LOG_TAG, "Destination invalid.Host:" + host + " Port:"
                    + port);
            if (null != listener)
                listener.onFailed(new NumberFormatException("Port invalid."));
            return;
        }
        String key = host + ":" + port;
        // 超时或IO异常时间隔1秒重发
        for (; ; ) {
            LogEx.d(LOG_TAG, "Try to send " + host + ":" + port + " "
                    + new String(data));
            // A socket made in this pass and not handed to a listener is closed on the way out.
            DatagramSocket new_socket = null;
            try {
                // getByName may throw UnknownHostException, which ends the loop without retry.
                DatagramPacket packet = new DatagramPacket(data, data.length,
                        InetAddress.getByName(host), port);
                DatagramSocket local_socket = null;
                synchronized (listenerArray) {
                    UdpCache cache = listenerArray.get(key);
                    if (null != cache) {
                        // A cached socket keeps the timeout it got when it was created; this
                        // request's timeout is not applied to it.
                        local_socket = cache.getUdpSocket();
                    }
                }
                if (null == local_socket) {
                    // A new socket binds to an ephemeral local port. Without a listener it is
                    // never added to the map and is closed once sent.
                    local_socket = new_socket = new DatagramSocket();
                    // Connected to the destination, so cancelSendData finds it by remote address.
                    local_socket.connect(packet.getAddress(), port);

                    // Zero or negative selects the default: 5000 gives a 5 s wait, 0 gives 40000.
                    int soTimeout = request.getSocketTimeout();
                    if (soTimeout > 0)
                        local_socket.setSoTimeout(soTimeout);
                    else
                        local_socket.setSoTimeout(Default_Timeout_Socket);
                }
                local_socket.send(packet);
                // 没有回调就不做侦听
                if (null != listener) {
                    // Ownership passes to the cache entry, so the finally block must not close it;
                    // if the key already has an entry, the listener joins it and the existing
                    // watch thread reads the reply.
                    startListenerPort(key, local_socket, listener);
                    new_socket = null;
                }
                break;
            } catch (SocketException e) {
                e.printStackTrace();

                LogEx.w(LOG_TAG, "Connect " + host + ":" + port + " failed."
                        + e.getMessage());
                if (null != listener) {
                    listener.onFailed(e);
                }
                break;
            } catch (UnknownHostException e) {
                e.printStackTrace();

                LogEx.w(LOG_TAG,
                        "Host " + host + " invalid." + e.getMessage());
                if (null != listener) {
                    listener.onFailed(e);
                }
                break;
            } catch (InterruptedIOException e) {
                e.printStackTrace();

                LogEx.w(LOG_TAG, "Host " + host + " time out." + e.getMessage());
                if (null != listener) {
                    listener.onFailed(e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                LogEx.w(LOG_TAG, "Retry ...");
            } catch (IOException e) {
                e.printStackTrace();

                LogEx.w(LOG_TAG, e.getMessage());
                if (null != listener) {
                    listener.onFailed(e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Runs on every exit, retries included, so each attempt without a cached socket
                // makes a fresh socket.
                if (null != new_socket) {
                    new_socket.close();
                }
            }
        }
    }

    /**
     * 功能简述：侦听一个端口并建立socket
     * 功能详细描述：适用于会话与会话之间不存在强绑定
     * 注意： 报文上传参数里，是否需要区分会话
     *
     * @param port 端口
     * @param ul   回调
     */
    public static void startListenerPort(int port, IUdpReceivedListener ul) {
        // The key is the port number alone, e.g. "5000", separate from the "host:port" keys used
        // by sendData.
        if (0 < port && 65535 >= port) {
            String key = String.valueOf(port);
            synchronized (listenerArray) {
                UdpCache cache = listenerArray.get(key);
                if (null != cache) {
                    // An entry with a socket just gains the listener, without duplicates; no
                    // second socket or thread is made.
                    if (null != cache.getUdpSocket()) {
                        Vector<IUdpReceivedListener> listenerVc = cache
                                .getListenerVc();
                        if (null == listenerVc) {
                            listenerVc = new Vector<>();
                            listenerVc.add(ul);
                            cache.setListenerVc(listenerVc);
                        } else {
                            if (!listenerVc.contains(ul)) {
                                listenerVc.add(ul);
                            }
                        }
                        return;
                    }
                }
            }
            try {
                // Binding throws SocketException when the port is already in use.
                startListenerPort(key, new DatagramSocket(port), ul);
            } catch (SocketException e) {
                e.printStackTrace();
                LogEx.w(LOG_TAG, port + " may be already bind. Release first" + e.getMessage());
                if (null != ul) {
                    ul.onFailed(e);
                }
            }
        } else {
            LogEx.w(LOG_TAG, port + " to listened is invalid.Ignore.");
            if (null != ul) {
                ul.onFailed(new NumberFormatException("Port invalid."));
            }
        }
    }

    /**
     * 功能简述：启动监听<br>
     * 功能详细描述：<br>
     *
     * @param key    会话标识
     * @param socket 本地socket，为空则忽略
     * @param ul     回调
     */
    public static void startListenerPort(final String key, final DatagramSocket socket, final IUdpReceivedListener ul) {
        if (null == socket) {
            LogEx.w(LOG_TAG, "Local socket is null.Ignore.");
            if (null != ul)
                ul.onFailed(new NullPointerException("Local socket is null.Ignore."));
            return;
        }
        // Only the call that creates the entry starts a watch thread; later calls just add their
        // listener.
        boolean newCache = false;
        UdpCache cache;
        synchronized (listenerArray) {
            cache = listenerArray.get(key);
            if (null == cache) {
                newCache = true;
                cache = new UdpCache();
                Vector<IUdpReceivedListener> listenerVc = new Vector<>();
                listenerVc.add(ul);
                cache.setListenerVc(listenerVc);
                cache.setUdpSocket(socket);
                listenerArray.put(key, cache);
            } else {
                // An entry whose listener vector was null gets a new vector and this socket, but
                // newCache stays false, so no thread is started here.
                Vector<IUdpReceivedListener> listenerVc = cache
                        .getListenerVc();
                if (null != listenerVc) {
                    if (!listenerVc.contains(ul)) {
                        listenerVc.add(ul);
                    }
                    return;
                } else {
                    listenerVc = new Vector<>();
                    listenerVc.add(ul);
                    cache.setListenerVc(listenerVc);
                    cache.setUdpSocket(socket);
                }
            }
        }

        if (newCache) {
            // This thread's own entry, compared with != on every pass to learn whether it still
            // holds the key.
            final UdpCache ownCache = cache;
            Thread newWatchThread = new Thread() {
                @Override
                public final void run() {
                    // One 65535-byte buffer is reused for every receive, so the ByteBuffer handed
                    // to listeners is overwritten by the next datagram.
                    byte[] buf = new byte[65535];
                    DatagramPacket microUDPRPacket = new DatagramPacket(buf,
                            buf.length);
                    while (true) {
                        Vector<IUdpReceivedListener> listenerVc;
                        // The thread stops once its own entry has left the map, whether through
                        // cancelSendData, closeAll or its own removal, even if a newer entry with
                        // another thread now holds the key. It closes its socket on the way out,
                        // and removes only its own entry, never the newer one.
                        synchronized (listenerArray) {
                            UdpCache cache = listenerArray.get(key);
                            if (ownCache != cache) {
                                listenerArray.values().remove(ownCache);
                                if (null != socket) {
                                    socket.close();
                                }
                                return;
                            }
                            listenerVc = cache.getListenerVc();

                        }
                        try {
                            if (null != socket) {
                                // Blocks until a datagram arrives or the socket timeout expires.
                                socket.receive(microUDPRPacket);
                            }
                            int length = microUDPRPacket.getLength();
                            ByteBuffer byteBuffer = ByteBuffer.wrap(microUDPRPacket.getData(), 0, length);

                            LogEx.d(LOG_TAG, "Receive response " + length + " byte from " + microUDPRPacket.getAddress() + ":"
                                    + StringUtil.getString(byteBuffer, "UTF-8"));
                            if (null != listenerVc) {
                                int i = 0;
                                // i is not advanced after a removal because the next listener
                                // shifts into slot i; a listener returning true from onReceived is
                                // finished and dropped.
                                while (i < listenerVc.size()) {
                                    IUdpReceivedListener one = listenerVc.get(i);
                                    if (null == one) {
                                        listenerVc.remove(one);
                                        continue;
                                    }
                                    if (one.onReceived(byteBuffer)) {
                                        listenerVc.remove(one);
                                        continue;
                                    }
                                    i++;
                                }
                                if (0 < listenerVc.size() && null != socket) {
                                    // 仍有监听者，取消超时继续等待报文
                                    socket.setSoTimeout(0);
                                    continue;
                                }
                            }
                            // 删除这个key绑定的本监听
                            synchronized (listenerArray) {
                                // No listener is left: only this thread's own entry is removed
                                // before the socket is closed.
                                listenerArray.values().remove(ownCache);
                            }
                            socket.close();
                            return;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            LogEx.w(LOG_TAG,
                                    "Got too large package from " + microUDPRPacket.getAddress() + ". Ignore "
                                            + microUDPRPacket.getLength() + "." + e.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (null != socket) {
                                LogEx.w(LOG_TAG, String.valueOf(socket.getInetAddress()));
                            }
                            LogEx.w(LOG_TAG, " cannot connect." + e.getMessage());
                            if (null != listenerVc) {
                                int i = 0;
                                while (i < listenerVc.size()) {
                                    IUdpReceivedListener one = listenerVc.get(i);
                                    if (null == one) {
                                        listenerVc.remove(one);
                                        continue;
                                    }
                                    if (one.onFailed(e)) {
                                        listenerVc.remove(one);
                                        continue;
                                    }
                                    i++;
                                }
                                // With no listeners left the entry is removed; the next pass sees
                                // it gone, closes the socket and exits.
                                if (0 == listenerVc.size()) {
                                    synchronized (listenerArray) {
                                        listenerArray.values().remove(ownCache);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogEx.w(LOG_TAG, e.getMessage());
                        }
                    }
                }
            };
            // Stored so cancelSendData can interrupt the thread.
            cache.setThreadSocket(newWatchThread);
            newWatchThread.start();
        }
    }

    /**
     * 功能简述：关闭所有UDP通道 <br>
     * 功能详细描述：应用关闭时候用
     */
    public static void closeAll() {
        // Closing every socket makes each blocked receive fail; each watch thread then finds its
        // entry gone after clear and exits.
        synchronized (listenerArray) {
            for (java.util.Map.Entry<String, UdpCache> one : listenerArray.entrySet()) {
                one.getValue().getUdpSocket().close();
            }
            listenerArray.clear();
        }
    }
}
