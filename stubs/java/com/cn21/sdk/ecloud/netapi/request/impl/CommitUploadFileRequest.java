/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a request the local stand-in does not serve.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.request.UnservedRequest;

public class CommitUploadFileRequest extends UnservedRequest<com.cn21.sdk.ecloud.netapi.bean.File> {
    public CommitUploadFileRequest(long uploadFileId, String fileMd5, String resumePolicy, int groupId) {
    }
}
