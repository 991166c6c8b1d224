package com.talletia.xinghomecloud.xhcc.sdk.interf;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.database.CloudCacheDatabase;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferDownload;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferUpload;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.fragment.PhoneAlbumFolderFragment;
import com.talletia.xinghomecloud.xhcc.ui.setting.STBBackupActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.TargetLocationActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBaiduBackupFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferDownFragment;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferUpFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON replies for transfer and disk queries into entity objects and posts each result as a
 * Message to the screens named by their simple class names. Each handler sets a failure "what"
 * code first and overwrites it only on success, so a rejected or unparsable reply still reaches
 * listeners.
 */
@SuppressWarnings("all")
public class CloudDriveMessageHandler implements ResponseListener2 {
	private static final String TAG = CloudDriveMessageHandler.class
			.getSimpleName();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Fetched once when the handler is created. It may be null, so every use is guarded.
	 */
	private CloudCacheDatabase databaseProxy = MyApplication.getInstance().getDatabaseProxy();


	/**
	 * Parses a download task query. Each field in the reply is an array indexed by task, and
	 * currentcount says how many entries to read. The state value is passed to listeners in arg1.
	 * Message 115 is sent if returncode is not "0", currentcount is absent, or parsing fails.
	 */
	private static void handleDownloadQueryResult(JSONObject jsonObject, int state) {
		LogEx.w(TAG, "dealQueryDownloadResult" + jsonObject.toString());
		Message msg = Message.obtain();
		msg.what = 115;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				if (jsonObject.has("currentcount")) {
					List<TransferDownload> infoList = new ArrayList<TransferDownload>();
					// Every field array must hold at least currentcount entries. A shorter array
					// throws JSONException, which drops the whole list.
					int currentCount = Integer.parseInt(jsonObject.getString("currentcount"));
					LogEx.w(TAG, "dealQueryDownloadResult currentcount:" + currentCount);
					String totalFailCount = jsonObject.getString("totalfailcount");
					String totalSuccessCount = jsonObject.getString("totalsuccesscount");
					String totalRunningCount = jsonObject.getString("totalrunningcount");
					// first notify the tab counters, then reuse the message for the task list
					msg.what = 127;
					Bundle bundle = new Bundle();
					bundle.putString("totalrunningcount",totalRunningCount);
					bundle.putString("totalsuccesscount",totalSuccessCount);
					bundle.putString("totalfailcount",totalFailCount);
					msg.setData(bundle);
					AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
							TransferDownFragment.class.getSimpleName());
					// This is set before the loop, so a failure while parsing entries still sends
					// 117 with arg1 and the counters bundle attached.
					msg.what = 117;
					msg.arg1 = state;
					for (int i = 0; i < currentCount; i++) {
						TransferDownload bTDownInfo = new TransferDownload();
						if (jsonObject.has("hcid")) {
							String hcid = jsonObject.optJSONArray("hcid").getString(i);
							if (!TextUtils.isEmpty(hcid)) {
								bTDownInfo.setHcid(hcid);
							}
						}

						if (jsonObject.has("downloadsize")) {
							String downloadSize = jsonObject.optJSONArray("downloadsize").getString(i);
							if (!TextUtils.isEmpty(downloadSize)) {
								// Sizes arrive as byte counts in text, for example "1048576", and
								// are formatted for display. An empty entry leaves the size unset.
								long size = Long.parseLong(downloadSize);
								String downSize = FileUtils.formatSize(size);
								bTDownInfo.setDownloadSize(downSize);
							}
						}

						if (jsonObject.has("totalsize")) {
							String totalSize = jsonObject.optJSONArray("totalsize").getString(i);
							if (!TextUtils.isEmpty(totalSize)) {
								long size = Long.parseLong(totalSize);
								String formatSize = FileUtils.formatSize(size);
								bTDownInfo.setTotalSize(formatSize);
							}
						}

						if (jsonObject.has("localpath")) {
							String syslocalpath = jsonObject.optJSONArray("localpath").getString(i);
							if (!TextUtils.isEmpty(syslocalpath)) {
								bTDownInfo.setLocalPath(syslocalpath);
							}
						}

						if (jsonObject.has("status")) {
							String status = jsonObject.optJSONArray("status").getString(i);
							if (!TextUtils.isEmpty(status)) {
								bTDownInfo.setStatus(status);
							}
						}

						if (jsonObject.has("rate")) {
							String rate = jsonObject.optJSONArray("rate").getString(i);
							if (!TextUtils.isEmpty(rate)) {
								bTDownInfo.setRate(rate);
							}
						}

						if (jsonObject.has("taskid")) {
							String target = jsonObject.optJSONArray("taskid").getString(i);
							if (!TextUtils.isEmpty(target)) {
								bTDownInfo.setTaskId(target);
							}
						}
						if (jsonObject.has("lastdownloadtime")) {
							String lastdownloadtime = jsonObject.optJSONArray("lastdownloadtime").getString(i);
							if (!TextUtils.isEmpty(lastdownloadtime)) {
								bTDownInfo.setLastDownloadTime(lastdownloadtime);
							}
						}
						// filetype must be read before remotepath, because the display name below
						// depends on it.
						if (jsonObject.has("filetype")) {
							String filetype = jsonObject.getJSONArray("filetype").getString(i);
							if (!TextUtils.isEmpty(filetype)) {
								bTDownInfo.setFileType(filetype);
							}
						}
						if (jsonObject.has("remotepath")) {
							String remotepath = jsonObject.optJSONArray("remotepath").getString(i);
							if(!TextUtils.isEmpty(remotepath)){
								bTDownInfo.setRemotePath(remotepath);
								// For file type "2" the entry is named with
								// FileUtils.getParentFileName of the remote path. Every other type
								// uses FileUtils.getFileName.
								if("2".equals(bTDownInfo.getFileType())) {
									bTDownInfo.setFileName(FileUtils.getParentFileName(remotepath));
								}else{
									bTDownInfo.setFileName(FileUtils.getFileName(remotepath));
								}
							}
						}
						if (jsonObject.has("downloadfilenum")) {
							String downloadfilenum = jsonObject.getJSONArray("downloadfilenum").getString(i);
							if(!TextUtils.isEmpty(downloadfilenum)) {
								bTDownInfo.setDownloadFileNum(downloadfilenum);
							}
						}
						if (jsonObject.has("downloadnumok")) {
							String downloadnumovert = jsonObject.getJSONArray("downloadnumok").getString(i);
							if(!TextUtils.isEmpty(downloadnumovert)) {
								bTDownInfo.setDownloadNumOk(downloadnumovert);
							}
						}
						infoList.add(bTDownInfo);
					}
					if (infoList.size() >= 0) {
						msg.what = 116;
						msg.obj = infoList;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
				TransferDownFragment.class.getSimpleName());
	
	}

