/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: moves a folder, under a new name if given.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;

import java.io.IOException;

public class MoveFolderRequest extends ECloudRequest<Folder> {
    private final long id;
    private final String name;
    private final Long parentId;

    public MoveFolderRequest(long id, String name, long parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    @Override
    public Folder execute(Session session) throws ECloudResponseException, IOException {
        LocalDrive.check(session);
        return LocalDrive.folder(LocalDrive.transfer(id, name, parentId == null ? LocalDrive.id(LocalDrive.find(id).getParentFile()) : parentId, false));
    }
}
