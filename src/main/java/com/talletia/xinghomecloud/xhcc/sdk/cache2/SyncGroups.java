/*
 * Keeps TaskInfo tasks in separate lists for uploads, downloads, backups and syncs, each starting
 * empty. The add methods append to one list, and the getters expose the live lists rather than
 * copies.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.net.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public final class SyncGroups {
    private List<TaskInfo> uploads = new ArrayList<>();
    private List<TaskInfo> downloads = new ArrayList<>();
    private List<TaskInfo> backups = new ArrayList<>();
    private List<TaskInfo> syncs = new ArrayList<>();
    private List<TaskInfo> others = new ArrayList<>();

    public final List<TaskInfo> getUploads() {
        return uploads;
    }
    public final List<TaskInfo> getDownloads() {
        return downloads;
    }
    public final List<TaskInfo> getBackups() {
        return backups;
    }
    public final List<TaskInfo> getSyncs() {
        return syncs;
    }

    /**
     * Appends in call order. A null task, or a task added twice, is stored as given.
     */
    public final void addUpload(TaskInfo task) {
        if (uploads != null) {
            uploads.add(task);
        }
    }

    public final void addDownload(TaskInfo task) {
        if (downloads != null) {
            downloads.add(task);
        }
    }

    public final void addBackup(TaskInfo task) {
        if (backups != null) {
            backups.add(task);
        }
    }

    public final void addSync(TaskInfo task) {
        if (syncs != null) {
            syncs.add(task);
        }
    }

    /**
     * Empties each non-null list in place instead of replacing it, so lists returned earlier by
     * the getters are emptied too.
     */
    public final void clearAll() {
        if (uploads != null) {
            uploads.clear();
        }

        if (downloads != null) {
            downloads.clear();
        }

        if (backups != null) {
            backups.clear();
        }

        if (syncs != null) {
            syncs.clear();
        }

        if (others != null) {
            others.clear();
        }
    }
}
