/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a request the local stand-in does not serve.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.request.UnservedRequest;

public class CreateUploadFileRequest extends UnservedRequest<UploadFile> {
    public CreateUploadFileRequest(Long parentFolderId, Long uploadFileId, String fileName, long size, String partCount, long chunkSize, String chunkListMd5, int groupId, int baseVersion) {
    }
}
