package com.talletia.xinghomecloud.xhcc.sdk.interf;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferDownload;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.RegisterCodeActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.ResetPwdActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFaceDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumFolderDetailActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumStarActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumPhotoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.local.fragment.LocalAlbumVideoFragment;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.manager.BTDownloadMgr;
import com.talletia.xinghomecloud.xhcc.ui.setting.DownloadSpeedLimitActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each JSON reply into an Android Message and dispatches it to handlers registered under
 * class simple names. Most methods start with a failure "what" code and switch to the success code
 * only when returncode is "0". Receivers key on these numbers, so keep each pair unchanged.
 */
public class CloudDriveMessageHandler implements ResponseListener2 {

	private static final String TAG = CloudDriveMessageHandler.class
			.getSimpleName();

	/**
	 * Pattern used to display BT task completion times in the device's default locale.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@Override
	public final void dealDeviceNetDisconnect(JSONObject data) {
		LogEx.w(TAG, "dealDeviceNetDisconnect");
		try {
			// The disconnected device id is broadcast as 501 before reconnecting, so screens can
			// react first.
			if (data.has("hcid")) {
				String deviceId = data.getString("hcid");
				if (!TextUtils.isEmpty(deviceId)) {
					Message msg = Message.obtain();
					msg.what = 501;
					msg.obj = deviceId;
					AppUtils.dispatchMessage(msg);
					//开始尝试连接设备
					MyApplication.getInstance().startDeviceConncet(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本号
	 */
	@Override
	public final void dealGetHcl00Version(JSONObject data) {
		LogEx.d(TAG, "dealGetHcl00Version");
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					if (data.has("versioncode")) {
						// versioncode arrives as a string. A non-numeric value is caught and the
						// previous SdkConfig value is kept.
						SdkConfig.clientVersionCode = Integer.valueOf(data
								.getString("versioncode"));
					}
					if (data.has("versionname")) {
						String versionName = data.getString("versionname");
						LogEx.d(TAG, "versionName = " + versionName);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealDeviceOTA(JSONObject data) {
		try {
			if (data.has("returncode")
					&& data.getString("returncode").equals("0")) {
				Message msg = Message.obtain();
				msg.what = 239;
				AppUtils.dispatchMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealAddBTDownloadTask(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 247;
		try {
			String tag = "";

			// seq carries the requester's handler tag. Once its id prefix is stripped, it decides
			// where the reply goes.
			if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
				tag = data.getString("seq");
			}

			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				String handlerTag = AppUtils.stripIdPrefix(tag);
				if (returnCode.equals("0")) {
					msg.what = 246;
				} else {
					msg.obj = returnCode;
				}
				LogEx.w(TAG, "dealAddBTDownloadTask handlerTag:" + handlerTag);
				// Without a seq tag there is no receiver, so the reply is dropped.
				if (!TextUtils.isEmpty(handlerTag)) {
					AppUtils.dispatchMessage(msg, handlerTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealQueryBTDownloadTask(JSONObject data) {
		LogEx.d(TAG, "dealQueryBTDownloadTask");
		Message msg = Message.obtain();
		msg.what = 120;

		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					if (data.has("totalcount")) {
						List<TransferDownload> downloadList = new ArrayList<TransferDownload>();
						int totalCount = Integer.parseInt(data
								.getString("totalcount"));
						// Arrays are read in parallel by index up to totalcount. Any exception
						// while parsing leaves "what" at 120, and the partial list is dropped.
						for (int i = 0; i < totalCount; i++) {
							TransferDownload d = new TransferDownload();
							if (data.has("taskid")) {
								String tmp = data.optJSONArray("taskid")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTaskId(tmp);
								}
							}
							if (data.has("programtitle")) {
								String tmp = data.optJSONArray("programtitle")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setDisplayName(tmp);
								}
							}
							if (data.has("status")) {
								String tmp = data.optJSONArray("status")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setStatusText(tmp);
								}
							}
							// downloadrate is read here for setRate and again below for
							// setDownloadRate, so both fields hold the same value.
							if (data.has("downloadrate")) {
								String tmp = data.optJSONArray("downloadrate")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setRate(tmp);
								}
							}
							if (data.has("filesize")) {
								String tmp = data.optJSONArray("filesize")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setFileSize(FileUtils.formatSize(Long
											.parseLong(tmp)));
								}
							}
							if (data.has("downloadblocknum")) {
								String tmp = data.optJSONArray(
										"downloadblocknum").getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setBlockNum(FileUtils.formatSize(Long
											.parseLong(tmp)));
								}
							}
							if (data.has("downloadrate")) {
								String tmp = data.optJSONArray("downloadrate")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setDownloadRate(tmp);
								}
							}
							downloadList.add(d);
						}

						// When totalcount is 0 the list is empty and is still sent with 119.
						if (downloadList.size() >= 0) {
							msg.what = 119;
							msg.obj = downloadList;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// This is dispatched outside the try block, so a failed or unparsable reply still reaches
		// the fragment as 120.
		AppUtils.dispatchMessage(msg, TransferBTDownFragment.class
				.getSimpleName());
	}

	@Override
	public final void dealQueryBTDownloadProgress(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 123;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					// dlnum and completenum go into arg1 and arg2 before the list is parsed. If
					// parsing then throws, these counts are still sent, but with the failure code
					// 123 and no list.
					if (data.has("dlnum")) {
						String dlNum = data.getString("dlnum");
						if (!TextUtils.isEmpty(dlNum)) {
							msg.arg1 = Integer.parseInt(dlNum);
						}
					}
					if (data.has("completenum")) {
						String completeNum = data
								.getString("completenum");
						if (!TextUtils.isEmpty(completeNum)) {
							msg.arg2 = Integer.parseInt(completeNum);
						}
					}
					if (data.has("retnum")) {
						List<TransferDownload> downloadList = new ArrayList<TransferDownload>();
						int retNum = Integer.parseInt(data.getString("retnum"));
						// Every per-task array is indexed in parallel up to retnum. An array
						// shorter than retnum throws, and the whole reply is reported as failure
						// 123.
						for (int i = 0; i < retNum; i++) {
							TransferDownload d = new TransferDownload();
							long totalSize = 0;
							if (data.has("jdtaskid")) {
								String tmp = data.getJSONArray("jdtaskid")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTaskId(tmp);
								}
							}
							if (data.has("jdname")) {
								String tmp = data.getJSONArray("jdname")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setDisplayName(tmp);
								}
							}
							if (data.has("jdstate")) {
								String tmp = data.getJSONArray("jdstate")
										.getInt(i) + "";
								d.setStatusText(tmp);
							}
							if (data.has("jdspeed")) {
								long size = data.getJSONArray("jdspeed")
										.getLong(i);
								String tmp = size + "";
								if (!TextUtils.isEmpty(tmp)) {
									d.setSpeed(FileUtils.formatSize(size)
											+ "/S");
								}
							}

							// jdsize must be read before jdprogress because the downloaded size is
							// derived from totalSize. If jdsize is absent, totalSize stays 0 and
							// the block size comes out as 0.
							if (data.has("jdsize")) {
								totalSize = data.getJSONArray("jdsize").getLong(
										i);
								if (totalSize > 0) {
									d.setFileSize(FileUtils
											.formatSize(totalSize));
								}
							}

							if (data.has("jdprogress")) {
								// jdprogress is divided by 100 to get a percent, then by 100 again
								// to get the fraction of jdsize already downloaded. For example,
								// 4550 gives p = 45.5, and with jdsize 2000000 the block size is
								// 910000 bytes.
								double p = (double) (data.getJSONArray(
										"jdprogress").getInt(i) / 100.0);
								long size = (long) (totalSize * p / 100.0);
								if (size >= 0) {
									d.setRate(p + "");
									d.setBlockNum(FileUtils.formatSize(size));
									d.setDownloadRate(p + "");
								}
							}
							if (data.has("jdcompletetime")) {
								long time = data.getJSONArray("jdcompletetime")
										.getLong(i);
								if (time > 0) {
									// jdcompletetime arrives in seconds and is scaled to
									// milliseconds. A value of 0 or below leaves the last download
									// time unset.
									String tmp = DateUtil.formatMillisWith(time
											* 1000, dateFormat);
									d.setLastDownloadTime(tmp);
								}
							}
							if (data.has("jdfailcode")) {
								int tmp = data.getJSONArray("jdfailcode")
										.getInt(i);
								// A fail code of 0 means no failure, so it is not stored.
								if (tmp != 0) {
									d.setFailCode(tmp + "");
								}
							}
							if (data.has("jdpath")) {
								String tmp = data.getJSONArray("jdpath")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setLocalPath(tmp);
								}
							}
							downloadList.add(d);
						}

						if (downloadList.size() >= 0) {
							msg.what = 122;
							msg.obj = downloadList;
						}
					}
				} else {
					// On a non-zero returncode, the code string is handed to the receiver in obj
					// and "what" stays 123.
					msg.obj = data.getString("returncode");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// This is sent after the try block, so the fragment gets a reply even when parsing failed.
		// In that case it carries the failure code.
		AppUtils.dispatchMessage(msg, TransferBTDownFragment.class
				.getSimpleName());
	}

