/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package with a
 * progress notification and hands it to the system installer. A check starts in checkVersion,
 * which passes the handler to OkHttpUtil and arms a timeout; the handler parses the JSON answer
 * into mUpdateAppBeen, and handleCheckVersionResult compares it with the installed versionCode and
 * then either reports through ICallbackCheckVersionResult or shows the dialog. The dialog's OK
 * button installs a matching package already in mLocalPath, starts DownloadMgr with this object as
 * listener, or opens a non-package address in a browser. The listener callbacks then drive one
 * notification per download address and install the finished file. The dialog, the comparison and
 * the install step all read mUpdateAppBeen, so they need a parsed answer first.
 */
package com.talletia.updateofapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talletia.iptvclient.android.androidsdk.common.ClientNetworkInfo;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.updateofapp.been.UpdateAppBeen;
import com.talletia.updateofapp.been.UpdateInfoBeen;
import com.talletia.updateofapp.netutil.OkHttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类描述：检测更新的入口
 */
public class UpdateOfAppOpt implements DownloadMgr.onDownloadProgressListener {
	/** TAG */
	private static final String TAG = "UpdateOfAppMgr";
	/** 下载文件对应通知栏默认图标 */
	private int mNotificationImgResId;

	/** 无需升级 */
	public static final int VERSION_UPDATE_NOT     = 122;
	/** 需要升级 */
	private static final int VERSION_UPDATE_NEED    = 123;
	/** 强制升级 */
	private static final int VERSION_UPDATE_FORCE  = 124;
	/** 版本信息获取失败 */
	public static final int OBTAIN_INFO_FAIL        = 125;
	/** 版本信息获取超时 */
	public static final int OBTAIN_INFO_TIMEOUT     = 126;
	/** 获取版本信息失败，无网络 */
	public static final int OBTAIN_INFO_UNNETWORK   = 127;
	/** 对话框关闭时的回传值 */
	public static final int DIALOG_CANCEL = 13;

	/** 管理类 */
	public static NotificationManager notificationManager;
	/** 存放当前下载的任务 */
	private Map<String, Notification> mNotifications;
	/** 下载框架 */
	DownloadMgr mDownloadMgr;
	/** 网络请求结果的处理 */
	Handler mNetWorkHandler;
	/** 记录忽略版本号的键 */
	private static final String IGNORE_VERSION_CODE_S_P_KEY ="IgnoreVersion";
	/** 版本更新信息的存储 */
	SharedPreferences mUpateVersionPreferences;
	/** Json解析工具 */
	Gson mGson;
	/** 服务器返回的版本信息 */
	UpdateAppBeen mUpdateAppBeen;
	/** 对话框布局id */
	private int mDialogId;
	/** 下载文件的地址 */
	String url;
	/** 下载完成后apk在本地的存放路径 */
	String mLocalPath;
	/** 应用上下文 */
	Context mContext;
	/** notification設置 */
	@SuppressWarnings("deprecation")
	private Notification.Builder builder;
	/** 创建回调函数对象 */
	UpdateOfAppOpt.ICallbackCheckVersionResult mCallbackCheckVersionResult;
	/** 默认为无需更新 */
	private int miUpgradeType=VERSION_UPDATE_NOT;
	/** The pending timeout of the running check; null once the answer or the timeout has come. */
	private Runnable mTimeoutRunnable;

	/**
	 * 版本更新检测结果回调函数
	 */
	public interface ICallbackCheckVersionResult {
		/**
		 * 获取操作的结果
		 * @param result 即检测的结果
		 */
		public void checkVersionResult(int result);

	}

