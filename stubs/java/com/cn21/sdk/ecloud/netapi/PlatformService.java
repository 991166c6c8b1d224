/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the file service of a session.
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

    UserInfo getUserInfo() throws ECloudResponseException, IOException;

    ListFiles listFiles(Long folderId, int iPageNum, int iPageSize, int orderBy, int orderDirection, String accessToken, Boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) throws ECloudResponseException, IOException;

    String getFileDownloadUrl(long fileId) throws ECloudResponseException, IOException;

    String getFileDownloadUrl(long fileId, int groupId) throws ECloudResponseException, IOException;

    Folder createFolder(Long parentFolderId, String folderName) throws ECloudResponseException, IOException;

    Folder createFolder(Long parentFolderId, String parentFolderPath, String folderName) throws ECloudResponseException, IOException;

    UploadFile createUploadFile(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5) throws ECloudResponseException, IOException;

    UploadFile createUploadFile(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5, int groupId) throws ECloudResponseException, IOException;

    UploadFile createUploadFile(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5, int groupId, int baseVersion) throws ECloudResponseException, IOException;

    UploadFileStatus getUploadFileStatus(long uploadFileId) throws ECloudResponseException, IOException;

    File commitUploadFile(long uploadFileId, String fileMd5) throws ECloudResponseException, IOException;

    File commitUploadFile(long uploadFileId, String fileMd5, int groupId) throws ECloudResponseException, IOException;

    Folder renameFolder(long folderId, String destFolderName) throws ECloudResponseException, IOException;

    File renameFile(long fileId, String destFileName) throws ECloudResponseException, IOException;

    Folder moveFolder(long folderId, String destFolderName, long destParentFolderId) throws ECloudResponseException, IOException;

    File moveFile(long fileId, String destFileName, long destParentFolderId) throws ECloudResponseException, IOException;

    File copyFile(long fileId, String destFileName, long destParentFolderId) throws ECloudResponseException, IOException;

    void deleteFolder(long folderId) throws ECloudResponseException, IOException;

    void deleteFile(long fileId) throws ECloudResponseException, IOException;

    void deleteFolder(long folderId, boolean isCompeletely) throws ECloudResponseException, IOException;

    void deleteFile(long fileId, boolean isCompeletely) throws ECloudResponseException, IOException;

    UserInfoExt getUserInfoExt() throws ECloudResponseException, IOException;

    Folder getFolderInfo(long folderId) throws ECloudResponseException, IOException;

    Folder getFolderInfo(String folderPath) throws ECloudResponseException, IOException;

    File getFileInfo(long fileId, int isFolder, int groupId) throws ECloudResponseException, IOException;

    File getFileInfo(String filePath, int isFolder, int groupId) throws ECloudResponseException, IOException;

    FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean isFolder) throws ECloudResponseException, IOException;

    FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean isFolder, int groupId) throws ECloudResponseException, IOException;

    ShareLinkList createShareLink(long[] fileIds) throws ECloudResponseException, IOException;

    UserInfoExt uploadUserHeadPortrait(Bitmap userHead) throws ECloudResponseException, IOException;

    ListFiles searchFiles(Long parentFolderId, String searchKey, Integer isSearchRecursive, Integer iPageNum, Integer iPageSize, Integer orderBy, Integer orderDirection, String accessToken, boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) throws ECloudResponseException, IOException;

    UserExtList batchGetHeadPortrait(String[] userIds) throws ECloudResponseException, IOException;

    UserInfoExt uploadUserHeadPortrait(java.io.File userHeadFile) throws ECloudResponseException, IOException;

    int userSignCheck() throws ECloudResponseException, IOException;

    UserSignResult userSign() throws ECloudResponseException, IOException;

    void saveAsMail(String userMail) throws ECloudResponseException, IOException;
}