	@Override
	public final void dealBTDownloadNotify(JSONObject data) {
		LogEx.d(TAG, "dealBTDownloadNotify");
		Message msg = Message.obtain();
		msg.what = 113;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (data.getString("returncode").equals("0")) {
					if (data.has("totalcount")) {
						int totalCount = Integer.parseInt(data
								.getString("totalcount"));
						List<TransferDownload> downloadList = new ArrayList<TransferDownload>();
						// Unlike the query replies, this notify only dispatches on success. A
						// failed or unparsable notify sends nothing.
						for (int i = 0; i < totalCount; i++) {
							TransferDownload d = new TransferDownload();
							d.setReturnCode(returnCode);
							if (data.has("downloadrate")) {
								JSONArray arr = data
										.getJSONArray("downloadrate");
								// An empty array skips this field for every task rather than
								// throwing.
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setDownloadRate(tmp);
									}
								}
							}
							if (data.has("status")) {
								String tmp = data.getJSONArray("status")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setStatusText(tmp);
								}
							}
							if (data.has("programtitle")) {
								LogEx.d(TAG, "has programtitle");
								JSONArray arr = data
										.optJSONArray("programtitle");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setDisplayName(tmp);
										LogEx.d(TAG,
												"filename:" + d.getFileName());
									}
								}
							}

							if (data.has("taskid")) {
								String tmp = data.getJSONArray("taskid")
										.getString(i);
								if (!TextUtils.isEmpty(tmp)) {
									d.setTaskId(tmp);
								}
							}
							if (data.has("downloadspeed")) {
								JSONArray arr = data
										.getJSONArray("downloadspeed");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setSpeedText(tmp);
									}
								}
							}
							if (data.has("downloadblocknum")) {
								JSONArray arr = data
										.getJSONArray("downloadblocknum");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setDownloadSize(FileUtils
												.formatSize(Long
														.parseLong(tmp)));
									}
								}
							}
							if (data.has("filesize")) {
								JSONArray arr = data.getJSONArray("filesize");
								if (arr.length() > 0) {
									String tmp = arr.getString(i);
									if (!TextUtils.isEmpty(tmp)) {
										d.setTotalSizeText(FileUtils
												.formatSize(Long
														.parseLong(tmp)));
									}
								}
							}
							downloadList.add(d);
						}

						if (downloadList.size() >= 0) {
							msg.what = 121;
							msg.obj = downloadList;
							AppUtils.dispatchMessage(msg,
									TransferBTDownFragment.class.getSimpleName());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealCancalBTDownload(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 249;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					// Only success is dispatched. The failure code 249 is never sent.
					msg.what = 248;
					AppUtils.dispatchMessage(msg,
							TransferBTDownFragment.class.getSimpleName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealCancelBTDonwloadProgress(JSONObject data, int position) {
		Message msg = Message.obtain();
		msg.what = 258;
		try {
			if (data.has("returncode")
					&& data.getString("returncode").equals("0")) {
				// The position is echoed in arg1 so the fragment knows which row was cancelled. A
				// failed cancel sends nothing.
				msg.arg1 = position;
				msg.what = 257;
				AppUtils.dispatchMessage(msg,
						TransferBTDownFragment.class.getSimpleName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealSetHcl00DownLimit(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 288;
		try {
			String returnCode = null;
			if (data.has("returncode")) {
				returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 289;
				} else {
					msg.obj = returnCode;
				}
				// The speed is copied into arg1 whether or not the request succeeded.
				if (data.has("speed")) {
					int speed = data.getInt("speed");
					msg.arg1 = speed;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This is sent even when returncode is missing, and in that case it carries the failure
		// code 288.
		AppUtils.dispatchMessage(msg, SettingActivity.class.getSimpleName(),
				DownloadSpeedLimitActivity.class.getSimpleName());
	}

	@Override
	public final void dealSetHcl00UpLimit(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 290;
		try {
			String returnCode = null;
			if (data.has("returncode")) {
				returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 291;
				} else {
					msg.obj = returnCode;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The upload limit result also goes to MainActivity, unlike the download limit result.
		AppUtils.dispatchMessage(msg, MainActivity.class.getSimpleName(),
				SettingActivity.class.getSimpleName(),
				DownloadSpeedLimitActivity.class.getSimpleName());
	}

	// 投射指令
	@Override
	public final void dealPushToTv(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 252;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 251;
				} else {
					LogEx.p(TAG, "push to tv fail", "P_32005");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The cast result goes to every local media screen that can start a cast. Each handler
		// ignores it unless it is registered.
		AppUtils.dispatchMessage(
				msg,
				LocalAlbumPhotoFragment.class.getSimpleName(),
				LocalVideoActivity.class.getSimpleName(),
				LocalMusicActivity.class.getSimpleName(),
				LocalAlbumVideoFragment.class.getSimpleName(),
				LocalAlbumFaceDetailActivity.class.getSimpleName(),
				LocalAlbumStarActivity.class.getSimpleName(),
				LocalAlbumFolderDetailActivity.class.getSimpleName());
	}

	// 同屏指令
	@Override
	public final void dealSameFrame(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 254;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 253;
				} else {
					LogEx.p(TAG, "push same screen fail", "P_32004");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				LocalAlbumBrowserActivity.class.getSimpleName());
	}

	@Override
	public final void dealAddJDDownloadTask(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 256;
		try {
			String tag = "";

			// seq routes the reply back to the requester, the same way as for BT tasks.
			if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
				tag = data.getString("seq");
			}

			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				String handlerTag = AppUtils.stripIdPrefix(tag);
				if (returnCode.equals("0")) {
					msg.what = 255;
				} else {
					msg.obj = returnCode;
				}
				LogEx.w(TAG, "dealAddJDDownloadTask handlerTag:" + handlerTag);
				if (!TextUtils.isEmpty(handlerTag)) {
					AppUtils.dispatchMessage(msg, handlerTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建下载任务
	 */
	@Override
	public final void dealAddBTAnalysisTask(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 268;
		try {
			if (data.has("returncode")) {

				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 267;
				} else {
					msg.obj = returnCode;
				}
				// This is dispatched only when returncode is present. Both the download screen and
				// BTDownloadMgr receive it.
				AppUtils.dispatchMessage(msg, DownloadActivity.class
						.getSimpleName(), BTDownloadMgr.class.getSimpleName());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dealBoxBind(JSONObject data) {
		Message msg = Message.obtain();
		// If returncode is missing, this is sent as -1 with obj null and arg1 0.
		msg.what = -1;
		Hc100 hcls1 = new Hc100();
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				// 1000 counts as a successful bind together with 0.
				if (returnCode.equals("0") || returnCode.equals("1000")) {
					hcls1.isLogin = true;
					msg.what = 0;
				} else {
					LogEx.p(TAG, "box bind fail", "P_30008");
				}
				if (data.has("hcid")
						&& !TextUtils.isEmpty(data.getString("hcid"))) {
					hcls1.hcId = data.getString("hcid");
				}
				if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
					hcls1.seq = data.getString("seq");
				}
				msg.obj = hcls1;
				// The raw returncode also goes in arg1, so SessionManager can tell 0 from 1000 and
				// from failure codes.
				msg.arg1 = Integer.valueOf(returnCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				SessionManager.class.getSimpleName());
	}

	@Override
	public final void dealBoxLogin(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 11;
		Hc100 hc100 = new Hc100();
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					hc100.isLogin = true;
					msg.what = 12;
				} else {
					LogEx.p(TAG, "box login fail", "P_30007");
				}
				if (data.has("hcid")
						&& !TextUtils.isEmpty(data.getString("hcid"))) {
					hc100.hcId = data.getString("hcid");
				}
				// A login reply may update the global client version code, just like the version
				// query does.
				if (data.has("versioncode")
						&& !TextUtils.isEmpty(data.getString("versioncode"))) {
					SdkConfig.clientVersionCode = Integer.valueOf(data
							.getString("versioncode"));
				}
				if (data.has("seq") && !TextUtils.isEmpty(data.getString("seq"))) {
					hc100.seq = data.getString("seq");
				}
				msg.obj = hc100;
				msg.arg1 = Integer.valueOf(returnCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				SessionManager.class.getSimpleName());
	}

	@Override
	public final void dealLoginPlat(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 13;
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 14;
				} else {
					msg.obj = returnCode;
					LogEx.p(TAG, "login plat fail", "P_30000");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The login result fans out to every screen that can trigger a platform login.
		AppUtils.dispatchMessage(msg, LoginActivity.class.getSimpleName(),
				ResetPwdActivity.class.getSimpleName(),
				RegisterCodeActivity.class.getSimpleName(),
				MainActivity.class.getSimpleName());
	}

	@Override
	public final void dealLoginPlatBySms(JSONObject data) {
		Message msg = Message.obtain();
		msg.what = 21;
		String password = "";
		try {
			if (data.has("returncode")) {
				String returnCode = data.getString("returncode");
				if (returnCode.equals("0")) {
					msg.what = 20;
				} else {
					// On failure, the numeric returncode is passed in arg1 for the reset password
					// screen.
					msg.arg1 = Integer.parseInt(returnCode);
					LogEx.p(TAG, "login plat by sms fail", "P_30004");
				}
				// Any password in the reply is passed in obj whether the login succeeded or
				// failed.
				if (data.has("password")
						&& !TextUtils.isEmpty(data.getString("password"))) {
					password = data.getString("password");
					msg.obj = password;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppUtils.dispatchMessage(msg,
				ResetPwdActivity.class.getSimpleName());
	}

}
