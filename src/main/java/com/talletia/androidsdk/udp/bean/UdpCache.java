/*
 * Holds one UdpHelper map entry: the socket, the listeners waiting on it, and the thread reading
 * it.
 */
package com.talletia.androidsdk.udp.bean;

import com.talletia.androidsdk.udp.IUdpReceivedListener;

import java.net.DatagramSocket;
import java.util.Vector;

/**
 * Description: UDP连接
 */
public class UdpCache {

    DatagramSocket udpSocket;

    /**
     * A listener is removed once its callback returns true; when the vector is empty, the watch
     * thread ends.
     */
    Vector<IUdpReceivedListener> listenerVc;

    /**
     * Set only for entries whose creation started a watch thread.
     */
    Thread threadSocket = null;

    public DatagramSocket getUdpSocket()
    {
        return udpSocket;
    }

    public void setUdpSocket(DatagramSocket udpSocket)
    {
        this.udpSocket = udpSocket;
    }

    public Vector<IUdpReceivedListener> getListenerVc()
    {
        return listenerVc;
    }

    public void setListenerVc(Vector<IUdpReceivedListener> listenerVc)
    {
        this.listenerVc = listenerVc;
    }

    public void setThreadSocket(Thread threadSocket)
    {
        this.threadSocket = threadSocket;
    }
    public Thread getThreadSocket()
    {
        return threadSocket;
    }
}
