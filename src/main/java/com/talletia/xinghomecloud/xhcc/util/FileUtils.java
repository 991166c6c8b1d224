/*
 * Static helpers for the file browser: splitting and trimming slash-separated path strings,
 * escaping and percent-encoding text, and formatting byte sizes and speeds. They also check and
 * repair file names, read free space and copy a file. The path helpers work on the string alone
 * and never touch the file system. FileManager.popToPath uses splitPath to count segments.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class FileUtils {
    private static final String INVALID_NAME_CHARS = "[\\\\/:*?\"<>|]";

    public static String getFileName(String path) {
        // Only '/' separates; "/a/b.mp3" gives "b.mp3", a path with no slash comes back whole, and
        // one ending in '/' gives "".
        int end = path.lastIndexOf('/');
        if (end != -1) {
            path = path.substring(end + 1);
        }

        return path;
    }

    public static String getParentFileName(String path) {
        String ret = path;
        if (path.length() > 1) {
            try {
                // Drops the last character, normally a trailing slash, then takes the last
                // segment: "/music/rock/" gives "rock". A path of one character or less is
                // returned as is.
                path = path.substring(0, path.length() - 1);
                ret = getFileName(path);
            } catch (IndexOutOfBoundsException ignored) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * "/a/b.mp3" gives "b", and "/a.d/b" gives "b".
     */
    public static String getFileNameWithoutExtension(String path) {
        int start = path.lastIndexOf('/');
        int end = path.lastIndexOf('.');
        String ret = null;
        try {
            // A dot at or before the last slash belongs to a directory, so the name has no
            // extension.
            if (end <= start) {
                ret = path.substring(start + 1);
            } else {
                ret = path.substring(start + 1, end);
            }
        } catch (IndexOutOfBoundsException e) {
            ret = null;
        }
        return ret;
    }

    public static String getParentPath(String path) {
        String dir = null;
        if (TextUtils.isEmpty(path)) {
            dir = "";
        } else {
            int end = path.lastIndexOf('/');
            // "/a/b" gives "/a", "/a" gives "", and a path with no slash comes back unchanged.
            dir = (end != -1) ? path.substring(0, end) : path;
        }
        return dir;
    }

    public static String stripFirstSegment(String path) {
        String str = path;
        if (TextUtils.isEmpty(path)) {
            str = "";
        } else {
            String segs[] = path.split("/");
            if (segs.length > 1) {
                // The offset skips the leading slash, the first segment and the slash after it, so
                // "/sdcard/music/a.mp3" gives "music/a.mp3"; Math.min makes "/sdcard" alone give
                // "".
                str = path.substring(Math.min(segs[1].length() + 2, path.length()));
            }
        }
        return str;
    }

    public static List<String> splitPath(String path) {
        List<String> result = new ArrayList<String>();
        // split keeps a leading empty segment but drops trailing ones, so "/a/b/" gives ["", "a",
        // "b"].
        String segs[] = path.split("/");

        if (segs.length > 0) {
            for (int i = 0; i < segs.length; ++i) {
                result.add(segs[i]);
            }
        }
        return result;
    }

    public static String getLastPathSegment(String path) {
        int end = path.lastIndexOf('/');
        if (end != -1) {
            path = path.substring(end + 1, path.length());
        }
        return path;
    }

    public static String escapeUnicode(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The char-to-byte-and-back round trip changes only values above 0x7F, so plain ASCII
            // stays and anything else becomes a four-digit escape: 'é' (hex e9) becomes a
            // backslash followed by u00e9.
            if ((char) (byte) c != c) {
                if (Integer.toHexString(c).length() == 2)
                    sb.append("\\u00" + Integer.toHexString(c));
                else if (Integer.toHexString(c).length() == 3)
                    sb.append("\\u0" + Integer.toHexString(c));
                else
                    sb.append("\\u" + Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String urlEncode(String s) {
        char[] HEX = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // Every byte is encoded, letters included, using the platform default charset: "A b" gives
        // "%41%20%62".
        byte[] bytes = s.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            sb.append('%');
            sb.append(HEX[(bytes[i] & 0xf0) >> 4]);
            sb.append(HEX[bytes[i] & 0x0f]);
        }
        return sb.toString().trim();
    }


    /**
     * 格式转换
     *
     * @param size
     * @return N(B)、N.N(KB)、N.N(MB)、N.N(GB)
     */
    public static String formatSize(final long size) {
        // Units step by 1024 and keep one decimal, with ".0" dropped: 1536 gives "1.5KB", 2048
        // gives "2KB" and 1000 gives "1000B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return trimTrailingZero(String.format("%.1f", size / 1024.0)) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return trimTrailingZero(String.format("%.1f", size / (1024.0 * 1024))) + "MB";
        } else {
            return trimTrailingZero(String.format("%.1f", size / (1024.0 * 1024 * 1024))) + "GB";
        }
    }

    /**
     * 格式转换
     */
    public static String formatSpeed(final long speed) {
        // The input is counted in kilobytes per second, so each unit sits one step above
        // formatSize: 2048 gives "2M/s".
        if (speed < 1024) {
            return speed + "K/s";
        } else if (speed < 1024 * 1024) {
            return trimTrailingZero(String.format("%.1f", speed / 1024.0)) + "M/s";
        } else if (speed < 1024 * 1024 * 1024) {
            return trimTrailingZero(String.format("%.1f", speed / (1024.0 * 1024))) + "G/s";
        } else {
            return trimTrailingZero(String.format("%.1f", speed / (1024.0 * 1024 * 1024))) + "T/s";
        }
    }

    /**
     * True when the name holds a character that no file name may hold: \\ / : * ? " < > |.
     */
    public static boolean isFileNameInvalid(String name) {
        // find matches anywhere in the name, so one bad character is enough; the pattern is
        // compiled on each call.
        return Pattern.compile(INVALID_NAME_CHARS).matcher(name).find();
    }

    /**
     * Each character that no file name may hold becomes '_'; with trim, surrounding blanks go.
     */
    public static String makeValidFileName(String name, boolean trim) {
        String valid = name.replaceAll(INVALID_NAME_CHARS, "_");
        return trim ? valid.trim() : valid;
    }

    /**
     * The text with every blank (space, tab, line break) removed: "my  docs" gives "mydocs".
     */
    public static String replaceBlank(String str) {
        return str.replaceAll("\\s", "");
    }

    /**
     * Used after formatting with one decimal, so only an exact ".0" ending is removed.
     */
    private static String trimTrailingZero(String str) {
        if (str.endsWith(".0")) {
            return str.substring(0, str.lastIndexOf('.'));
        }

        return str;
    }

    public static long getAvailableSpace(String path) {
        final StatFs stat = new StatFs(path);
        final long blockSize = stat.getBlockSize();
        final long availableBlocks = stat.getAvailableBlocks();
        // Both values are long, so the product does not overflow int on large volumes; the result
        // is the bytes free to the app.
        return availableBlocks * blockSize;
    }

    /**
     * Failures are only printed. A read or write failure deletes the target, so no partial copy is
     * left. copyStream also closes in.
     */
    public static void copyFile(String fromPath, String toPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(fromPath);
            copyStream(in, toPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void copyStream(InputStream in, String to) {
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        File file = new File(to);
        try {
            bufferedinputstream = new BufferedInputStream(in);
            // FileOutputStream replaces any existing target file.
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
            byte buffer[] = new byte[1024];
            int i;
            // Copies in 1 KB chunks; the write sits in the loop update so it runs after each read
            // that returned data.
            for (; (i = bufferedinputstream.read(buffer)) != -1; bufferedoutputstream.write(buffer, 0, i)) {
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
            file.delete();
        }
        finally {
            try {
                // The output is closed first so its buffer is flushed; errors while closing are
                // ignored.
                if (bufferedoutputstream != null)
                    bufferedoutputstream.close();
                if (bufferedinputstream != null)
                    bufferedinputstream.close();
                in.close();
            } catch (Exception exception2) {
            }
        }
    }
}
