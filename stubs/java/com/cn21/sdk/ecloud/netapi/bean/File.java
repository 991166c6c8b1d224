/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: a file of the drive.
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class File {
    public long id, size;
    public String name, path, lastOpTime;
}
