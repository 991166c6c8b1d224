/*
 * Moves the player's hardware decoding error onto this handler's thread: code 1, which ZTEPlayer
 * posts from eventHardwareAccelerationError, calls fallbackToSoftwareDecoder, and other codes do
 * nothing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Handler;
import android.os.Message;

/**
 * Deal with player message.
 *
 */
final class PlayerHandler extends Handler
{
    private final int MSG_HW_DECODE_ERROR = 1;

    final ZTEPlayer player;

    PlayerHandler(ZTEPlayer p)
    {
        player = p;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_HW_DECODE_ERROR:
                player.fallbackToSoftwareDecoder();
                break;
        default:
            break;
        }
    }
}
