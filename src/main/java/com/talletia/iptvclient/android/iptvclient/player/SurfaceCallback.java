/*
 * Records whether the SDK video output's surface exists by setting ZTEPlayer.mbIsSurfaceCreated,
 * which the MSG_OPEN handler polls before it opens media.
 */
package com.talletia.iptvclient.android.iptvclient.player;

import com.talletia.ZtePlayerSDK.ZTEVout;
import com.talletia.iptvclient.android.iptvclient.player.common.PlayerLogEx;

class SurfaceCallback implements ZTEVout.Callback
{
    private static final String LOG_TAG = "ZTEPlayer";

    /**
     * Strong reference to the owner; ZTEPlayer adds and removes this callback through
     * add/removeSurfaceHolderCallback.
     */
    final ZTEPlayer player;

    SurfaceCallback(ZTEPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onSurfacesCreated(ZTEVout vout)
    {
        // Surface创建成功执行
        PlayerLogEx.d(LOG_TAG, "Surface Created");
        player.mbIsSurfaceCreated = true;
    }

    @Override
    public void onSurfacesDestroyed(ZTEVout vout)
    {
        // Surface销毁时执行
        PlayerLogEx.d(LOG_TAG, "Surface Destroyed");
        player.mbIsSurfaceCreated = false;
    }

    @Override
    public void onNewLayout(ZTEVout vout, int i, int i1, int i2, int i3, int i4, int i5)
    {

    }
}
