package com.talletia.iptvclient.android.androidsdk.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Local file checks and appends.
 */
public class FileUtil
{
    /**
     * @return true for a path or file: URL naming an existing local file
     */
    public static boolean isLocalFile(String strURL)
    {
        return null != strURL && isFileExist(strURL.startsWith("file://") ? strURL.substring(7) : strURL);
    }

    public static boolean isFileExist(String strPath)
    {
        return null != strPath && new File(strPath).isFile();
    }

    /**
     * @return 0 if the file exists, 1 if the path is empty, 2 if there is no such file
     */
    public static int checkFileExist(String strPath)
    {
        if (StringUtil.isEmptyString(strPath))
        {
            return 1;
        }
        return isFileExist(strPath) ? 0 : 2;
    }

    /**
     * Appends the text to the file, creating it and its folders when missing.
     */
    public static void appendContent2File(String strPath, String strContent) throws IOException
    {
        File file = new File(strPath);
        File dir = file.getParentFile();
        if (null != dir && !dir.exists() && !dir.mkdirs())
        {
            throw new IOException("cannot create " + dir);
        }
        try (FileWriter writer = new FileWriter(file, true))
        {
            writer.write(strContent);
        }
    }
}
