package com.talletia.androidsdk.udp;

import java.nio.ByteBuffer;

/**
 * Answers of a UDP session. Returning true means the listener is done and is removed.
 */
public interface IUdpReceivedListener {
    /**
     * @param buffer the received datagram; valid only during the call
     */
    boolean onReceived(ByteBuffer buffer);

    boolean onFailed(Exception e);
}
