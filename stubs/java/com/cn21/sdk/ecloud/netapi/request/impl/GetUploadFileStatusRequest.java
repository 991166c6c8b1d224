/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a request the local stand-in does not serve.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.request.UnservedRequest;

public class GetUploadFileStatusRequest extends UnservedRequest<UploadFileStatus> {
    public GetUploadFileStatusRequest(long uploadFileId) {
    }
}
