/*
 * Bundles a screen reference with a path and an integer code that stay changeable after
 * construction.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun;

final class FileOpParams {

    final McloudFileActivity activity;

    String path;
    int code;

    FileOpParams(McloudFileActivity activity, String path, int code) {
        this.activity = activity;
        this.path = path;
        this.code = code;
    }
}
