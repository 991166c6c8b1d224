/*
 * Stand-in for the mCloud SDK's transfer result: the local file a transfer wrote.
 */
package com.chinamobile.mcloud.api.trans;

public class McloudTransRet {
    public final String localPath;

    public McloudTransRet(String localPath) {
        this.localPath = localPath;
    }
}
