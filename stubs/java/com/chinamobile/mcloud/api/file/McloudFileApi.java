/*
 * Stand-in for the mCloud SDK's file API (com.chinamobile.mcloud, which no registry serves): lists,
 * pages, makes folders in, renames, moves, copies and deletes entries of the drive, a local folder.
 * An entry's id is its path in that folder ("/" the root; the app marks folder ids with a trailing
 * "/"); a renamed entry keeps answering to the id it had, as the service's ids outlive a rename.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class McloudFileApi {
    private static final Map<File, File> RENAMED = new ConcurrentHashMap<>(); // an old path -> the entry's path now
    private final File root;

    public McloudFileApi(File root) {
        this.root = root;
    }

    /** Entries start..end (from 1, both included) of a folder, in the given order. */
    public McloudOperation listDir(Object who, McloudFileListener listener, String dirId, int start, int end,
            McloudFileNode.Order order, McloudFileNode.SyncType sync) {
        return op(who, listener, () -> {
            File[] files = file(dirId).listFiles();
            if (files == null) {
                throw new FileNotFoundException(dirId);
            }
            Arrays.sort(files, order == McloudFileNode.Order.updatedate
                    ? Comparator.comparingLong(File::lastModified).reversed() : Comparator.comparing(File::getName));
            List<McloudFileNode> nodes = new ArrayList<>();
            for (int i = Math.max(start, 1) - 1; i < Math.min(end, files.length); i++) {
                nodes.add(node(files[i]));
            }
            return nodes;
        });
    }

    public McloudOperation rename(Object who, McloudFileListener listener, String id, String newName) {
        return op(who, listener, () -> {
            File from = file(id), to = new File(from.getParentFile(), newName);
            move(from, to);
            RENAMED.replaceAll((old, now) -> now.equals(from) ? to : now);
            RENAMED.put(from, to);
            return Arrays.asList(node(to));
        });
    }

    public McloudOperation move(Object who, McloudFileListener listener, String[] ids, String targetId) {
        return op(who, listener, () -> {
            List<McloudFileNode> nodes = new ArrayList<>();
            for (String id : ids) {
                File to = new File(file(targetId), file(id).getName());
                move(file(id), to);
                nodes.add(node(to));
            }
            return nodes;
        });
    }

    public McloudOperation copy(Object who, McloudFileListener listener, String[] ids, String targetId) {
        return op(who, listener, () -> {
            List<McloudFileNode> nodes = new ArrayList<>();
            for (String id : ids) {
                File to = new File(file(targetId), file(id).getName());
                copy(file(id), to);
                nodes.add(node(to));
            }
            return nodes;
        });
    }

    public McloudOperation delete(Object who, McloudFileListener listener, String[] ids) {
        return op(who, listener, () -> {
            for (String id : ids) {
                File file = file(id);
                if (!file.exists()) {
                    throw new FileNotFoundException(id);
                }
                delete(file);
            }
            return new ArrayList<McloudFileNode>();
        });
    }

    public McloudOperation mkdir(Object who, McloudFileListener listener, String[] paths) {
        return op(who, listener, () -> {
            List<McloudFileNode> nodes = new ArrayList<>();
            for (String path : paths) {
                File dir = file(path);
                if (dir.exists() || !dir.mkdirs()) {
                    throw new FileAlreadyExistsException(path);
                }
                nodes.add(node(dir));
            }
            return nodes;
        });
    }

    private static McloudOperation op(Object who, McloudFileListener listener, McloudOperation.Work work) {
        return new McloudOperation(work, (op, event, done) -> listener.onMcloudFileEvent(who, op, event, null,
                done == null ? null : ((List<?>) done).toArray(new McloudFileNode[0])));
    }

    private File file(String id) throws IOException {
        File file = new File(root, id.replaceAll("^/+|/+$", "")).getCanonicalFile();
        file = file.exists() ? file : RENAMED.getOrDefault(file, file);
        if (!file.getPath().startsWith(root.getCanonicalPath())) {
            throw new FileNotFoundException(id);
        }
        return file;
    }

    private McloudFileNode node(File file) throws IOException {
        McloudFileNode node = new McloudFileNode();
        node.name = file.getName();
        node.id = "/" + root.getCanonicalFile().toPath().relativize(file.getCanonicalFile().toPath()).toString().replace('\\', '/');
        node.remotePath = node.id;
        node.isFile = file.isFile();
        node.size = file.isFile() ? file.length() : 0;
        node.updateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified()));
        return node;
    }

    private static void move(File from, File to) throws IOException {
        if (!from.exists() || to.exists() || to.getPath().startsWith(from.getPath() + File.separator)) {
            throw new FileAlreadyExistsException(to.getPath());
        }
        Files.move(from.toPath(), to.toPath());
    }

    static void copy(File from, File to) throws IOException {
        if (!from.exists() || to.exists() || to.getPath().startsWith(from.getPath() + File.separator)) {
            throw new FileAlreadyExistsException(to.getPath());
        }
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        Files.delete(file.toPath());
    }
}
