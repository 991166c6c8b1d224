/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a folder of the drive.
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class Folder {
    public long id;
    public String name, path, lastOpTime;
}
