/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the file service of a session.
 * Listing and making folders report the service's errors as exceptions the caller must handle.
 */
package com.cn21.sdk.ecloud.netapi;

import android.graphics.Bitmap;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;

import org.apache.http.Header;

public interface PlatformService {
    /** The headers of that name in the last answer. */
    Header[] getLastResponseHeaders(String name);

    UserInfo getUserInfo();

    ListFiles listFiles(Long folderId, int iPageNum, int iPageSize, int orderBy, int orderDirection, String accessToken, Boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) throws ECloudResponseException, IOException;

    String getFileDownloadUrl(long fileId);

    String getFileDownloadUrl(long fileId, int groupId);

    Folder createFolder(Long parentFolderId, String folderName) throws ECloudResponseException, IOException;

    Folder createFolder(Long parentFolderId, String parentFolderPath, String folderName) throws ECloudResponseException, IOException;

    UploadFile createUploadFile(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5);

    UploadFile createUploadFile(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5, int groupId);

    UploadFile createUploadFile(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5, int groupId, int baseVersion);

    UploadFileStatus getUploadFileStatus(long uploadFileId);

    File commitUploadFile(long uploadFileId, String fileMd5);

    File commitUploadFile(long uploadFileId, String fileMd5, int groupId);

    Folder renameFolder(long folderId, String destFolderName);

    File renameFile(long fileId, String destFileName);

    Folder moveFolder(long folderId, String destFolderName, long destParentFolderId);

    File moveFile(long fileId, String destFileName, long destParentFolderId);

    File copyFile(long fileId, String destFileName, long destParentFolderId);

    void deleteFolder(long folderId);

    void deleteFile(long fileId);

    void deleteFolder(long folderId, boolean isCompeletely);

    void deleteFile(long fileId, boolean isCompeletely);

    UserInfoExt getUserInfoExt();

    Folder getFolderInfo(long folderId);

    Folder getFolderInfo(String folderPath);

    File getFileInfo(long fileId, int isFolder, int groupId);

    File getFileInfo(String filePath, int isFolder, int groupId);

    FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean isFolder);

    FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean isFolder, int groupId);

    ShareLinkList createShareLink(long[] fileIds);

    UserInfoExt uploadUserHeadPortrait(Bitmap userHead);

    ListFiles searchFiles(Long parentFolderId, String searchKey, Integer isSearchRecursive, Integer iPageNum, Integer iPageSize, Integer orderBy, Integer orderDirection, String accessToken, boolean lastFetch, Integer subFileCount, Integer fileListAscOrder);

    UserExtList batchGetHeadPortrait(String[] userIds);

    UserInfoExt uploadUserHeadPortrait(java.io.File userHeadFile);

    int userSignCheck();

    UserSignResult userSign();

    void saveAsMail(String userMail);
}