	/**
	 * 功能描述：构造函数
	 * context 应用的上下文
	 * dialogId 对话框的布局
	 * notificationImgResId 通知栏默认图标
	 * callbackKeepTimeOutTips 检测结果的回调
	 */
	public UpdateOfAppOpt(Context context, int dialogId, int notificationImgResId,
			UpdateOfAppOpt.ICallbackCheckVersionResult callbackKeepTimeOutTips) {
		// init runs first because it stores the context and builds the handler, which every later
		// step uses.
		this.init(context);
		this.mDialogId = dialogId;
		this.mNotificationImgResId = notificationImgResId;
		this.mCallbackCheckVersionResult = callbackKeepTimeOutTips;

		// The OK button looks in this folder for a package kept from an earlier download and
		// installs it from here when its versionCode matches the latest one.
		mLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/XingCalvaNix/apk" ;
	}

	/**
	 * 功能描述：构造函数初始化
	 */
	private void init(Context context) {
		mContext = context;
		// The no-argument Handler binds to the looper of the thread running the constructor, so
		// that thread needs a looper; every result callback and the timeout run on it.
		mNetWorkHandler = new Handler() {
			/**
			 * 功能描述：构造函数获取返回的操作结果
			 */
			@Override
			public void handleMessage(Message msg) {
				LogEx.i(TAG, msg.what + "---" + msg.arg1 + "---" + msg.arg2);
				// Only the network answers go through this gate: what 1 for success and -1 for
				// failure. A timeout message passes straight on, because the timeout runnable has
				// already cleared mTimeoutRunnable before sending it.
				if (msg.what == 1 || msg.what == -1) {
					// The first of the answer and the timeout counts; what comes after it is dropped.
					if (mTimeoutRunnable == null) {
						return;
					}
					// Removing the pending timeout keeps a second result from reaching the
					// callback once the answer has been handled.
					removeCallbacks(mTimeoutRunnable);
					mTimeoutRunnable = null;
				}
				switch (msg.what) {
				case OBTAIN_INFO_TIMEOUT:
					// 获取服务器json数据时超时
					mCallbackCheckVersionResult.checkVersionResult(OBTAIN_INFO_TIMEOUT);
					break;
				case OBTAIN_INFO_UNNETWORK:
					// 获取服务器json数据时，网络不可用
					mCallbackCheckVersionResult.checkVersionResult(OBTAIN_INFO_UNNETWORK);
					break;
				case 1:
					// json数据获取成功
					if (404 == msg.arg2) {
						// 出错
						mCallbackCheckVersionResult.checkVersionResult(VERSION_UPDATE_NOT);
					} else {

						// Any arg2 other than 404 leads here, and msg.obj must hold the response
						// body as a String for the cast to succeed.
						String strJsonObject = (String) msg.obj;
						// 防止json解析时，出闪退（防止crash）
						try {
							mUpdateAppBeen = mGson.fromJson(strJsonObject, UpdateAppBeen.class);
						} catch (JsonSyntaxException exception){
							// 输出到控制台
							LogEx.i(TAG, "JsonSyntaxException:" + exception.toString());
							// Clearing the field makes the null check below skip the comparison,
							// so a bad body gives one OBTAIN_INFO_FAIL and no dialog, and no bean
							// from an earlier check is reused.
							mUpdateAppBeen=null;
							mCallbackCheckVersionResult.checkVersionResult(OBTAIN_INFO_FAIL);
						}
						// arg1 carries the kind of check chosen in checkVersion: 10 for a manual
						// check and 11 for an automatic one. Any other value parses the answer but
						// reports nothing.
						if(null != mUpdateAppBeen){
							// 解析获取的json数据情况
							if (msg.arg1 == 10) {
								// 手动将检测
								handleCheckVersionResult(true);
							} else if (msg.arg1 == 11) {
								// 自动检测的情况
								handleCheckVersionResult(false);
							}
						}
					}

					break;
				// A failed request reports OBTAIN_INFO_FAIL and also writes a log entry with a
				// fixed code.
				case -1:
					// json数据获取失败
					mCallbackCheckVersionResult.checkVersionResult(OBTAIN_INFO_FAIL);
					LogEx.p(TAG, "updata json unusual:", "P_44000");
					break;

				default:
					break;
				}
			}
		};
		// json解析工具
		mGson = new Gson();
		
		// 初始化下载文件的MGR
		mDownloadMgr = DownloadMgr.getInstance();

		// 版本更新信息的存储
		this.mUpateVersionPreferences = mContext.getSharedPreferences(context.getPackageName() + ".UpdateVersion", Context.MODE_PRIVATE);
	}

