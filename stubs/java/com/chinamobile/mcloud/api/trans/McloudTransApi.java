/*
 * Stand-in for the mCloud SDK's transfer API: fetches a file, or its thumbnail, from the local drive
 * folder to a phone path.
 */
package com.chinamobile.mcloud.api.trans;

import android.content.Context;

import com.chinamobile.mcloud.api.file.McloudFileNode;

import java.io.File;

public class McloudTransApi {
    private final File root;

    public McloudTransApi(File root) {
        this.root = root;
    }

    public McloudTransNode getFile(Object who, McloudTransListener listener, String fileId, String localPath,
            McloudTransNode.Oper oper) {
        return new McloudTransNode(listener, new File(root, fileId), new File(localPath));
    }

    public McloudTransNode getThumb(Context context, McloudTransListener listener, String cloudPath, String localPath,
            McloudTransNode.Oper oper, McloudFileNode.ThumbType type) {
        return new McloudTransNode(listener, new File(root, cloudPath), new File(localPath));
    }
}
