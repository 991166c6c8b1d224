/*
 * Tracks a browsed directory as a stack of absolute paths and lists its contents for display.
 * Navigation methods change the stack and then call loadEntries, which reads the directory on top,
 * hides dot-files, sorts by the chosen mode and moves directories to the front. The size and time
 * comparators read the same stack top while sorting, so it names the listed directory throughout.
 * Each listing refills and returns one shared list, so a caller's earlier result changes on the
 * next load. Static helpers delete files or directory trees and remove media rows from the
 * MediaStore.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.Context;
import android.provider.MediaStore;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public final class FileManager {

    /**
     * Shared by all instances since it keeps no state; the other comparators hold this manager to
     * read its path stack.
     */
    private static final Comparator nameComparator = new NameComparator();
    private final Comparator mSizeComparator;
    private final Comparator mTimeComparator;
    private final Comparator mExtensionComparator;
    private long mLastLoadTime;
    private boolean mShowHidden;
    /**
     * 1 name, 2 extension, 3 size, 4 modification time; any other value keeps the order File.list
     * returned.
     */
    private int mSortMode;
    private ArrayList<String> mEntries;
    /**
     * Starts as "/" and "/sdcard"; the top entry is the current directory as a full path.
     */
    Stack<String> mPathStack;

    public FileManager() {

        mShowHidden = false;
        mSortMode = 1;
        mLastLoadTime = 0;

        mSizeComparator = new SizeComparator(this);
        mTimeComparator = new TimeComparator(this);
        mExtensionComparator = new ExtensionComparator(this);
        mEntries = new ArrayList();
        mPathStack = new Stack();

        mPathStack.push("/");
        mPathStack.push(mPathStack.peek() + "sdcard");
    }

    public final String getCurrentDir() {
        return mPathStack.peek();
    }

    public final ArrayList<String> openDir(String dirName) {

        mPathStack.clear();
        mPathStack.push("/");
        // dirName is pushed as given, so it should be a full path; a later enterDirectory appends
        // to it.
        mPathStack.push(dirName);
        return loadEntries();
    }

    public final void disableHiddenFiles() {
        mShowHidden = false;
    }

    public final void setSortMode(int sortMode) {
        mSortMode = sortMode;
    }

    /**
     * Pops one entry per path segment that olddir has beyond newdir, keeping at least one entry.
     * "/sdcard/a/b" splits to 4 segments and "/sdcard" to 2, so two entries go; a longer newdir
     * pops nothing.
     */
    public final ArrayList<String> popToPath(String olddir, String newdir) {
        int oldsize = mPathStack.size();
        List<String> olds = FileUtils.splitPath(olddir);
        List<String> news = FileUtils.splitPath(newdir);
        int diff = olds.size() - news.size();
        if (oldsize >= 2)
        {
            for (int i = 0; i < diff && mPathStack.size() > 1; ++i)
                mPathStack.pop();
        }
        return loadEntries();
    }

    public final ArrayList<String> goToParent() {
        int size = mPathStack.size();

        // With one entry left the stack stays at it, so going up from the root reloads the root.
        if (size >= 2) {
            mPathStack.pop();
        } else if (size == 0) {
            mPathStack.push("/");
        }
        return loadEntries();
    }

    public final ArrayList<String> enterDirectory(String dirName) {
        int size = mPathStack.size();

        // Entering the directory already on top pushes nothing and only reloads it.
        if (!dirName.equals(mPathStack.peek())) {
            LogEx.e("FileManager", "getNextDir mCurDir = " + dirName);
            LogEx.e("FileManager", "getNextDir mPathStack.peek() = " + mPathStack.peek());

            // With one entry, normally "/", the name is joined directly to avoid a double slash.
            if (size == 1) {
                mPathStack.push("/" + dirName);
            } else {
                mPathStack.push(mPathStack.peek() + "/" + dirName);
            }
        }
        else {
            if (dirName.equals(mPathStack.peek())) ;
        }

        return loadEntries();
    }

    /**
     * Lists the directory on top of the path stack, directories first, ordered by the sort mode.
     *
     * @return - the entries, or a single "Emtpy" entry if the directory can not be read.
     */
    private ArrayList<String> loadEntries() {
        // mEntries is reused, so clearing it also empties any list returned earlier.
        if (!mEntries.isEmpty())
            mEntries.clear();
        File dir = new File(mPathStack.peek());

        // check it.
        if (!dir.exists() || !dir.canRead()) {

            // A missing or unreadable directory yields a single placeholder entry, while a null
            // listing below yields an empty list.
            mEntries.add("Emtpy");
            return mEntries;
        } else {
            // load list.
            String[] files = dir.list();

            if (files == null)
                return mEntries;
            for (String file : files) {
                // skip hidden files.
                if (!mShowHidden) {
                    // Names starting with '.' are dropped unless mShowHidden is set.
                    if (file.toString().charAt(0) == '.')
                        continue;
                    mEntries.add(file);
                } else {
                    mEntries.add(file);
                }

            }
            // sort it.
            switch (mSortMode) {
                case 1:
                    Object[] array = mEntries.toArray();
                    mEntries.clear();
                    // Sorting first and then inserting each directory at the growing begin index
                    // keeps both groups sorted: [a.txt, B/, c/] becomes [B/, c/, a.txt].
                    Arrays.sort(array, nameComparator);
                    int begin = 0;
                    String filePath = mPathStack.peek();
                    for (Object obj : array) {
                        String entry = (String) obj;
                        File file = new File(filePath + "/" + entry);
                        if (file.isDirectory()) {
                            mEntries.add(begin++, entry);
                        } else {
                            mEntries.add(entry);
                        }
                    }
                    break;
                case 2:
                    // Same grouping as mode 1, sorted by extension; modes 3 and 4 follow with size
                    // and time.
                    array = mEntries.toArray();
                    filePath = mPathStack.peek();
                    Arrays.sort(array, mExtensionComparator);
                    mEntries.clear();
                    begin = 0;
                    for (Object obj : array) {
                        String entry = (String) obj;
                        File file = new File(filePath + "/" + entry);
                        if (file.isDirectory()) {
                            mEntries.add(begin++, entry);
                        } else
                            mEntries.add(entry);
                    }
                    break;
                case 3:
                    array = mEntries.toArray();
                    filePath = mPathStack.peek();
                    Arrays.sort(array, mSizeComparator);
                    mEntries.clear();
                    begin = 0;
                    for (Object obj : array) {
                        String entry = (String) obj;
                        File file = new File(filePath + "/" + entry);
                        if (file.isDirectory()) {
                            mEntries.add(begin++, entry);
                        } else
                            mEntries.add(entry);
                    }
                    break;
                case 4:
                    array = mEntries.toArray();
                    filePath = mPathStack.peek();
                    Arrays.sort(array, mTimeComparator);
                    mEntries.clear();
                    begin = 0;
                    for (Object obj : array) {
                        String entry = (String) obj;
                        File file = new File(filePath + "/" + entry);
                        if (file.isDirectory()) {
                            mEntries.add(begin++, entry);
                        } else
                            mEntries.add(entry);
                    }
                    break;
                default:
                    break;
            }
            return mEntries;
        }
    }

    /**
     * Dispatches on the path type; a path that does not exist logs a warning and returns false.
     */
    public static boolean deletePath(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            Log.w("0 file", "删除文件失败");
            return false;
        } else {
            if (file.isFile())
                return deleteSingleFile(fileName);
            else
                return deleteDirectory(fileName);
        }
    }

    private static boolean deleteSingleFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.w("0 file", "删除单个文件" + fileName + "成功！");
                return true;
            } else {
                Log.w("0 file", "删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            Log.w("0 file", "删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }

    private static boolean deleteDirectory(String dir) {
        boolean flag = true;
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Log.w("0 file", "删除目录失败：" + dir + "不存在！");
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files == null) {
            Log.w("0 file", "删除目录失败！");
            return false;
        }
        // Children are deleted depth-first; the first failure stops the loop, leaving what was
        // already deleted gone and the directory itself in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteSingleFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
            // 删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            Log.w("0 file", "删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            Log.w("0 file", "删除目录" + dir + "成功！");
            return true;
        } else {
            return false;
        }
    }

    public static boolean deleteAudioFromMediaStore(Context context, String path) {
        // Removes every audio row whose DATA column equals path; delete returns the number of rows
        // removed, so zero matches also gives true.
        int flag = context.getContentResolver().delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?",
                new String[]{String.valueOf(path)});
        return flag >= 0;
    }

    /**
     * Same as the audio case, for video rows.
     */
    public static boolean deleteVideoFromMediaStore(Context context, String path) {
        int flag = context.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{String.valueOf(path)});
        return flag >= 0;
    }
}
