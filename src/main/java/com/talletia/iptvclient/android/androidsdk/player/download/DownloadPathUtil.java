/*
 * Resolves the download and DRM key directories for a storage type, and reports directory sizes
 * and free space as strings rounded to MB or GB. Directory sizes go through getDirSize and
 * getDirSizeInKB. Free-space figures come from getFreeSize, which yields whole megabytes, and
 * getSizeInGB then scales them. The second-volume lookup calls the storage service through
 * reflection in getVolumePaths.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class DownloadPathUtil {

    /**
     * Type 0 is app-internal storage, 1 is primary external storage and 3 is the second volume
     * from getVolumePaths. Any other value, 2 included, returns a fixed message text instead of a
     * path. Only type 3 creates its directory; callers using 0 or 1 can call createDir.
     */
    public static String getRealPath(Context context, int storageType) {
        String retPath = null;
        switch (storageType) {
        case 0:
            retPath = context.getFilesDir().getAbsolutePath()
                    + "/UseeTV/Download/";
            break;
        case 1:
            retPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/UseeTV/Download/";
            break;
        case 3:
            String[] volumePaths = getVolumePaths(context);

            // Index 1 is used as the extra volume; with fewer than two entries or an empty one,
            // the result stays null.
            if (volumePaths != null && volumePaths.length >= 2
                    && !TextUtils.isEmpty(volumePaths[1])) {
                File f = new File(volumePaths[1]);
                if (f.isDirectory() && f.canExecute()) {
                    // Android 4.4 and above: app-specific download path
                    if (Build.VERSION.SDK_INT >= 19) {
                        retPath = volumePaths[1] + "/Android/data/"
                                + context.getPackageName()
                                + "/UseeTV/Download/";
                    } else {
                        retPath = volumePaths[1] + "/UseeTV/Download/";
                    }
                    File dest = new File(retPath);
                    // If mkdirs fails, the method returns null rather than a path that cannot be
                    // used.
                    if (!dest.exists() && !dest.mkdirs()) {
                        retPath = null;
                    }
                }
            }
            break;
        default:
            retPath = "Wrong Store Path";
            break;
        }
        return retPath;
    }

    public static String[] getVolumePaths(Context context) {
        try {
            Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                // The method is looked up by name at run time, so any reflection failure lands in
                // the catch and the method returns null.
                Method method = storageManager.getClass().getMethod(
                        "getVolumePaths");
                if (method != null) {
                    return (String[]) method.invoke(storageManager);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DRM keys are stored in internal storage only.
     */
    public static String getDrmKeyPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/UseeTV/DrmKey/";
    }

    public static String getDirSizeStrInMB(File path) {

        // getDirSizeInKB gives whole KB; dividing by 1024 and rounding to hundredths turns 1536 KB
        // into 1.5MB.
        float ret = Float.parseFloat(String.valueOf(getDirSizeInKB(path)));
        ret = (float) (Math.round((ret / 1024) * 100) / 100.0);
        return ret + "MB";
    }

    public static String getDirSizeStrInGB(File path) {
        float ret = Float.parseFloat(String.valueOf(getDirSizeInKB(path)));
        // Two divisions by 1024 take KB to GB, so 3145728 KB becomes 3.0GB.
        ret = (float) (Math.round((ret / 1024 / 1024) * 100) / 100.0);
        return ret + "GB";
    }

    public static String getSDFreeStrInGB() {
        // getSDCardFree already returns MB, so getSizeInGB needs only one more division.
        return getSizeInGB(getSDCardFree());
    }

    public static String getRomFreeStrInGB() {
        return getSizeInGB(getRomFree());
    }

    public static void createDir(String path) {

        File dir = new File(path);
        // Nothing happens when the path exists; otherwise missing parent directories are created
        // too.
        if (!(dir.exists()) && !dir.isDirectory()) {

            dir.mkdirs();
        }
    }

    public static Boolean isSDMounted() {
        if (android.os.Environment.getExternalStorageState().equals("mounted")) {
            return true;
        }
        return false;
    }

    private static long getDirSize(File f) { // total size of a directory tree in bytes
        long size = 0;
        if (f != null && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        size = size + file.length();
                    } else if (file.isDirectory()) {
                        // Each subdirectory's own length is counted along with its contents.
                        size += file.length();
                        size = size + getDirSize(file);
                    }
                }
            }
        }
        return size;
    }

    private static float getDirSizeInKB(File f) { // size of a directory in KB
        // The integer division happens before the cast, so 1536 bytes gives 1.0 KB, not 1.5.
        return (float) (getDirSize(f) / 1024);
    }

    public static long getSDCardFree() {
        return getFreeSize(Environment.getExternalStorageDirectory()
                .getPath());
    }

    public static long getRomFree() {
        return getFreeSize("/data");
    }

    private static long getFreeSize(String path) {
        long blockSize = 0;
        long availSize = 0;
        try {
            // A null or empty path, or any StatFs failure, yields 0.
            if (path != null && !path.equals("")) {
                StatFs statFs = new StatFs(path);
                long availableBlocks = (long) statFs.getAvailableBlocks();
                blockSize = statFs.getBlockSize();
                // The product is a long, so large volumes fit. For example, 500000 blocks of 4096
                // bytes is 2048000000 B, which the next two divisions reduce to 1953 MB.
                availSize = availableBlocks * blockSize; // return free space
                // in B

                availSize = availSize / 1024; // return free space in KB
                availSize = availSize / 1024; // return free space in MB
            }
        } catch (Exception e) {
        }
        return availSize;
    }

    private static String getSizeInGB(long sieze) {
        // The input is in MB, so 2048 becomes 2.0GB, rounded to two decimals.
        float ret = Float.parseFloat(String.valueOf(sieze));
        ret = (float) (Math.round((ret / 1024) * 100) / 100.0);
        return ret + "GB";
    }
}
