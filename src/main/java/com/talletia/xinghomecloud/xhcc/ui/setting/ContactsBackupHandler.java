/*
 * Applies backup, clone and query results to the contacts backup screen by message.what. Finish
 * and failure cases re-enable the auto backup checkbox and the vcfs and clone layouts. Restore is
 * enabled only when cloudContacts holds at least one entry, and case 293 fills that list from a
 * query result. Case 4 sends those queries for accountName through syncManager, and case 240
 * records the first disk's app space as rootFolder.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.StorageInfo;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

final class ContactsBackupHandler extends Handler {
	private WeakReference<ContactsBackupAndRestoreActivity> activityRef;

	public ContactsBackupHandler(ContactsBackupAndRestoreActivity activity) {
		activityRef = new WeakReference<ContactsBackupAndRestoreActivity>(activity);
	}

	@Override
	public final void handleMessage(Message message) {
		ContactsBackupAndRestoreActivity activity = activityRef.get();
		if (null == activity) {
			return;
		}
		
		switch (message.what) {
		case 610:
			if (null != message.obj) {
				Object obj = message.obj;
				ToastUtil.showToast(R.string.text_contact_move_sucess);
				activity.autoBackupCheckbox.setEnabled(true);
				// Restore stays disabled when no cloud contacts are known, for example before case
				// 293 has delivered a list or after it delivered an empty one.
				if (activity.cloudContacts != null && activity.cloudContacts.size() > 0) {
					activity.restoreButton.setEnabled(true);
				}
				activity.vcfsLayout.setEnabled(true);
				activity.cloneLayout.setEnabled(true);
			}

			break;
		case 609:
			ToastUtil.showToast(R.string.text_backup_contact_vsd_error);
			activity.autoBackupCheckbox.setEnabled(true);
			if (activity.cloudContacts != null && activity.cloudContacts.size() > 0) {
				activity.restoreButton.setEnabled(true);
			}
			activity.vcfsLayout.setEnabled(true);
			activity.cloneLayout.setEnabled(true);
			break;
		case 612:

			LogEx.w(ContactsBackupAndRestoreActivity.TAG, "mtxtStb MSG_CONTACT_CLEARALL_SUCESS:");
			ToastUtil.showToast(R.string.text_backup_contact_clone_sucess);
			// After this result the count label reads 0, restore is off and cloudContacts is
			// emptied. Later cases 610, 609 and 611 therefore keep restore disabled until case 293
			// reloads the list.
			activity.stbText.setText(String.format(activity.getString(R.string.text_phone_contacts_backup_stb_num), 0));
			activity.autoBackupCheckbox.setEnabled(true);
			activity.restoreButton.setEnabled(false);
			activity.vcfsLayout.setEnabled(true);
			activity.cloneLayout.setEnabled(true);
			activity.cloudContacts.clear();
			break;
		case 611:
			ToastUtil.showToast(R.string.text_backup_contact_clone_error);
			activity.autoBackupCheckbox.setEnabled(true);
			if (activity.cloudContacts != null && activity.cloudContacts.size() > 0) {
				activity.restoreButton.setEnabled(true);
			}
			activity.vcfsLayout.setEnabled(true);
			activity.cloneLayout.setEnabled(true);
			break;
		case 297:
			if (message.obj != null) {
				LogEx.w(ContactsBackupAndRestoreActivity.TAG, "MSG_SETTING_START_CONTACTS_BACKUP_SUCCESS ");
				StorageInfo backupInfo = (StorageInfo) message.obj;
				ContactsBackupAndRestoreActivity.finishBackup(activity, backupInfo);
				// initialAutoBackup decides between keeping the progress visible and showing the
				// finished text.
				if (activity.initialAutoBackup) {
					activity.showProgress();
				} else {
					activity.progressText.setText(R.string.baidu_cloud_backup_finish);
				}

			}
			break;
		case 295:
			if (message.obj != null) {
				StorageInfo backupSlots = (StorageInfo) message.obj;
				ContactsBackupAndRestoreActivity.showBackupInfo(activity, backupSlots);
			}
			break;
		case 293:
			if (message.obj != null) {
				// Replaces the list as a whole. A null result keeps the previous list.
				activity.cloudContacts = (List) message.obj;
				LogEx.w(ContactsBackupAndRestoreActivity.TAG, "MSG_SETTING_QUERY_CONTACTS_BACKUP_SUCCESS size:" + activity.cloudContacts.size());
			}
			break;
		case 202:
			// A generic operation failure only shows a toast. The controls are left untouched.
			ToastUtil.showToast(R.string.text_ope_error);
			break;
		case 296:
			ToastUtil.showToast(R.string.text_contact_backuping);
			break;
		case 240:
			LogEx.w(ContactsBackupAndRestoreActivity.TAG, "MSG_QUERY_DISKMOUNTLIST_SUCCESS");
			List<DiskSpaceInfo> list = (List<DiskSpaceInfo>) message.obj;
			// Only the first disk in the list is used. An empty or null list leaves rootFolder as
			// it was.
			if (list != null && !list.isEmpty()) {
				LogEx.w(ContactsBackupAndRestoreActivity.TAG, "rootFolder:" + list);
				activity.rootFolder = list.get(0).getAppSpace();
			}
			break;
		case 4:
			// Two separate queries are sent for accountName: one for the backup list and one for
			// the contact count.
			activity.syncManager.queryContactsBackup(activity.accountName);
			activity.syncManager.queryContactsNum(activity.accountName);
			break;
		default:
			break;
		}

	}

}
