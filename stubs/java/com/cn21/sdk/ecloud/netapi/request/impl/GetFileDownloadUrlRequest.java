/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the address a file's content is downloaded from.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;

public class GetFileDownloadUrlRequest extends ECloudRequest<String> {
    private final long fileId;

    public GetFileDownloadUrlRequest(long fileId, int groupId) {
        this.fileId = fileId;
    }

    @Override
    public String execute(Session session) throws ECloudResponseException {
        LocalDrive.check(session);
        if (!LocalDrive.find(fileId).isFile()) {
            throw new ECloudResponseException(400, "NotAFile " + fileId);
        }
        return LocalDrive.downloadUrl(fileId);
    }
}