	/**
	 * 功能描述：检测新版本和判断进行下载处理
	 * isManualCheck 是否手动检查
	 */
	public void checkVersion( String strCheckVersionUrl,
			boolean isManualCheck) {
		// 使用默认的超时时间
		checkVersion(strCheckVersionUrl, isManualCheck, 5000L);
	}
	
	/**
	 * 功能描述：检测新版本和判断进行下载处理
	 * isManualCheck 是否手动检查
	 * checkVersionTime 当检测不到时，反馈的等待超时时间
	 */
	public void checkVersion( String strCheckVersionUrl,
			boolean isManualCheck, final long checkVersionTime) {
		LogEx.d(TAG,"checkVersion url = "+strCheckVersionUrl);
		// 获取无线连接状态，来情况判断是否有网络
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a network no request is made and no timeout is armed.
		boolean isNetworkConnected = ClientNetworkInfo
				.isNetworkAvailable(connectivityManager);
		// 条件判断，是否又网络
		if (isNetworkConnected) {
			// 条件判断，是否是手动检查
			final int arg1 = isManualCheck ? 10 : 11;
			
			Runnable runnable = new Runnable() {
				public void run() {
					// Clearing the field first marks the check as finished, so a network answer
					// that arrives after this point is dropped by the handler.
					mTimeoutRunnable = null;
					// 发送超时消息
					Message msg = mNetWorkHandler.obtainMessage();
					msg.what = OBTAIN_INFO_TIMEOUT;
					mNetWorkHandler.sendMessage(msg);
				}
			};
			mTimeoutRunnable = runnable;
			// The timeout is armed before the request starts, so an answer that comes back at once
			// still finds mTimeoutRunnable set and is accepted. Through the shorter overload the
			// wait is 5000 ms.
			mNetWorkHandler.postDelayed(runnable, checkVersionTime);
			// 执行获取json数据操作
			OkHttpUtil.getJsonforGET(strCheckVersionUrl, mNetWorkHandler, 1, arg1, 0, checkVersionTime);
		} else {
			// Even without a network the result goes through the handler, so the callback runs
			// later on the handler's thread rather than inside this call.
			Message msg = mNetWorkHandler.obtainMessage();
			msg.what = OBTAIN_INFO_UNNETWORK;
			mNetWorkHandler.sendMessage(msg);
		}
	}

