/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: deletes a file (and all it holds).
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;

import java.io.IOException;

public class DeleteFileRequest extends ECloudRequest<Void> {
    private final long id;

    public DeleteFileRequest(long id, boolean completely) {
        this.id = id;
    }

    @Override
    public Void execute(Session session) throws ECloudResponseException, IOException {
        LocalDrive.check(session);
        LocalDrive.delete(LocalDrive.find(id));
        return null;
    }
}