	/**
	 * 上传通知结果
	 * 
	 */
	@Override
	public final void onReplyM(JSONObject jsonObject) {
		// Handles an upload progress notice. Unlike the query handlers, it does not require
		// returncode "0". Any reply carrying returncode and totalrunningcount is parsed, and the
		// returncode is copied into each entry. The counters go only to TransferUpFragment. The
		// list goes to both transfer fragments and the upload fragment.
		Message msg = Message.obtain();
		msg.what = 112;
		List<TransferUpload> rlist = new ArrayList<TransferUpload>();
		try {
			if (jsonObject.has("returncode") && jsonObject.has("totalrunningcount")) {
				// currentcount is not checked with has(). If it is missing, JSONException is
				// thrown and 112 is sent with no list.
				int currentCount = Integer.parseInt(jsonObject.getString("currentcount"));
				String totalFailCount = jsonObject.getString("totalfailcount");
				String totalSuccessCount = jsonObject.getString("totalsuccesscount");
				String totalRunningCount = jsonObject.getString("totalrunningcount");
				msg.what = 124;
				Bundle bundle = new Bundle();
				bundle.putString("totalrunningcount",totalRunningCount);
				bundle.putString("totalsuccesscount",totalSuccessCount);
				bundle.putString("totalfailcount",totalFailCount);
				msg.setData(bundle);
				AppUtils.dispatchMessage(msg, new String[]{TransferUpFragment.class.getSimpleName()});
				LogEx.w("chenlan", "dealUploadResult: 00");
				msg.what = 112;
				for (int i = 0; i < currentCount; i++) {
					TransferUpload uploadInfo = new TransferUpload();
					uploadInfo.setReturnCode(jsonObject.getString("returncode"));
					if (jsonObject.has("taskid")) {
						String taskId = jsonObject.getJSONArray("taskid").getString(i);
						uploadInfo.setTaskId(taskId);
						// An empty task id ends the method at once. Nothing further is dispatched,
						// including entries already parsed.
						if (TextUtils.isEmpty(uploadInfo.getTaskId())) {
							return;
						}
					}
					if (jsonObject.has("srcfilepath")) {
						JSONArray arr = jsonObject.getJSONArray("srcfilepath");
						if (arr != null && arr.length() > 0) {
							String err = arr.getString(i);
							uploadInfo.setSrcFilePath(err);
							if (!TextUtils.isEmpty(uploadInfo.getSrcFilePath())) {
								String filePath = uploadInfo.getSrcFilePath();
								if (!TextUtils.isEmpty(filePath)) {
									String fileName = FileUtils.getFileName(filePath);
									uploadInfo.setFileName(fileName);
								}
							}
						}
					}
					if (jsonObject.has("uploadrate")) {
						String uploadRate = jsonObject.getJSONArray("uploadrate").getString(i);
						uploadInfo.setUploadRate(uploadRate);
					}
					if (jsonObject.has("status")) {
						String uploadSt = jsonObject.getJSONArray("status").getString(i);
						uploadInfo.setStatus(uploadSt);
						// Status "0" writes the entry to the upload history as soon as it is seen,
						// before this entry's speed, size and error fields are read. Status "5"
						// ends the method like an empty task id.
						if (uploadInfo.getStatus().equals("0")) {
							LogEx.d(TAG, "上传成功插入数据库");
							if (databaseProxy != null) {
								databaseProxy.insertUploadRecord(uploadInfo.getUploadRecord());
							}
						} else if (uploadInfo.getStatus().equals("5")) {
							return;
						}
					}
					if (jsonObject.has("speed")) {
						String speed = jsonObject.getJSONArray("speed").getString(i);
						if (!TextUtils.isEmpty(speed)) {
							try {
								// Speed arrives as kilobytes per second. For example, "120KB/s"
								// becomes "120", and 120 * 1024 = 122880 bytes, which is formatted
								// and given a "/s" suffix. Text that does not parse is shown as it
								// is after the unit is stripped.
								speed = speed.toLowerCase(Locale.getDefault()).replace("kb/s", "");
								int tran = Integer.parseInt(speed) * 1024;
								String tranSpeed = FileUtils.formatSize(tran) + "/s";
								uploadInfo.setSpeed(tranSpeed);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								uploadInfo.setSpeed(speed);
							}

						}
					}
					if (jsonObject.has("filesize")) {
						// There is no empty check here. An empty or non-numeric size throws
						// NumberFormatException and drops the whole list.
						Long fileSize = Long.parseLong(jsonObject.getJSONArray("filesize").getString(i));
						String fileSizeVal = FileUtils.formatSize(fileSize);
						uploadInfo.setFileSize(fileSizeVal);
					}
					if (jsonObject.has("uploadblocknum")) {
						// uploadblocknum is formatted as a byte size, the same way as filesize.
						Long octet = Long.parseLong(jsonObject.getJSONArray("uploadblocknum").getString(i));
						String appendOctet = FileUtils.formatSize(octet);
						uploadInfo.setUploadedSize(appendOctet);
					}
					if (jsonObject.has("errordetail")) {
						String errordetail = jsonObject.getJSONArray("errordetail").getString(i);
						LogEx.w(TAG, "dealUploadResult: errordetail" + errordetail);
						uploadInfo.setErrorDetail(errordetail);
					}
					rlist.add(uploadInfo);
				}
				if (rlist.size() > 0) {
					msg.obj = rlist;
					msg.what = 112;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, TransferBaiduBackupFragment.class.getSimpleName(),
				TransferDownFragment.class.getSimpleName(), TransferUpFragment.class.getSimpleName());
	}

	/**
	 * Parses an upload task query into the same parallel-array layout as the download query.
	 * Counters are sent first as 124. The list follows as 118, with state in arg1. Message 117 is
	 * sent if returncode is not "0", currentcount is absent, or parsing fails after the counters.
	 */
	private static void handleUploadInfoQueryResult(JSONObject jsonObject, int state) {
		LogEx.d(TAG, "dealQueryUploadInfoResult:" + jsonObject.toString());
		Message msg = Message.obtain();
		msg.what = 117;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				if (jsonObject.has("currentcount")) {
					List<TransferUpload> infoList = new ArrayList<TransferUpload>();
					String currentCount = jsonObject.getString("currentcount");
					String totalFailCount = jsonObject.getString("totalfailcount");
					String totalSuccessCount = jsonObject.getString("totalsuccesscount");
					String totalRunningCount = jsonObject.getString("totalrunningcount");
					msg.what = 124;
					Bundle bundle = new Bundle();
					bundle.putString("totalrunningcount",totalRunningCount);
					bundle.putString("totalsuccesscount",totalSuccessCount);
					bundle.putString("totalfailcount",totalFailCount);
					msg.setData(bundle);
					AppUtils.dispatchMessage(msg, new String[]{TransferUpFragment.class.getSimpleName()});
					msg.what = 117;
					msg.arg1 = state;
					// currentcount is read as text above and parsed only here, after the counters
					// have already been sent. A non-numeric value therefore still lets the
					// counters through.
					int curCount = Integer.parseInt(currentCount);
					LogEx.w(TAG, "dealQueryUploadInfoResult currentcount:" + curCount);
					for (int i = 0; i < curCount; i++) {
						TransferUpload uploadInfo = new TransferUpload();
						if (jsonObject.has("uploadblocknum")) {
							String successCount = jsonObject.optJSONArray("uploadblocknum").getString(i);
							if (!TextUtils.isEmpty(successCount)) {
								Long octet = Long.parseLong(successCount);
								String appendOctet = FileUtils.formatSize(octet);
								uploadInfo.setUploadedSize(appendOctet);
							}
						}
						if (jsonObject.has("srcfilepath")) {
							String syslocalpath = jsonObject.optJSONArray("srcfilepath").getString(i);
							if (!TextUtils.isEmpty(syslocalpath)) {
								uploadInfo.setSrcFilePath(syslocalpath);
								String fileName = FileUtils.getFileName(syslocalpath);
								uploadInfo.setFileName(fileName);
							}
						}
						if (jsonObject.has("filesize")) {
							String top = jsonObject.optJSONArray("filesize").getString(i);
							// A size of "0" is treated as unknown, and the field is left unset.
							if (!TextUtils.isEmpty(top) && !top.equals("0")) {
								Long fileSize = Long.parseLong(top);
								String fileSizeVal = FileUtils.formatSize(fileSize);
								uploadInfo.setFileSize(fileSizeVal);
							}
						}
						if (jsonObject.has("status")) {
							String status = jsonObject.optJSONArray("status").getString(i);
							if (!TextUtils.isEmpty(status)) {
								uploadInfo.setStatus(status);
							}
						}

						if (jsonObject.has("uploadrate")) {
							String rate = jsonObject.optJSONArray("uploadrate").getString(i);
							if (!TextUtils.isEmpty(rate)) {
								uploadInfo.setUploadRate(rate);
							}
						}
						if (jsonObject.has("taskid")) {
							String target = jsonObject.optJSONArray("taskid").getString(i);
							if (!TextUtils.isEmpty(target)) {
								uploadInfo.setTaskId(target);
							}
						}
						if (jsonObject.has("lastuploadtime")) {
							String lastuploadtime = jsonObject.optJSONArray("lastuploadtime").getString(i);
							if (!TextUtils.isEmpty(lastuploadtime)) {
								uploadInfo.setLastUploadTime(lastuploadtime);
							}
						}
						if (jsonObject.has("errordetail")) {
							String errordetail = jsonObject.getJSONArray("errordetail").getString(i);
							// Unlike the other fields, an empty error detail is still stored. Only
							// null is skipped.
							if (errordetail != null) {
								uploadInfo.setErrorDetail(errordetail);
							}
						}
						if (jsonObject.has("uploadtype")) {
							String uploadtype = jsonObject.getJSONArray("uploadtype").getString(i);
							if (!TextUtils.isEmpty(uploadtype)) {
								uploadInfo.setUploadType(uploadtype);
							}
						}
						if (jsonObject.has("uploadfilenum")) {
							String uploadfilenum = jsonObject.getJSONArray("uploadfilenum").getString(i);
							if (!TextUtils.isEmpty(uploadfilenum)) {
								uploadInfo.setUploadFileNum(uploadfilenum);
							}
						}
						if (jsonObject.has("uploadnumok")) {
							String update = jsonObject.getJSONArray("uploadnumok").getString(i);
							if (!TextUtils.isEmpty(update)) {
								uploadInfo.setUploadNumOk(update);
							}
						}
						infoList.add(uploadInfo);
					}
					if (infoList.size() >= 0) {
						msg.what = 118;
						msg.obj = infoList;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, new String[]{TransferUpFragment.class.getSimpleName()});
	}

	@Override
	public final void onReplyN(JSONObject jsonObject) {
		// Listeners receive state 1 in arg1 for upload queries coming through this callback.
		handleUploadInfoQueryResult(jsonObject, 1);
	}

	/**
	 * Reads disk usage for the settings screen. Space values are stored as the raw strings from
	 * the reply, without size formatting. Message 201 carries the result on returncode "0", and
	 * 202 is sent otherwise. Only SettingActivity receives it.
	 */
	@Override
	public final void onReplyO(JSONObject jsonObject) {
		LogEx.d(TAG, "dealQuerySettingDiskSpaceResult");
		Message msg = Message.obtain();
		msg.what = 202;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				DiskSpaceInfo userSpaceInfo = new DiskSpaceInfo();
				if (jsonObject.has("devicepath")) {
					String deviceId = jsonObject.getString("devicepath");
					if (!TextUtils.isEmpty(deviceId)) {
						userSpaceInfo.setDevicePath(deviceId);
					}
				}
				if (jsonObject.has("mountpath")) {
					String devicepath = jsonObject.getString("mountpath");
					if (!TextUtils.isEmpty(devicepath)) {
						userSpaceInfo.setMountPath(devicepath);
					}
				}
				if (jsonObject.has("disktotalspace")) {
					String diskSpace = jsonObject.getString("disktotalspace");
					if (!TextUtils.isEmpty(diskSpace)) {
						userSpaceInfo.setTotalSpace(jsonObject.getString("disktotalspace"));
					}
				}
				if (jsonObject.has("diskfreespace")) {
					String diskFreespace = jsonObject.getString("diskfreespace");
					if (!TextUtils.isEmpty(diskFreespace)) {
						userSpaceInfo.setFreeSpace(jsonObject.getString("diskfreespace"));
					}
				}
				if (jsonObject.has("videospace")) {
					String videoSpace = jsonObject.getString("videospace");
					if (!TextUtils.isEmpty(videoSpace)) {
						userSpaceInfo.setVideoSpace(jsonObject.getString("videospace"));
					}
				}
				if (jsonObject.has("musicspace")) {
					String musicSpace = jsonObject.getString("musicspace");
					if (!TextUtils.isEmpty(musicSpace)) {
						userSpaceInfo.setMusicSpace(jsonObject.getString("musicspace"));
					}
				}
				if (jsonObject.has("picspace")) {
					String picSpace = jsonObject.getString("picspace");
					if (!TextUtils.isEmpty(picSpace)) {
						userSpaceInfo.setPicSpace(jsonObject.getString("picspace"));
					}
				}
				if (jsonObject.has("otherspace")) {
					String otherSpace = jsonObject.getString("otherspace");
					if (!TextUtils.isEmpty(otherSpace)) {
						userSpaceInfo.setOtherSpace(jsonObject.getString("otherspace"));
					}
				}
				msg.what = 201;
				msg.obj = userSpaceInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, new String[]{SettingActivity.class.getSimpleName()});
	}

	/**
	 * 设备剩余空间
	 * 
	 * @param jsonObject
	 */
	@Override
	public final void onReplyP(JSONObject jsonObject) {
		// Reads free space and the alarm threshold for the transfer and browsing screens. Message
		// 265 carries the result, and 266 is sent otherwise.
		LogEx.w(TAG, "dealQueryDiskFreeSpaceResult");
		Message msg = Message.obtain();
		msg.what = 266;
		try {
			if (jsonObject.has("returncode")) {
				if (jsonObject.getString("returncode").equals("0")) {
					DiskSpaceInfo userSpaceInfo = new DiskSpaceInfo();
					if (jsonObject.has("devicepath")) {
						String deviceId = jsonObject.getString("devicepath");
						if (!TextUtils.isEmpty(deviceId)) {
							userSpaceInfo.setDevicePath(deviceId);
						}
					}
					if (jsonObject.has("mountpath")) {
						String devicepath = jsonObject.getString("mountpath");
						if (!TextUtils.isEmpty(devicepath)) {
							userSpaceInfo.setMountPath(devicepath);
						}
					}
					if (jsonObject.has("disktotalspace")) {
						String diskSpace = jsonObject.getString("disktotalspace");
						if (!TextUtils.isEmpty(diskSpace)) {
							userSpaceInfo.setTotalSpace(jsonObject.getString("disktotalspace"));
						}
					}
					if (jsonObject.has("diskfreespace")) {
						String diskFreespace = jsonObject.getString("diskfreespace");
						if (!TextUtils.isEmpty(diskFreespace)) {
							userSpaceInfo.setFreeSpace(jsonObject.getString("diskfreespace"));
						}
					}
					if (jsonObject.has("alarmspacevalue")) {
						String freeSize = jsonObject.getString("alarmspacevalue");
						if (!TextUtils.isEmpty(freeSize)) {
							userSpaceInfo.setAlarmSpaceValue(jsonObject.getString("alarmspacevalue"));
						}
					}
					msg.what = 265;
					msg.obj = userSpaceInfo;
				} else {
					// Only a non-zero returncode is logged. A reply with no returncode at all
					// sends 266 without a log entry.
					LogEx.p(TAG, "get disk free space fail", "P_31001");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName(), PhoneDirectoryActivity.class.getSimpleName(),
				TransferUpFragment.class.getSimpleName(), TransferBTDownFragment.class.getSimpleName(),
				PhoneAlbumFolderFragment.class.getSimpleName());
	}

	@Override
	public final void onReplyQ(JSONObject jsonObject) {
		LogEx.d(TAG, "dealQueryDeviceInfoResult");
		Message msg = Message.obtain();
		// Reads the list of storage devices. The entry count comes from totalcount, not
		// currentcount. Message 211 carries the list, which is empty when totalcount is "0".
		// Message 212 is sent when returncode is not "0", totalcount is absent, or an array is
		// shorter than the count.
		msg.what = 212;
		try {
			if (jsonObject.has("returncode") && jsonObject.getString("returncode").equals("0")) {
				if (jsonObject.has("totalcount")) {

					List<DiskSpaceInfo> infoList = new ArrayList<DiskSpaceInfo>();

					int currentCount = Integer.parseInt(jsonObject.getString("totalcount"));

					for (int i = 0; i < currentCount; i++) {
						DiskSpaceInfo deviceInfo = new DiskSpaceInfo();

						if (jsonObject.has("devicepath")) {
							String devicepath = jsonObject.optJSONArray("devicepath").getString(i);
							if (!TextUtils.isEmpty(devicepath)) {
								deviceInfo.setDevicePath(devicepath);
							}
						}

						if (jsonObject.has("mountpath")) {
							String mountpath = jsonObject.optJSONArray("mountpath").getString(i);
							if (!TextUtils.isEmpty(mountpath)) {
								deviceInfo.setMountPath(mountpath);
							}
						}

						if (jsonObject.has("devicetype")) {
							String devicetype = jsonObject.optJSONArray("devicetype").getString(i);
							if (!TextUtils.isEmpty(devicetype)) {
								deviceInfo.setDeviceType(devicetype);
							}
						}

						if (jsonObject.has("disktotalspace")) {
							String disktotalspace = jsonObject.optJSONArray("disktotalspace").getString(i);
							if (!TextUtils.isEmpty(disktotalspace)) {
								deviceInfo.setTotalSpace(disktotalspace);
							}
						}

						if (jsonObject.has("diskfreespace")) {
							String diskfreespace = jsonObject.optJSONArray("diskfreespace").getString(i);
							if (!TextUtils.isEmpty(diskfreespace)) {
								deviceInfo.setFreeSpace(diskfreespace);
							}
						}
						LogEx.d(TAG, "device info = " + deviceInfo.toString());
						infoList.add(deviceInfo);
					}

					msg.what = 211;
					msg.obj = infoList;

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.dispatchMessage(msg, LocalFolderActivity.class.getSimpleName(), TargetLocationActivity.class.getSimpleName(),
				STBBackupActivity.class.getSimpleName(), SettingActivity.class.getSimpleName());

	}

}