	/**
	 * 功能描述：检测结果，进行版本比较
	 */
	final int handleCheckVersionResult(boolean isManualCheck) {
		// 调用获取版本信息的比较结果
		miUpgradeType=compareLocalVersionInfo();
		// 记录忽略版本信息（记录上一次忽略了哪个版本）
		String strIgnoreVersion=this.mUpateVersionPreferences.getString(IGNORE_VERSION_CODE_S_P_KEY, "1");
		// 强制更新
		if (this.miUpgradeType == VERSION_UPDATE_FORCE) {
			// 显示对话框
			showDialog(true);
			// 版本需要更新
		}else if(this.miUpgradeType==VERSION_UPDATE_NEED){
			// 自动检测时，跳过已忽略的版本
			if (!isManualCheck) {
				// 版本号进行匹配比较
				if (!strIgnoreVersion.equals(mUpdateAppBeen.getLatest().get(0))) {
					// 显示对话框
					showDialog(false);
				} else {
					// 该版本已被忽略
					mCallbackCheckVersionResult.checkVersionResult(VERSION_UPDATE_NOT);
				}
			} else {
				// 直接显示对话框
				showDialog(false);
			}
			// 不需要升级 
		}else if(this.miUpgradeType==VERSION_UPDATE_NOT){
			// 执行不需要升级的操作
			mCallbackCheckVersionResult.checkVersionResult(VERSION_UPDATE_NOT);
		}
		// Always 0: the outcome goes out only through the callback or, once a dialog is shown,
		// through its dismiss listener. A forced update ignores the stored ignored version. Only
		// an automatic check with VERSION_UPDATE_NEED skips a version equal to the one saved from
		// the dialog's checkbox, and with nothing stored the comparison is against "1".
		return 0;
	}
	/**
	 * 功能描述：比较版本信息及相关信息
	 */
	private int compareLocalVersionInfo() {
		// 获取本地的版本信息
		int curVersionCode = getVersionCode();
		// 获取版本信息最小值
		String lowestVersion = mUpdateAppBeen.getLowest().get(0);
		// 获取版本信息版本值最新的
		String latestVersionCodeStr = mUpdateAppBeen.getLatest().get(0);

		// Only the first entry of each list is read, and a null or empty entry leaves its code at
		// 0.
		int latestVersionCode = 0;
		int lowestVersionCode = 0;

		if ((null != lowestVersion) && !"".equals(lowestVersion)) {
			lowestVersionCode = Integer.parseInt(lowestVersion);
		}
		if ((null != latestVersionCodeStr)
				&& !"".equals(latestVersionCodeStr)) {
			latestVersionCode = Integer.parseInt(latestVersionCodeStr);
		}
		// 输出数据到控制台看
		LogEx.i(TAG, "curVersionCode : " + curVersionCode
				+ "--lowestVersionCode : " + lowestVersionCode
				+ "--latestVersionCodeStr : " + latestVersionCodeStr);

		// Example: installed 6, lowest 7 and latest 10 gives VERSION_UPDATE_FORCE; installed 8
		// gives VERSION_UPDATE_NEED; installed 10 or more gives VERSION_UPDATE_NOT.
		if (curVersionCode < lowestVersionCode) {
			// 强制更新
			return VERSION_UPDATE_FORCE;
		} else if (curVersionCode >= lowestVersionCode
				&& curVersionCode < latestVersionCode) {
			// 正常更新
			return VERSION_UPDATE_NEED;
		} else {
			// 无需更新
			return VERSION_UPDATE_NOT;
		}
	}

