/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: one page of a folder: its folders, then its files, and how many entries the folder holds.
 */
package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

public class ListFiles {
    public long count;
    public List<Folder> folderList = new ArrayList<>();
    public List<File> fileList = new ArrayList<>();
}
