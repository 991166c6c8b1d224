package com.talletia.androidsdk.udp;

import static org.junit.Assert.assertEquals;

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
        Thread echo = new Thread(() -> {
            try
            {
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
        UdpRequest request = new UdpRequest();
        request.setHost("127.0.0.1");
        request.setHostport(peer.getLocalPort());
        request.setSocketTimeout(5000);
        List<String> received = new CopyOnWriteArrayList<String>();

        DataDownload.getInstance().sendUdpRequest("hello box", request, new IUdpReceivedListener()
        {
            @Override
            public boolean onReceived(ByteBuffer buffer)
            {
                received.add(StringUtil.getString(buffer, "UTF-8"));
                return true;
            }

            @Override
            public boolean onFailed(Exception e)
            {
                received.add("failed " + e);
                return true;
            }
        });
        Await.until(() -> !received.isEmpty());
        assertEquals("HELLO BOX", received.get(0));
        peer.close();
    }
}