	/**
	 *  功能描述：获取本地应用的版本号
	 */
	private int getVersionCode() {
		// -1 stays when there is no context or the package is not found, and then any lowest code
		// of 0 or more yields VERSION_UPDATE_FORCE.
		int versionCode = -1;
		if (mContext != null) {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				// 获取包信息
				packageInfo = packageManager.getPackageInfo(
						mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		}
		return versionCode;
	}

	/**
	 * 功能描述：判断服务器上的版本跟本地的下载的apk是否一样，一样时就不需要进行下载了 @param path 下载后保存到本地的路径
	 * 
	 */
	final boolean isUseLocalApk(String path) {
		boolean bIsUseLocal = false;
		if (mContext == null) {
			return bIsUseLocal;
		}
		// 解析本地apk的包信息
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info=null;
		// getPackageArchiveInfo returns null when the file is missing or cannot be read as a
		// package, and the caller then downloads instead.
		info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		LogEx.i(TAG, "path ："+path);
		// 解析成功后进行判断
		if (info != null) {
			int latestVersionCode = info.versionCode;
			// 获取版本信息
			String latestVersionCodeStr = mUpdateAppBeen.getLatest().get(0);
			int versionCodeCompare = 0;
			if ((null != latestVersionCodeStr) && !"".equals(latestVersionCodeStr)) {
				versionCodeCompare = Integer.parseInt(latestVersionCodeStr);
			}
			// Example: a stored package with versionCode 10 against latest "10" is reused, while
			// latest "11" leads to a new download.
			bIsUseLocal = latestVersionCode == versionCodeCompare;
		}
		return bIsUseLocal;
	}

	/**
	 * 功能描述： 检测完成后显示的对话框
	 */
	@SuppressWarnings("deprecation")
	private void showDialog(boolean bForceUpdate) {
		// 布局文件信息
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		// 去掉标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout given as mDialogId must hold every view id that initDialogView looks up, or
		// findViewById returns null there.
		dialog.setContentView(mDialogId);
		// 设置窗口位置和大小
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setWindowAnimations(R.style.updateVersionDialogAnimstyle);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false);
		// The listener fires on every dismissal, including the one after OK and the one after the
		// cancel button, so callers get DIALOG_CANCEL whichever button was pressed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			// 对话框关闭时的回调函数
			@Override
			public void onDismiss(DialogInterface dialog) {
				mCallbackCheckVersionResult
						.checkVersionResult(DIALOG_CANCEL);
			}
		});
		// 进行对话框的初始化
		initDialogView(dialog, bForceUpdate);
		// 进行对话框的显示处理操作
		dialog.show();
	}

	/**
	 * 功能描述：初始化对话框的内容
	 */
	private void initDialogView(final Dialog dialog, boolean bForceUpdate) {
		// 版本介绍等信息
		((TextView) dialog.findViewById(R.id.vu_new_feature_textView))
				.setText("V"
						+ mUpdateAppBeen.getVersionName().get(0)
						+ mContext.getString(R.string.vu_new_feature));

		// 解析服务器处提供的信息
		((TextView) dialog.findViewById(R.id.update_version_content_text))
				.setText(parseUpdateVersionDes());
		// 设置CheckBox选择框
		final CheckBox ignoreCheckBox = (CheckBox) dialog
				.findViewById(R.id.ignore_version_checkBox);

		TextView ignoreTextView = (TextView) dialog.findViewById(R.id.ignore_update_textView);
		// 取消按钮
		TextView dimissBtn = (TextView) dialog.findViewById(R.id.update_btn_cancel);
		// 确定按钮
		TextView okBtn = (TextView) dialog.findViewById(R.id.update_btn_ok);
		// 条件判断中，强制更新进行的操作
		if (bForceUpdate) {
			// A forced update cannot be closed with Back or an outside touch, and the ignore
			// option and the cancel button are hidden, which leaves OK as the only way out.
			dialog.setCancelable(false);
			ignoreCheckBox.setVisibility(View.GONE);
			ignoreTextView.setVisibility(View.GONE);
			dimissBtn.setVisibility(View.GONE);
		}

		// 进行取消事件处理
		dimissBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 勾选忽略时记录该版本号
				SharedPreferences.Editor editor = mUpateVersionPreferences
						.edit();
				// The version is stored only when the box is ticked, and the stored value affects
				// only later automatic checks in handleCheckVersionResult.
				if (ignoreCheckBox.isChecked()) {
					editor.putString(IGNORE_VERSION_CODE_S_P_KEY, 
							mUpdateAppBeen.getLatest().get(0));
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		// 确定按钮调用
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取下载url
				url = mUpdateAppBeen.getURL().get(0);

				// 是否是后缀为.apk文件进行判定
				if (url.endsWith(".apk")) {
					// The file name is the last path segment of the address, and the local copy is
					// looked for under that name in mLocalPath.
					String strApkName = getFileName(url);
					// 查看是否为新版本的文件
					if (isUseLocalApk(mLocalPath + "/" + strApkName)) {
						// 直接安装
						installApk(mLocalPath, strApkName);
					} else {
						// 进行下载御操作
						mDownloadMgr.startDownLoad(url, strApkName, UpdateOfAppOpt.this);
					}
				} else {
					// 通过浏览器下载
					Uri downUri = Uri.parse(url);
					Intent intentBrower = new Intent(Intent.ACTION_VIEW, downUri);
					// An address that does not end in ".apk" is opened with a view intent, so
					// another app handles the download and no notification is made here.
					mContext.startActivity(intentBrower);
				}

				// Disabling the button stops a second tap from starting a second download before
				// the dialog closes.
				v.setEnabled(false);
				dialog.dismiss();
			}

		});
	}

	/**
	 * 功能描述：取出版本的更新描述信息
	 */
	@SuppressWarnings("deprecation")
	private String parseUpdateVersionDes() {
		// 系统语言信息
		String strLang = Locale.getDefault().getLanguage();
		int index = -1;
		// Only the first updateInfo entry is used. Its lang and desc lists are matched by
		// position, so desc needs an entry at every index that lang has, and the fallback index 0
		// needs at least one description.
		List<String> langeArray = mUpdateAppBeen.getUpdateInfo().get(0).getLang();
		// 查找系统语言对应的下标
		for (int i = 0; i < langeArray.size(); i++) {
			String string = langeArray.get(i);
			// The system language code, for example "en", must equal a list entry exactly.
			if (strLang.equals(string)) {
				// 找到了
				index = i;
				break;
			}
		}

		if (index < 0) {
			// A language the update info lacks gets the first description.
			index = 0;
		}
		String strDes = mUpdateAppBeen.getUpdateInfo().get(0).getDesc().get(index);
		// Example: "Fix crash;Faster start" becomes "1.Fix crash;\n2.Faster start;". split drops
		// trailing empty strings, so a final ";" adds no empty item.
		String desArray[] = strDes.split(";");

		String content = "";
		// 逐条编号拼接
		for (int i = 0; i < desArray.length - 1; i++) {
			content += (i + 1) + "." + desArray[i] + ";\n";
		}
		content += desArray.length + "." + desArray[desArray.length - 1] + ";";
		return content;
	}

	/**
	 * 功能描述：获取 下载路径的最后路径值
	 */
	static String getFileName(String url) {
		String fileName = url;
		// Example: ".../files/app-release.apk" gives "app-release.apk"; an address without a slash
		// is returned whole.
		int index = fileName.lastIndexOf("/");
		if (index >= 0) {
			fileName = fileName.substring(index + 1, fileName.length());
		}
		return fileName;
	}

	/**
	 * 功能描述：
	 *  路径存放安装包的本地路径
	 *  name 安装包名字
	 */
	final void installApk(String path, String name) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start from a context that is not an Activity, and the read
		// grant lets it open the content address that getApkUri returns on Android 7 and later.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(getApkUri(path, name),
				"application/vnd.android.package-archive");
		// Right after the installer is started, a forced update (124 is VERSION_UPDATE_FORCE) ends
		// this app's process.
		mContext.startActivity(i);
		// 强制升级时结束当前进程
		if (124 == miUpgradeType)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The package's address for the installer: from Android 7 on, which refuses a plain file address,
	 * a content address of ApkFileProvider; before it, the file address.
	 */
	private Uri getApkUri(String path, String name) {
		File apk = new File(path, name);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return ApkFileProvider.getUriForFile(mContext, mContext.getPackageName() + ".update", apk);
		}
		return Uri.fromFile(apk);
	}

	/** 通知栏的标号 */
	public static final int NOTIFICATION_FLAG = 76769;

	/**
	 * 功能描述：进行通知栏的显示操作
	 * 进行notification的创建操作
	 */
	@SuppressLint("NewApi")
	private void createNotification(String url, String fileName) {
		// The manager and the map are created on the first download only.
		if (mNotifications == null) {
			notificationManager = (NotificationManager) mContext
					.getSystemService(
							Context.NOTIFICATION_SERVICE);
			mNotifications = new HashMap<String, Notification>();
		}
		// 存放任务，准备下载
		if (!mNotifications.containsKey(url)) {
			// A url already in the map keeps its notification, so a repeated start, or a start
			// after a failure, reuses the existing one.
			Notification notification;
			builder = new Notification.Builder(mContext);
			builder.setSmallIcon(R.drawable.dialog_bgl)
					.setWhen(System.currentTimeMillis());
			// Set the notification persistent
			builder.setAutoCancel(false);
			notification = builder.build();
			// 创建通知栏快捷操作栏的界面布局
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
					R.layout.down_load_app_notification);
			// With 0 as the resource id, the layout's own image stays.
			if ( 0 != mNotificationImgResId ) {
				// 有指定图标时使用指定的图片
				contentView.setImageViewResource(R.id.notification_imageView,
						mNotificationImgResId);
			}
			// 设置文件名和进度文字
			contentView.setTextViewText(R.id.download_filename_text, fileName);
			contentView.setTextViewText(R.id.progress_percentage,
					mContext.getString(R.string.prepare_download));

			//创建默认的通知栏
			notification.contentView = contentView;

			// Every notification is shown under NOTIFICATION_FLAG, so a second download's
			// notification replaces the first on screen while both stay in the map.
			mNotifications.put(url, notification);
			// 显示通知
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		} 
	}

	/**
	 * 开始下载操作 功能描述：根据下载URL创建对应的通知栏
	 */
	@Override
	public void startDownload(String downloadId, String saveName) {
		// The icon set after createNotification has shown the notification takes effect only on
		// the next notify, from downloading or a later callback.
		createNotification(downloadId, saveName);
		// 设置通知的图标
		mNotifications.get(downloadId).icon = mNotificationImgResId;
	}

	/** 下载进度条值的设置 */
	@Override
	public void downloading(String url, long current, long total) {
		Notification notification = mNotifications.get(url);
		if (notification != null) {
			// Example: 512 of 2048 bytes gives 25; dividing as double keeps the fraction before it
			// is scaled to a percentage.
			int progress = (int) (((double) current / total) * 100);
			notification.contentView.setProgressBar(R.id.progressBar1, 100,
					progress, false);

			notification.contentView.setTextViewText(R.id.progress_percentage,
					progress + "%");
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		}
	}

	/**
	 * 下载结束操作 功能描述．
	 */
	@Override
	public void endDownload(String url, String path, String name) {
		Notification notification = mNotifications.get(url);
		if (notification != null) {
			notification.contentView.setProgressBar(R.id.progressBar1, 100,
					100, false);
			notification.contentView.setTextViewText(R.id.progress_percentage,
					"100%");

			// Tapping the finished notification opens the installer for the same file, through the
			// same address rules as installApk.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(getApkUri(path, name),
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent
					.getActivity(mContext, 0, i, PendingIntent.FLAG_IMMUTABLE);
			notification.contentView.setOnClickPendingIntent(
					R.id.download_nofitication, pendingIntent);
			notificationManager.notify(NOTIFICATION_FLAG, notification);
			// Removing the entry after the final update means later callbacks for this url are
			// ignored, while the notification stays on screen.
			mNotifications.remove(url);
			// Only names ending in ".apk" are installed automatically; a null name skips the
			// install.
			if (name != null) {
				if (name.endsWith(".apk")) {
					installApk(path, name);
				}
			}
		}
	}

	/**
	 * 进行下载失败。
	 */
	@Override
	@SuppressLint("NewApi")
	public void DownloadFail(String url) {
		LogEx.e(TAG, "UpdateOfAppOpt DownloadFail  !!!");
		// The entry stays in the map, so the notification keeps showing the failure text and a
		// later start for the same url reuses it.
		Notification notification = mNotifications.get(url);
		if (notification != null) {
			notification.contentView.setTextViewText(
					R.id.progress_percentage,
					mContext.getResources().getString(
							R.string.download_fail));
			// setPackage limits the broadcast to this app, and it carries the notification and its
			// id for the receiver to use when the notification is tapped.
			Intent intent = new Intent("com.zet.mybroadcast.MY_BROADCAST").setPackage(mContext.getPackageName());
			// 传递一到数据内容
			intent.putExtra("notification",
					notification);
			intent.putExtra("id",
					NOTIFICATION_FLAG);
			
			PendingIntent pendingIntentDownLoadAgain=
					PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentView.setOnClickPendingIntent(R.id.download_nofitication,
					pendingIntentDownLoadAgain);
			notificationManager.notify(NOTIFICATION_FLAG, notification);
		}
	}

}
