package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferDownload;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.CloudsActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.CloudBackupAndRestoreActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns cloud-drive JSON responses and notifications into Messages and passes them to
 * AppUtils.dispatchMessage. Replies go to the receiver named by the stripped seq; notifications go
 * to fixed receivers named by class simple name.
 */
public class CloudDriveMessageHandler implements ResponseListener2 {

	private static final String TAG = CloudDriveMessageHandler.class.getSimpleName();
	
	@Override
	public final void dealQueryCloudDriveDownloading(JSONObject object) {
		LogEx.w(TAG, "dealQueryCloudDriveDownloading");
		Message message = Message.obtain();
		message.what = 691;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		String seq = "";
		try {
			seq = AppUtils.stripIdPrefix(object.has("seq") && !TextUtils.isEmpty(object.getString("seq")) ? object.getString("seq") : "");
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					// The row count comes from currentcount, not from the array lengths. Every
					// per-row array that is present must hold at least that many entries, or
					// getString(i) throws JSONException and the whole list is dropped. A
					// non-numeric count throws NumberFormatException, which the catch below does
					// not handle.
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					// The totals are sent first; the same message is then reused for the task list.
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					if(!TextUtils.isEmpty(seq)) {
						AppUtils.dispatchMessage(message, seq);
					}
					LogEx.w(TAG, "dealBaiduDownloadingInfo: 00");
					message.what = 691;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								// A true isdir marks a directory, so the flag is inverted. When
								// isdir is absent, the file flag keeps the TransferDownload
								// default, and that default also decides which display-name branch
								// below is taken.
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setCloudDrivePath(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							// A status of "5" on any row ends the whole handler at once. The
							// totals message has already gone out, but no list message is
							// dispatched for this response.
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								// The local path can still be unset here if stbpath was missing or
								// empty for this row. The notification happens before the rest of
								// the row is filled in.
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							transferDownload.setClearTime(object.getJSONArray("cleartime").getString(i));
						}
						if(object.has("downloadsize")) {
							// downloadsize and totalsize must be decimal strings. Anything else
							// throws NumberFormatException, which escapes this handler.
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setErrorDetail(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setCloudDriveType(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					// This test is always true. Once the totals branch runs, listeners get 692
					// with the list, even an empty one when currentcount is 0. The totals Bundle
					// set above is still attached to the message.
					if(list.size() >= 0) {
						message.what = 692;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This also runs after a JSONException, or when returncode or totalrunningcount is absent.
		// The message then goes out as 691 with no list. When seq is empty, nothing is sent at
		// all.
		if(!TextUtils.isEmpty(seq)) {
			AppUtils.dispatchMessage(message, seq);
		}
	}

	@Override
	public final void dealQueryCloudDriveDownloadFail(JSONObject object) {
		LogEx.w(TAG, "dealQueryCloudDriveDownloadFail");
		Message message = Message.obtain();
		message.what = 693;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		String rawSeq = "";
		try {
			rawSeq = object.has("seq") && !TextUtils.isEmpty(object.getString("seq")) ? object.getString("seq") : "";
			String seq = AppUtils.stripIdPrefix(rawSeq);
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					if(!TextUtils.isEmpty(seq)) {
						AppUtils.dispatchMessage(message, seq);
					}
					LogEx.w(TAG, "dealBaiduDownloadErrorInfo: 00");
					message.what = 693;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setCloudDrivePath(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							transferDownload.setClearTime(object.getJSONArray("cleartime").getString(i));
						}
						if(object.has("downloadsize")) {
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setErrorDetail(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setCloudDriveType(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					if(list.size() >= 0) {
						message.what = 694;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// rawSeq is declared outside the try, so the reply still reaches its sender when parsing
		// fails partway. The seq from inside the try is out of scope here.
		String seqFormat = AppUtils.stripIdPrefix(rawSeq);
		if(!TextUtils.isEmpty(seqFormat)) {
			AppUtils.dispatchMessage(message, seqFormat);
		}
	}

	@Override
	public final void dealQueryCloudDriveDownloaded(JSONObject object) {
		LogEx.w(TAG, "dealQueryCloudDriveDownloaded");
		Message message = Message.obtain();
		message.what = 695;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		String rawSeq = "";
		try {
			rawSeq = object.has("seq") && !TextUtils.isEmpty(object.getString("seq")) ? object.getString("seq") : "";
			String seq = AppUtils.stripIdPrefix(rawSeq);
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					if(!TextUtils.isEmpty(seq)) {
						AppUtils.dispatchMessage(message, seq);
					}
					LogEx.w(TAG, "dealBaiduDownloadErrorInfo: 00");
					message.what = 695;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setCloudDrivePath(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							// cleartime is stored both as the clear time and as the remote path.
							// Readers of getRemotePath on these rows get this value.
							String clearTime = object.getJSONArray("cleartime").getString(i);
							transferDownload.setClearTime(clearTime);
							transferDownload.setRemotePath(clearTime);
						}
						if(object.has("downloadsize")) {
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setErrorDetail(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("urlpath")) {
							transferDownload.setUrlPath(object.getJSONArray("urlpath").getString(i));
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setCloudDriveType(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					if(list.size() >= 0) {
						message.what = 696;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String seq = AppUtils.stripIdPrefix(rawSeq);
		if(!TextUtils.isEmpty(seq)) {
			AppUtils.dispatchMessage(message, seq);
		}
	}

	@Override
	public final void dealCloudDriveDownloadNotify(JSONObject object) {
		LogEx.w(TAG, "dealloudDriveDownloadNotify");
		Message message = Message.obtain();
		message.what = 697;
		List<TransferDownload> list = new ArrayList<TransferDownload>();
		try {
			if(object.has("returncode")) {
				String returnCode = object.getString("returncode");
				if(object.has("totalrunningcount")) {
					int currentCount = Integer.parseInt(object.getString("currentcount"));
					String totalfailcount = object.getString("totalfailcount");
					String totalsucesscont = object.getString("totalsuccesscount");
					String totalrunningcount = object.getString("totalrunningcount");
					message.what = 690;
					Bundle startDownloadTransfer = new Bundle();
					startDownloadTransfer.putString("totalrunningcount", totalrunningcount);
					startDownloadTransfer.putString("totalsuccesscount", totalsucesscont);
					startDownloadTransfer.putString("totalfailcount", totalfailcount);
					message.setData(startDownloadTransfer);
					// The totals go only to TransferBaiduBackupFragment. The later list or
					// fallback message goes to both transfer fragments.
					AppUtils.dispatchMessage(message, TransferBaiduBackupFragment.class.getSimpleName());
					LogEx.w(TAG, "dealBaiduDownloadErrorInfo: 00");
					message.what = 697;
					for(int i =0;i<currentCount;i++) {
						TransferDownload transferDownload = new TransferDownload();
						transferDownload.setReturnCode(returnCode);
						if (object.has("isdir")) {
							JSONArray isDirData = object.getJSONArray("isdir");
							if (isDirData.toString() != null) {
								transferDownload.setFile(!isDirData.getBoolean(i));
							}
						}
						if (object.has("stbpath")) {
							JSONArray stbpathArray = object.getJSONArray("stbpath");
							if (stbpathArray.toString() != null && !TextUtils.isEmpty(stbpathArray.getString(i))) {
								transferDownload.setLocalPath(stbpathArray.getString(i));
								if (transferDownload.isFile()) {
									String itemImagePath = transferDownload.getLocalPath();
									if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
										transferDownload.setDisplayName(FileUtils.getFileName(itemImagePath));
									}
								} else {
									if (!TextUtils.isEmpty(transferDownload.getLocalPath())) {
										String itemImagePath = transferDownload.getLocalPath();
										if (itemImagePath != null && !TextUtils.isEmpty(itemImagePath)) {
											transferDownload.setDisplayName(FileUtils.getParentFileName(itemImagePath));
										}
									}
								}
							}
						}
						if(object.has("clouddrivepath")) {
							transferDownload.setCloudDrivePath(object.getJSONArray("clouddrivepath").getString(i));
						}
						if (object.has("status")) {
							JSONArray stateArray = object.getJSONArray("status");
							LogEx.d(TAG, "status:"+stateArray.getString(i));
							transferDownload.setStatusText(stateArray.getString(i));
							if (transferDownload.getStatus().equals("5")) {
								return;
							} else if (transferDownload.getStatus().equals("0")) {
								notifyMediaScanner(transferDownload.getLocalPath());
							}
						}
						if(object.has("taskid")) {
							transferDownload.setTaskId(object.getJSONArray("taskid").getString(i));
						}
						if(object.has("cleartime")) {
							String clearTime = object.getJSONArray("cleartime").getString(i);
							transferDownload.setClearTime(clearTime);
							transferDownload.setRemotePath(clearTime);
						}
						if(object.has("downloadsize")) {
							transferDownload.setDownloadSize(FileUtils.formatSize(Long.parseLong(object.getJSONArray("downloadsize").getString(i))));
						}
						if(object.has("totalsize")) {
							transferDownload.setTotalSizeText(FileUtils.formatSize(Long.parseLong(object.getJSONArray("totalsize").getString(i))));
						}
						if(object.has("errordetail")) {
							transferDownload.setErrorDetail(object.getJSONArray("errordetail").getString(i));
						}
						if(object.has("urlpath")) {
							transferDownload.setUrlPath(object.getJSONArray("urlpath").getString(i));
						}
						if(object.has("speed")) {
							String speed = object.getJSONArray("speed").getString(i);
							if(!TextUtils.isEmpty(speed)) {
								// Speed arrives as "<n>kb/s"; fall back to the raw text if it is not numeric.
								try {
									// Example: "2048KB/s" becomes "2048", and the text stored is
									// formatSize(2048) + "/s". Parsing uses int, so a value such
									// as "1.5kb/s" fails. The fallback then stores the already
									// stripped "1.5", with no unit.
									speed = speed.toLowerCase(Locale.getDefault()).replace("kb/s", "");
									speed = FileUtils.formatSize(Integer.parseInt(speed)) + "/s";
									transferDownload.setSpeedText(speed);
								} catch (NumberFormatException e) {
									e.printStackTrace();
									transferDownload.setSpeedText(speed);
								}
							}
						}
						if(object.has("clouddrivetype")) {
							transferDownload.setCloudDriveType(object.getJSONArray("clouddrivetype").getString(i));
						}
						list.add(transferDownload);
					}
					if(list.size() >= 0) {
						message.what = 698;
						message.obj = list;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(message, TransferBaiduBackupFragment.class.getSimpleName(),TransferUpFragment.class.getSimpleName());
	}

	@Override
	public final void dealCloudDriveAccountChangeNotify(JSONObject object) {
		LogEx.w(TAG, "dealloudDriveAccountChangeNotify");
		Message message = Message.obtain();
		message.what = 699;
		try {
			// This replaces 699 before anything can throw, so receivers only ever see 700. On a
			// JSONException, obj stays unset.
			message.what = 700;
			// The FileQuery fields are reused as slots, and readers must use the same mapping.
			// account goes to name, backupflag to path, backupfilelist to items, and backupstatus
			// to mimeType. backupfilecnt goes to parentPath, succfilecnt to hcId, backupfilename
			// to filter, and lastbackuptime to keyword. isrecovery goes to cursor,
			// recoveryfilename to pageSize, lastrecovrttime to pageToken, accesstoken to userId,
			// and clouddrivetype to token.
			FileQuery fileQuery = new FileQuery();
			if(object.has("account")) {
				String userId = object.getString("account");
				// Empty values are skipped throughout, so the matching FileQuery field keeps its
				// default.
				if(!TextUtils.isEmpty(userId)) {
					fileQuery.setName(userId);
				}
			}
			if(object.has("backupflag")) {
				String backupflag = object.getString("backupflag");
				if(!TextUtils.isEmpty(backupflag)) {
					fileQuery.setPath(backupflag);
				}
			}
			if(object.has("backupfilelist")) {
				String backupList = object.getString("backupfilelist");
				// backupfilelist arrives as a JSON array encoded inside a string, so it is parsed
				// a second time. Empty entries are dropped. Text that is not a valid array throws
				// JSONException, which discards the whole FileQuery.
				JSONArray itemsArray = new JSONArray(backupList);
				List<String> lists = new ArrayList<String>();
				int size = itemsArray.length();
				for (int j = 0; j < size; j++) {
					String dataString = itemsArray.getString(j);
					if (!TextUtils.isEmpty(dataString)) {
						lists.add(dataString);
					}
				}
				fileQuery.setItems(lists);
			}
			if(object.has("backupstatus")) {
				String backupStatus = object.getString("backupstatus");
				if(!TextUtils.isEmpty(backupStatus)) {
					fileQuery.setMimeType(backupStatus);
				}
			}
			if(object.has("backupfilecnt")) {
				String backupfilecnt = object.getString("backupfilecnt");
				if(!TextUtils.isEmpty(backupfilecnt)) {
					fileQuery.setParentPath(backupfilecnt);
				}
			}
			if(object.has("succfilecnt")) {
				String succfilecnt = object.getString("succfilecnt");
				if(!TextUtils.isEmpty(succfilecnt)) {
					fileQuery.setHcId(succfilecnt);
				}
			}
			if(object.has("backupfilename")) {
				String backupfilename = object.getString("backupfilename");
				if(!TextUtils.isEmpty(backupfilename)) {
					fileQuery.setFilter(backupfilename);
				}
			}
			if(object.has("lastbackuptime")) {
				String lastbackuptime = object.getString("lastbackuptime");
				if(!TextUtils.isEmpty(lastbackuptime)) {
					fileQuery.setKeyword(lastbackuptime);
				}
			}
			if(object.has("isrecovery")) {
				String isrecovery = object.getString("isrecovery");
				if(!TextUtils.isEmpty(isrecovery)) {
					fileQuery.setCursor(isrecovery);
				}
			}
			if(object.has("recoveryfilename")) {
				String recoveryfilename = object.getString("recoveryfilename");
				if(!TextUtils.isEmpty(recoveryfilename)) {
					fileQuery.setPageSize(recoveryfilename);
				}
			}
			if(object.has("lastrecovrttime")) {
				String lastrecovrttime = object.getString("lastrecovrttime");
				if(!TextUtils.isEmpty(lastrecovrttime)) {
					fileQuery.setPageToken(lastrecovrttime);
				}
			}
			if(object.has("accesstoken")) {
				String accessToken = object.getString("accesstoken");
				if(!TextUtils.isEmpty(accessToken)) {
					fileQuery.setUserId(accessToken);
				}
			}
			if(object.has("clouddrivetype")) {
				String cloudDriveType = object.getString("clouddrivetype");
				if(!TextUtils.isEmpty(cloudDriveType)) {
					fileQuery.setToken(cloudDriveType);
				}
			}
			message.obj = fileQuery;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(message, MainActivity.class.getSimpleName(),
				SessionManager.class.getSimpleName(), CloudBackupAndRestoreActivity.class.getSimpleName(),BaiduFileActivity.class.getSimpleName(), SettingActivity.class.getSimpleName(),CloudsActivity.class.getSimpleName());
	}
}
