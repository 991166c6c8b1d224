/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a request the local stand-in does not serve.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.request.UnservedRequest;

public class SearchFilesRequest extends UnservedRequest<ListFiles> {
    public SearchFilesRequest(Long parentFolderId, String searchKey, Integer isSearchRecursive, Integer pageNum, Integer pageSize, Integer orderBy, Integer orderDirection, String accessToken, boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) {
    }
}
