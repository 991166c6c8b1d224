/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: one page of a folder (pages from 1), its folders first, then its files, each by name
 * (orderDirection 1: backwards).
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.ECloudRequest;
import com.cn21.sdk.ecloud.netapi.request.LocalDrive;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ListFilesRequest extends ECloudRequest<ListFiles> {
    private final Long folderId;
    private final int pageNum, pageSize, orderDirection;

    public ListFilesRequest(Long folderId, int groupId, int pageNum, int pageSize, int orderBy, int orderDirection,
            String accessToken, Boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) {
        this.folderId = folderId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.orderDirection = orderDirection;
    }

    @Override
    public ListFiles execute(Session session) throws ECloudResponseException {
        LocalDrive.check(session);
        File[] files = LocalDrive.find(folderId).listFiles();
        if (files == null) {
            throw new ECloudResponseException(404, "FolderNotFound " + folderId);
        }
        Comparator<File> byName = Comparator.comparing(File::getName);
        Arrays.sort(files, Comparator.comparing(File::isFile).thenComparing(orderDirection == 1 ? byName.reversed() : byName));
        ListFiles list = new ListFiles();
        list.count = files.length;
        for (int i = Math.max(pageNum - 1, 0) * pageSize; i < Math.min(Math.max(pageNum, 1) * pageSize, files.length); i++) {
            if (files[i].isDirectory()) {
                list.folderList.add(LocalDrive.folder(files[i]));
            } else {
                list.fileList.add(LocalDrive.file(files[i]));
            }
        }
        return list;
    }
}
