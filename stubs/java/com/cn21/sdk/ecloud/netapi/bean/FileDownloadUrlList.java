/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the download addresses of several files.
 */
package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

public class FileDownloadUrlList {
    public List<String> urlList = new ArrayList<>();
}
