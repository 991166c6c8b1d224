package com.talletia.xinghomecloud.xhcc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.util.Locale;

/**
 * File kinds told by extension, through the system's MIME table, and opening a file in the app
 * that the system picks for its MIME type.
 */
public final class FileTypeUtil {
    private static final String TAG = FileTypeUtil.class.getSimpleName();

    /**
     * The extension with its dot, lower-cased: "/a/b.JPG" gives ".jpg", and "/a.d/b" gives "".
     */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot <= path.lastIndexOf('/') ? "" : path.substring(dot).toLowerCase(Locale.US);
    }

    /**
     * The MIME type of an extension given as ".jpg", "jpg" or a file name; "" when unknown.
     */
    public static String getMimeType(String extension) {
        String ext = extension.substring(extension.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mimeType == null ? "" : mimeType;
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    public static boolean isImage(String extension) {
        return getMimeType(extension).startsWith("image/");
    }

    public static boolean isVideo(String extension) {
        return getMimeType(extension).startsWith("video/");
    }

    public static boolean isMusic(String extension) {
        return getMimeType(extension).startsWith("audio/");
    }

    /**
     * Opens a local path or a URL in the app that the system picks for the MIME type.
     */
    public static void openFile(String path, String mimeType, Context context) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogEx.w(TAG, "no app opens " + mimeType + ": " + path);
        }
    }

    public static void openFile(File file, Context context) {
        openFile(file.getPath(), getMimeType(file), context);
    }
}
