/*
 * Stand-in for the cn21 eCloud (Tianyi) SDK, which no registry serves: the drive is a local folder, the one the box stand-in uses for Tianyi (system property
 * "clouddrive.dir", default target/clouddrive, sub-folder 1). The root's id is -11, as on eCloud; every
 * other entry's id is a number made from its path in the folder. Downloads are served over HTTP by
 * the eCloud stand-in server named by the setting ECloudServer (the loopback server).
 */
package com.cn21.sdk.ecloud.netapi.request;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.UUID;

public final class LocalDrive {
    public static final long ROOT_ID = -11;

    private LocalDrive() {
    }

    public static File root() {
        File root = new File(System.getProperty("clouddrive.dir", "target/clouddrive"), "1").getAbsoluteFile();
        root.mkdirs();
        return root;
    }

    /** "/a/b" for root/a/b, "/" for the root. */
    public static String path(File file) {
        return "/" + root().toPath().relativize(file.getAbsoluteFile().toPath()).toString().replace('\\', '/');
    }

    public static long id(File file) {
        String path = path(file);
        return path.equals("/") ? ROOT_ID
                : UUID.nameUUIDFromBytes(path.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
    }

    /** The entry of that id (null: the root). */
    public static File find(Long id) throws ECloudResponseException {
        Deque<File> todo = new ArrayDeque<>();
        todo.add(root());
        while (!todo.isEmpty()) {
            File file = todo.poll();
            if (id == null || id(file) == id) {
                return file;
            }
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                todo.add(children[i]);
            }
        }
        throw new ECloudResponseException(404, "FileNotFound " + id);
    }

    /** A name (or "a/b" path) under a folder, kept inside the drive. */
    public static File child(File dir, String name) throws IOException, ECloudResponseException {
        File file = new File(dir, name).getCanonicalFile();
        if (!file.getPath().startsWith(root().getCanonicalPath())) {
            throw new ECloudResponseException(400, "InvalidName " + name);
        }
        return file;
    }

    public static void check(Session session) throws ECloudResponseException {
        if (session == null || session.getSessionKey() == null || session.getSessionKey().isEmpty()) {
            throw new ECloudResponseException(401, "InvalidSessionKey");
        }
    }

    public static String time(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
    }

    public static Folder folder(File file) {
        Folder folder = new Folder();
        folder.id = id(file);
        folder.name = file.getName();
        folder.path = path(file);
        folder.lastOpTime = time(file);
        return folder;
    }

    public static com.cn21.sdk.ecloud.netapi.bean.File file(File file) {
        com.cn21.sdk.ecloud.netapi.bean.File bean = new com.cn21.sdk.ecloud.netapi.bean.File();
        bean.id = id(file);
        bean.name = file.getName();
        bean.path = path(file);
        bean.size = file.length();
        bean.lastOpTime = time(file);
        return bean;
    }

    public static String downloadUrl(long id) {
        return ConfigMgr.readPropertie("ECloudServer") + "/download.action?fileId=" + id;
    }

    /** Moves or copies an entry (a whole folder too) to a new place; the place must be free. */
    public static File transfer(long id, String newName, long parentId, boolean copy) throws IOException, ECloudResponseException {
        File from = find(id), to = child(find(parentId), newName == null ? from.getName() : newName);
        if (to.exists() || to.getPath().startsWith(from.getPath() + File.separator)) {
            throw new ECloudResponseException(409, "FileAlreadyExists " + to.getName());
        }
        if (!copy) {
            Files.move(from.toPath(), to.toPath());
        } else if (from.isDirectory()) {
            to.mkdirs();
            for (File kid : from.listFiles()) {
                transfer(id(kid), null, id(to), true);
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
        return to;
    }

    public static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        Files.delete(file.toPath());
    }
}
