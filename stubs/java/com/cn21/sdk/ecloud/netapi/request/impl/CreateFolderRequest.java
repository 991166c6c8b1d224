/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: makes a folder under a parent given by id or path (neither: the root); the name may be a
 * path of several levels.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;

import java.io.File;
import java.io.IOException;

public class CreateFolderRequest extends ECloudRequest<Folder> {
    private final Long parentId;
    private final String parentPath, name;

    public CreateFolderRequest(Long parentId, String parentPath, String name) {
        this.parentId = parentId;
        this.parentPath = parentPath;
        this.name = name;
    }

    @Override
    public Folder execute(Session session) throws ECloudResponseException, IOException {
        LocalDrive.check(session);
        File parent = parentId != null ? LocalDrive.find(parentId)
                : LocalDrive.child(LocalDrive.root(), parentPath == null ? "" : parentPath.replaceAll("^/+", ""));
        File dir = LocalDrive.child(parent, name.replaceAll("^/+", ""));
        if (dir.exists() || !dir.mkdirs()) {
            throw new ECloudResponseException(409, "FolderAlreadyExists " + name);
        }
        return LocalDrive.folder(dir);
    }
}
