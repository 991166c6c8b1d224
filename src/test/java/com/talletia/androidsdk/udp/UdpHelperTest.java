/*
 * Tests the UDP send path of the download singleton and the port listener of the UDP helper, using
 * loopback sockets opened in each test. A request names the peer's host and port and sets a 5 s
 * socket timeout. The recorder listener logs each answer or failure as text and returns a fixed
 * flag, which is true in every send and false for the port listener. Socket release is checked by
 * binding the sender's local port again, which only works once that socket is closed.
 */
package com.talletia.androidsdk.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.androidsdk.Await;
import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.udp.bean.UdpRequest;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UdpHelperTest
{
    @Test
    public void answerOfTheDestinationReachesTheListener() throws Exception
    {
        // a peer that answers each datagram in upper case
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Receives only one datagram and replies to the sender's own address, which is the
        // session's socket, so the answer can reach the listener.
        Thread echo = new Thread(() -> {
            try
            {
                // 512 bytes covers the short test messages; a longer datagram would be cut off.
                DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                peer.receive(packet);
                byte[] answer = new String(packet.getData(), 0, packet.getLength(), "UTF-8").toUpperCase().getBytes("UTF-8");
                peer.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        echo.start();
        List<String> received = new CopyOnWriteArrayList<String>();

        DataDownload.getInstance().sendUdpRequest("hello box", request(peer), recorder(received, true));
        Await.until(() -> !received.isEmpty());
        assertEquals("HELLO BOX", received.get(0));
        peer.close();
    }

    @Test
    public void sendWithoutListenerReleasesItsSocket() throws Exception
    {
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // With a null listener the send still goes out, and receiving it also reveals the sender's
        // local port.
        DataDownload.getInstance().sendUdpRequest("hello box", request(peer), null);
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        peer.receive(packet);
        // the sender's local port is free again once its socket is closed
        Await.until(() -> canBind(packet.getPort()));
        peer.close();
    }

    @Test
    public void finishedSessionReleasesItsSocket() throws Exception
    {
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        List<String> events = new CopyOnWriteArrayList<String>();
        DataDownload.getInstance().sendUdpRequest("hello box", request(peer), recorder(events, true));
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        peer.receive(packet);
        // The reply goes back to the sender's port, and the recorder returning true is expected to
        // end the session so that its socket gets closed.
        peer.send(new DatagramPacket("ok".getBytes("UTF-8"), 2, packet.getSocketAddress()));
        Await.until(() -> !events.isEmpty());
        Await.until(() -> canBind(packet.getPort()));
        peer.close();
    }

    @Test
    public void newSendAfterCancelGetsItsAnswer() throws Exception
    {
        DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        UdpRequest request = request(peer);
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        // the old session's thread wakes while the new one starts, so a few rounds are run
        for (int round = 0; round < 10; round++)
        {
            // Each round uses a new listener, and cancel is called with the same request and
            // listener that started the session.
            IUdpReceivedListener first = recorder(new CopyOnWriteArrayList<String>(), true);
            DataDownload.getInstance().sendUdpRequest("first", request, first);
            peer.receive(packet);
            Thread.sleep(200); // the first session now waits for its answer
            // Cancels the first session while it is blocked waiting; the second send then reuses
            // the same request and therefore the same host and port.
            DataDownload.getInstance().cancelUdpRequest(request, first);
            List<String> second = new CopyOnWriteArrayList<String>();
            DataDownload.getInstance().sendUdpRequest("second", request, recorder(second, true));
            peer.receive(packet);
            // The reply goes to the port the second send came from, and it must reach the second
            // listener, not the cancelled one.
            peer.send(new DatagramPacket("ok".getBytes("UTF-8"), 2, packet.getSocketAddress()));
            Await.until(() -> !second.isEmpty());
            assertEquals("ok", second.get(0));
        }
        peer.close();
    }

    @Test
    public void closeAllTellsThePortListener() throws Exception
    {
        // Opens and closes a socket only to get a free port number for the listener.
        DatagramSocket probe = new DatagramSocket();
        int port = probe.getLocalPort();
        probe.close();
        List<String> events = new CopyOnWriteArrayList<String>();
        UdpHelper.startListenerPort(port, recorder(events, false));
        DatagramSocket sender = new DatagramSocket();
        sender.send(new DatagramPacket("hi".getBytes("UTF-8"), 2, InetAddress.getLoopbackAddress(), port));
        Await.until(() -> !events.isEmpty());
        Thread.sleep(200); // the listener waits in receive again
        // Closing all sockets while the listener is blocked in receive must show up as an onFailed
        // call, which is the second event after the "hi" datagram.
        UdpHelper.closeAll();
        Await.until(() -> events.size() > 1);
        assertTrue(events.get(1), events.get(1).startsWith("failed"));
        sender.close();
    }

    private static UdpRequest request(DatagramSocket peer)
    {
        UdpRequest request = new UdpRequest();
        request.setHost("127.0.0.1");
        request.setHostport(peer.getLocalPort());
        request.setSocketTimeout(5000);
        return request;
    }

    private static IUdpReceivedListener recorder(List<String> events, boolean done)
    {
        return new IUdpReceivedListener()
        {
            @Override
            public boolean onReceived(ByteBuffer buffer)
            {
                // StringUtil turns the received buffer into text, and the same flag is returned
                // for answers and for failures.
                events.add(StringUtil.getString(buffer, "UTF-8"));
                return done;
            }

            @Override
            public boolean onFailed(Exception e)
            {
                events.add("failed " + e);
                return done;
            }
        };
    }

    /**
     * Binding succeeds only when no other socket holds the port; a SocketException counts as still
     * taken.
     */
    private static boolean canBind(int port)
    {
        try
        {
            new DatagramSocket(port).close();
            return true;
        }
        catch (SocketException e)
        {
            return false;
        }
    }
}
