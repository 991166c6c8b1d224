/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: renames a file in its folder.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;

import java.io.IOException;

public class RenameFileRequest extends ECloudRequest<File> {
    private final long id;
    private final String name;
    private final Long parentId;

    public RenameFileRequest(long id, String name) {
        this.id = id;
        this.name = name;
        this.parentId = null;
    }

    @Override
    public File execute(Session session) throws ECloudResponseException, IOException {
        LocalDrive.check(session);
        return LocalDrive.file(LocalDrive.transfer(id, name, parentId == null ? LocalDrive.id(LocalDrive.find(id).getParentFile()) : parentId, false));
    }
}
