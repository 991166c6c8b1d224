/*
 * Stand-in for the mCloud SDK's file node: only the thumbnail sizes the app names.
 */
package com.chinamobile.mcloud.api.file;

public class McloudFileNode {
    public enum ThumbType {
        smallThumb
    }
}
