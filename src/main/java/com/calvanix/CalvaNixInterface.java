/*
 * Binds a Java class to the calvanixSDK native library: the static initializer loads it, native
 * methods send setup, login, binding, log and messaging requests into it, and int constants name
 * the message codes. Data coming back enters through CallBackInfo(int, byte[]), which turns the
 * byte payload into a UTF-8 String and passes it, with the code unchanged, to the one
 * CalvaNixCallBack stored by setCallBackObject. The listener is an instance field, so each
 * CalvaNixInterface object routes to its own listener. A payload that arrives while no listener is
 * set is dropped, leaving only a console message. Most codes are a range base plus an offset, but
 * many are declared out of numeric order, so gaps and shared values only show once the offsets are
 * added up.
 */
package com.calvanix;

/**
 * Java side of the calvanixSDK native library. Native methods issue requests, and the int
 * constants are message codes grouped into numeric ranges. Each range starts at a *_BASE value,
 * with codes at base+1 upward. A new code must not reuse a value already taken in its range.
 */
public class CalvaNixInterface {
	static
	{
		// This static block runs once, when the class is first initialized, and every native
		// method below depends on it. If calvanixSDK cannot be loaded, class initialization fails
		// with UnsatisfiedLinkError, and later uses of the class fail too.
		System.loadLibrary("calvanixSDK");
	}
    
	//------------------------JNi Reg Interface-----------------------//
	/**通过HomeCloudCallBack接口与底层平台交互，所有数据接收**/
	public interface CalvaNixCallBack
	{
		/**
		 * Receives the message code unchanged and the payload already decoded to a String. It is
		 * called directly from the outer CallBackInfo(int, byte[]), so it runs on that caller's
		 * thread, and a slow implementation holds that caller until it returns.
		 */
		public void CallBackInfo(int code, String info);  //jni向adb发回数据消息
	}
	/**
	 * Holds a single listener per instance. A later setCallBackObject call replaces the earlier
	 * listener rather than adding a second one, and storing null turns delivery off.
	 */
	private CalvaNixCallBack ClientObject;
	/**
	 * No check is made on co, so passing null is how a listener is detached. Nothing already
	 * delivered is affected; only later CallBackInfo calls see the new value.
	 */
	public void setCallBackObject(CalvaNixCallBack co)
	{
		System.out.println("setCallBackObject");
		this.ClientObject = co;  //jni向adb次设置数据接收回调对象
	}
	/**
	 * Entry point for incoming data: only the byte payload is transformed, and msgtype passes
	 * through as is. Example: msgtype 8969 (MSG_PLATFORM_LOGIN_RESULT) with the UTF-8 bytes of
	 * some text reaches the listener as 8969 plus that same text.
	 */
	public void CallBackInfo(int msgtype, byte[] bytes)
	{
		// The listener is read at call time, so whatever setCallBackObject stored last decides
		// where this payload goes.
		if (this.ClientObject != null)
		{
			String body = null;
			try
			{
				// Malformed UTF-8 does not throw here: the String constructor substitutes
				// replacement characters, so the listener can receive altered text instead of an
				// error. UTF-8 is a charset every Java platform must support, so in practice the
				// catch is reached when bytes is null, which raises NullPointerException.
				body = new String(bytes, "UTF-8");
			}
			catch (Exception localException)
			{
				// On failure the payload is dropped. Only the stack trace and a console line are
				// printed, and the listener is not called at all for this msgtype.
				localException.printStackTrace();
				System.out.println("ClientObject byte[] to string null");
				return;
			}
			this.ClientObject.CallBackInfo(msgtype, body);  //同步回调，直接调用以上回调接口
		}
		else
		{
			// With no listener the payload is discarded after this line. Nothing is queued, so
			// data that arrives before setCallBackObject is not replayed later.
			System.out.println("ClientObject is null");
		}
	}
	
	//------------------------App Interface-----------------------//
	/**初始化函数**/
	/**
	 *   初始化HC SDK 库环境信息. 此函数需要在其他接口之前初始化
	 *   
	 * @param AppKey
	 * @param Version
	 * @param Osversion
	 * @param userPath,文件缓存路径. 包括: 缩略图和临时文件
	 * @param logPath, 日志文件路径.
	 */
	public native void HCEnvInit(String AppKey, String Version, String Osversion, String userPath, String logPath, int ProductCode);
	
	/**
	 * Like the calls below, this is declared after HCEnvInit, whose comment requires that it run
	 * before the other interfaces.
	 */
	public native void HCDeviceSeek();
	
	/**日志相关函数**/
	public native void HCLogStartWrite();
	public native void HCLogStopWrite();
	public native void HCLogSetOpt(String opt, int value);
	public native void SetLogLevel(int level);
	
	/**
	 * @see Connect with CalvaNix
	 * @param devicecode
	 */
	public native void HCDeviceLoginByDeviceCode(String devicecode);  
	/**
	 * Device login comes in two forms: by a single device code, or by device ID plus token.
	 * Neither returns a value to Java.
	 */
	public native void HCDeviceLogin(String DeviceID, String DeviceToken);  
	public native void HCPlatFormLoginBySms(String UserID, String SmsCode);
	public native void HCPlatFormLogin(String UserID, String Password);     // fristly call this function to check the password validate, then the SDK will return MSG_PLATFORM_LOGIN_RESULT
	/**
	@fn HCPlatFormModifyPwd
	BRIFE: 基于平台的密码修改
	@param strUserID, 用户ID
	@param strOldPwd, 原密码
	@param strNewPwd, 新密码
	*/
	public native void HCPlatFormModifyPwd(String strUserID, String strOldPwd, String strNewPwd);
	public native void HCPlatformUpdateAllBindings(String UserID, String UserToken, String DeviceInfo);
	public native void HCPlatFormGetSmsCode(String UserID);
	public native void HCPlatFormResetPwd(String UserID, String Password, String smsCode);
	public native void HCPlatFormLogout();
	public native void HCPlatFormRegister(String UserID, String Password, String smsCode);
	/**
	 * LocalLogin and LoginByAddr are the only requests here that return an int directly. Every
	 * other native method is void. The meaning of the returned int is set by the native library.
	 */
	public native int LocalLogin(int ServerPort);
	public native int LoginByAddr(String Address, int Port);
	/**
	 * Takes seven arguments in fixed order, with Ability and DeviceType as ints between the IDs
	 * and the names. Swapping the two String pairs still compiles, so the order must be kept by
	 * hand.
	 */
	public native void HCDeviceBind(String UserID, String UserToken, String DeviceID, int Ability, int DeviceType, String Devicename, String DeviceCode);
	public native void DeviceUnbind(String UserID, String DeviceID);
	public native void SetSDKCfg(int key, String value);
	public native void RemoteAccess(int AccessSwitch, String UserID);
	public native void FileUpload(int FileCount, String Fileinfo);
	public native void HCDeviceSTBLogin2UnknownSTB(String strSTBID, String STBKey, String ProxyDeviceID, int FinalResult);
	public native void SetCellularDataTranferStatus(int status);
	/**
	 * Each MSG_ constant below is a plain int. Nothing in this class checks that a MessageID
	 * passed here is one of them, or that it falls inside any range.
	 */
	public native void SendMessage(int MessageID, String MessageBody);
	public native void NotifyNetworkState(int Network, int Quality, String NetAddr);
	/**以下是云盘服务:网盘类似message消息，全部从底层同步调用回调函数返回**/
	public static final int MSG_STBJDDOWNLOAD_QUERY_LIMIT_SPEED = 4874;
	public static final int MSG_STBJDDOWNLOAD_SET_LIMIT_SPEED = 4873;
	public static final int MSG_STBJDDOWNLOAD_ADD_MULTITASK = 4872;
	public static final int MSG_STBJDDOWNLOAD_BTADD_TASK = 4871;
	public static final int MSG_STBJDDOWNLOAD_GET_PATHINFO = 4870;
	public static final int MSG_STBJDDOWNLOAD_RESUME_TASK = 4869;
	public static final int MSG_STBJDDOWNLOAD_PAUSE_TASK = 4868;
	public static final int MSG_STBJDDOWNLOAD_DELETE_TASK = 4867;
	public static final int MSG_STBJDDOWNLOAD_QUERY_TASK = 4866;
	public static final int MSG_STBJDDOWNLOAD_ADD_TASK = 4865;
	public static final int MSG_THUNDER_BASE = 4864;
	//云盘通知消息-device类消息
	public static final int MSG_CLOUDDRIVE_UPLOAD_NOTIFY = 6679;                //上传信息通知
	public static final int MSG_CHAINOFUSERACCOUNTCLOSE_NOTIFY = 6678; //第二链关闭通知
	public static final int MSG_CLOUDDRIVE_ACCOUNT_CHANGE_NOTIFY = 6677;    //用户第二账号信息变化通知
	public static final int MSG_CLOUDDRIVE_DOWNLOAD_NOTIFY = 6676;           //下载信息通知
	public static final int MSG_CLOUDDRIVE_RECOVERY_NOTIFY = 6675;           //云盘备份还原通知
	public static final int MSG_CLOUDDRIVE_BACKUP_NOTIFY = 6674;                //云盘备份通知
	public static final int MSG_CLOUDDRIVE_BASE = 5376;                    //云盘消息定义
	/**
	 * Offsets +1 to +21 are contiguous, so the range runs from 5377 to 5397, with 5398 the next
	 * free value.
	 */
	public static final int MSG_CLOUDDRIVE_SET_OAUTH = MSG_CLOUDDRIVE_BASE + 1; //云盘平台认证
	public static final int MSG_CLOUDDRIVE_ACCOUNT_LOGOUT = MSG_CLOUDDRIVE_BASE + 2;
	public static final int MSG_CLOUDDRIVE_GET_ACCOUNT_INFO = MSG_CLOUDDRIVE_BASE + 3;  //获取账号空间信息
	public static final int MSG_CLOUDDRIVE_UPDATE_BACKUP = MSG_CLOUDDRIVE_BASE + 4;     //备份设置
	public static final int MSG_CLOUDDRIVE_SET_BACKUP_FLAG = MSG_CLOUDDRIVE_BASE + 5;    //备份标志
	public static final int MSG_CLOUDDRIVE_START_RECOVERY = MSG_CLOUDDRIVE_BASE + 6;    //启动还原
	public static final int MSG_CLOUDDRIVE_STOP_RECOVERY = MSG_CLOUDDRIVE_BASE + 7;        //停止还原
	public static final int MSG_CLOUDDRIVE_ADD_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 8;        //添加下载
	public static final int MSG_CLOUDDRIVE_PAUSE_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 9;    //暂停下载
	public static final int MSG_CLOUDDRIVE_RESUME_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 10;    //恢复下载
	public static final int MSG_CLOUDDRIVE_REMOVE_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 11;    //删除下载
	public static final int MSG_CLOUDDRIVE_QUERY_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 12;    //下载任务查询（备份信息查询）
	public static final int MSG_CLOUDDRIVE_QUERY_FAIL_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 13;    //下载失败任务查询
	public static final int MSG_CLOUDDRIVE_QUERY_SUCCESS_DOWNLOAD = MSG_CLOUDDRIVE_BASE + 14;  //下载成功任务查询
	public static final int MSG_CLOUDDRIVE_ADD_UPLOAD = MSG_CLOUDDRIVE_BASE + 15;	        //创建上传
	public static final int MSG_CLOUDDRIVE_PAUSE_UPLOAD = MSG_CLOUDDRIVE_BASE + 16;	    //暂停上传
	public static final int MSG_CLOUDDRIVE_RESUME_UPLOAD = MSG_CLOUDDRIVE_BASE + 17;	    //恢复上传
	public static final int MSG_CLOUDDRIVE_REMOVE_UPLOAD = MSG_CLOUDDRIVE_BASE + 18;	    //删除上传
	public static final int MSG_CLOUDDRIVE_QUERY_UPLOAD = MSG_CLOUDDRIVE_BASE + 19;         //上传任务查询
	public static final int MSG_CLOUDDRIVE_QUERY_FAIL_UPLOAD = MSG_CLOUDDRIVE_BASE + 20;    //上传失败任务查询
	public static final int MSG_CLOUDDRIVE_QUERY_SUCCESS_UPLOAD = MSG_CLOUDDRIVE_BASE + 21; //上传成功任务查询
	
	/**网盘类似，以下全部是从底层同步调用回调函数返回**/
	//======================QuickPluginServer  START======================
	public static final int MSG_PROXY_SEVER_BASE = 20480;//hcthirdserverproxy-c++模块
	/**
	 * Offsets +1 to +29 are contiguous, from 20481 to 20509. THIRD_SERVER_MSG near the end of the
	 * class holds the same value, 20480, as this base.
	 */
	public static final int MSG_PROXY_DOWNLOADVIDEO = MSG_PROXY_SEVER_BASE + 1;		   //下载视频
	public static final int MSG_PROXY_UPDATEURL = MSG_PROXY_SEVER_BASE + 2;		   //更新URL
	public static final int MSG_PROXY_UPDATEVIDEOINFO = MSG_PROXY_SEVER_BASE + 3;	   //更新视频铭细信息
	public static final int MSG_PROXY_STOPDOWNLOAD = MSG_PROXY_SEVER_BASE + 4;		   //视频停止下载
	public static final int MSG_PROXY_SETALLSTOREPATH = MSG_PROXY_SEVER_BASE + 5;	   //设置存储路径
	public static final int MSG_PROXY_CHANGEVIDEOSTOREPATH = MSG_PROXY_SEVER_BASE + 6;//转移视频存储路径
	public static final int MSG_PROXY_SETDOWNLOADRATE = MSG_PROXY_SEVER_BASE + 7;	   //设置下载速率
	public static final int MSG_PROXY_DELETEFILE = MSG_PROXY_SEVER_BASE + 8;		   //删除视频	
	public static final int MSG_PROXY_CLEAREXPIREDDATA = MSG_PROXY_SEVER_BASE + 9;	   //清除过期数据
	public static final int MSG_PROXY_REPORTALLDOWNLOADINFO = MSG_PROXY_SEVER_BASE + 10;//上报全部下载信息
	public static final int MSG_PROXY_QUERYVIDEOINFO = MSG_PROXY_SEVER_BASE + 11;	   //查询视频信息
	public static final int MSG_PROXY_QUERYVIDEOEXPIRATION = MSG_PROXY_SEVER_BASE + 12;//视频是否过期
	public static final int MSG_PROXY_GETTOTALSPACE = MSG_PROXY_SEVER_BASE + 13;	   //获取总空间
	public static final int MSG_PROXY_GETFREESPACE = MSG_PROXY_SEVER_BASE + 14;	   //获取剩余空间
	public static final int MSG_PROXY_GETAVAILABLESPACE = MSG_PROXY_SEVER_BASE + 15;   //获取该分区可用空间
	public static final int MSG_PROXY_QUERYPROXYSTATE = MSG_PROXY_SEVER_BASE + 16;
	public static final int MSG_PROXY_QUERYSDCARDEXIST = MSG_PROXY_SEVER_BASE + 17;
	public static final int MSG_PROXY_QUERYSPACESIZE = MSG_PROXY_SEVER_BASE + 18;
	public static final int MSG_PROXY_SETLOGLEVEL = MSG_PROXY_SEVER_BASE + 19;
	public static final int MSG_PROXY_SETSPACETHREASHOLD = MSG_PROXY_SEVER_BASE + 20;
	public static final int MSG_PROXY_STOPHTTPPROXYSERVER = MSG_PROXY_SEVER_BASE + 21;	//停止代理服务
	public static final int MSG_PROXY_UNINITPROXYSERVER = MSG_PROXY_SEVER_BASE + 22;	//去初始化代理服务
	public static final int MSG_PROXY_RESTARTPROXYSERVER = MSG_PROXY_SEVER_BASE + 23;	//重启代理服务
	public static final int MSG_PROXY_UPDATEKEY = MSG_PROXY_SEVER_BASE + 24;		//更新KEY
	public static final int MSG_PROXY_INITDRM = MSG_PROXY_SEVER_BASE + 25;			//初始化DRM
	public static final int MSG_PROXY_SETCURNETSTATUS = MSG_PROXY_SEVER_BASE + 26;		//设置上网类型
	public static final int MSG_PROXY_SELFREPORT = MSG_PROXY_SEVER_BASE + 27;
	public static final int MSG_PROXY_PICTUREREPORT = MSG_PROXY_SEVER_BASE + 28;
	public static final int MSG_PROXY_ERRNOREPORT = MSG_PROXY_SEVER_BASE + 29;		//错误码上报
	//======================QuickPluginServer  END======================
	
	/**文件放回调消息号**/
	//机顶盒平台下载任务管理START
	public static final int MSG_BTDOWNLOAD_BASE = 4608;
	/**
	 * Four codes, 4609 to 4612, with +1 through +4 all in use.
	 */
	public static final int MSG_STBDOWNLOAD_QUERY_TASK = MSG_BTDOWNLOAD_BASE + 1;
	public static final int MSG_STBDOWNLOAD_ADD_TASK = MSG_BTDOWNLOAD_BASE + 2;
	public static final int MSG_STBDOWNLOAD_MODIFY_TASK = MSG_BTDOWNLOAD_BASE + 3;
	public static final int MSG_STBDOWNLOAD_TASK_NOTIFY = MSG_BTDOWNLOAD_BASE + 4;
	//机顶盒平台下载任务管理END
	
	//相机服务器Camera——START
	public static final int MSG_CAMERA_BASE = 6144;
	/**
	 * Only offset +1 is used, giving 6145.
	 */
	public static final int MSG_XIAOXINGKANKAN_LIST_FILE	= MSG_CAMERA_BASE + 1;
	//相机服务器Camera——END
	
	/**文件操作类消息号定义**/
	public static final int MSG_FILE_BASE = 4256;
	/**
	 * Offsets +1 through +22 (4257 to 4278) are all taken, but they are not declared in order, so
	 * check the whole group before choosing +23 or higher.
	 */
	public static final int MSG_COMMON_LIST_DIR = MSG_FILE_BASE + 1;
	public static final int MSG_COMMON_CREATE_DIR = MSG_FILE_BASE + 2;
	public static final int MSG_COMMON_DEL_FILE = MSG_FILE_BASE + 3;
	public static final int MSG_COMMON_QUERY_FILE = MSG_FILE_BASE + 4;
	public static final int MSG_COMMON_FILE_COPY = MSG_FILE_BASE + 5;
	public static final int MSG_COMMON_START_FILECOPY2DISK = MSG_FILE_BASE + 6;//从网盘拷贝到存储设备
	public static final int MSG_COMMON_STOP_FILECOPY2DISK = MSG_FILE_BASE + 7;
	public static final int MSG_COMMON_FILE_RENAME = MSG_FILE_BASE + 8;
	public static final int MSG_COMMON_FILE_MOVE = MSG_FILE_BASE + 9;
	public static final int MSG_COMMON_QUERY_FILECOPY2DISKINFO = MSG_FILE_BASE + 10;
	public static final int MSG_COMMON_FILECOPY2DISK_UPDATE_INFO = MSG_FILE_BASE + 11;//直接播放文件通过这个消息传递，减少平台等待流程
	
	/**
	 * +13 is declared before +12, so QUERY_FOLDEROP is 4269 and STOP_FOLDEROP is 4268.
	 */
	public static final int MSG_COMMON_QUERY_FOLDEROP = MSG_FILE_BASE + 13;//查询文件夹操作
	public static final int MSG_COMMON_STOP_FOLDEROP = MSG_FILE_BASE + 12;//停止文件夹操作
	
	public static final int MSG_COMMON_START_FILECOPY2CLOUD = MSG_FILE_BASE + 14;//存储设备拷贝到云盘
	public static final int MSG_COMMON_STOP_FILECOPY2CLOUD = MSG_FILE_BASE + 15;
	public static final int MSG_COMMON_QUERY_FILECOPY2CLOUDINFO = MSG_FILE_BASE + 16;
	public static final int MSG_COMMON_FILECOPY2CLOUD_UPDATE_INFO = MSG_FILE_BASE + 17;//云盘登录未登录放到任务管理器中
	public static final int MSG_COMMON_START_FILECOPY2CLOUD_LOGIN = MSG_FILE_BASE + 18;//第二链登录
	public static final int MSG_COMMON_START_FILECOPY2CLOUD_LOGOUT = MSG_FILE_BASE + 19;//第二链退出登录
	
	public static final int MSG_COMMON_MCLOUD_PREPARE_LOGIN = MSG_FILE_BASE + 21;
	public static final int MSG_COMMON_MCLOUD_SMSCODE_LOGIN = MSG_FILE_BASE + 22;
	
	/**
	 * Declared after +21 and +22 but fills +20, giving 4276. This closes the only gap in the
	 * range.
	 */
	public static final int MSG_COMMON_FILECOPY2CLOUD_QUERYDISK = MSG_FILE_BASE + 20;
	
	/**主服务器通知消息-业务间通信**/
	public static final int MSG_SERVER_NOTIFY_BASE = 6656;
	/**
	 * Offsets here are out of order: +6, +8 and +9 come before +7, +5 and +1. Together with the
	 * cloud drive notify literals declared earlier, every offset from +1 through +24 is taken,
	 * ending at 6680.
	 */
	public static final int MSG_COMMON_FILECOPY2DISK_NOTIFY = MSG_SERVER_NOTIFY_BASE + 6;
	public static final int MSG_COMMON_FILECOPY2DISK_EVENT_NOTIFY = MSG_SERVER_NOTIFY_BASE + 8;
	public static final int MSG_COMMON_FILECOPY2CLOUD_NOTIFY = MSG_SERVER_NOTIFY_BASE + 9;
	
	public static final int MSG_COMMON_FOLDEROP_NOTIFY = MSG_SERVER_NOTIFY_BASE + 7;
	public static final int MSG_MUSIC_CHANGE_NOTIFY   = MSG_SERVER_NOTIFY_BASE + 5;
	public static final int MSG_PHOTO_CHANGE_NOTIFY   = MSG_SERVER_NOTIFY_BASE + 1;
	public static final int MSG_VIDEO_CHANGE_NOTIFY   = MSG_SERVER_NOTIFY_BASE + 4;
	public static final int MSG_PHOTO_USBIMPORT_NOTIFY   = MSG_SERVER_NOTIFY_BASE + 2;
	public static final int MSG_PHOTO_USBEXPORT_NOTIFY   = MSG_SERVER_NOTIFY_BASE + 3;
	/**
	 * +24 gives 6680, directly after the cloud drive notify literals 6674 to 6679 declared near
	 * the top.
	 */
	public static final int MSG_MEDIA_PUSH_CTRL_NOTIFY   = MSG_SERVER_NOTIFY_BASE + 24;    //推送播放控制通知
	public static final int MSG_DEVICE_MEDIAMOUNTD_NOTIFY = MSG_SERVER_NOTIFY_BASE + 10;
	public static final int MSG_DEVICE_DISKMOUNTEDLIST_NOTIFY = MSG_SERVER_NOTIFY_BASE + 12;
	public static final int MSG_DEVICE_WECHAT_PATHCHANGE = MSG_SERVER_NOTIFY_BASE + 11;
	public static final int MSG_DEVICE_MASTERDISK_CHANGE = MSG_SERVER_NOTIFY_BASE + 13;
	public static final int MSG_DEVICE_NO_SPACE = MSG_SERVER_NOTIFY_BASE + 14;
	public static final int MSG_DEVICE_MASTERDISK_FORMAT_FINISH = MSG_SERVER_NOTIFY_BASE + 15;
	public static final int MSG_DEVICE_UPGRADE_NOTIFY = MSG_SERVER_NOTIFY_BASE + 16;
	public static final int MSG_DEVICE_MASTERDISK_SET_FINISH = MSG_SERVER_NOTIFY_BASE + 17;
	
	/**文件夹lan盘命令消息号区间**/
	public static final int MSG_MEDIA_BASE = 4096;
	/**
	 * Uses +1 to +4 (4097 to 4100). The base value 4096 is also held by CALVANIX_SERVER_MSG near
	 * the end of the class.
	 */
	public static final int MSG_MEDIA_QUERY_FILENUMS = MSG_MEDIA_BASE + 1;
	public static final int MSG_PUSH_TO_TV = MSG_MEDIA_BASE + 2;
	public static final int MSG_SAME_SCREEN_OP = MSG_MEDIA_BASE + 3;
	public static final int MSG_MEDIA_PUSH_CTRL = MSG_MEDIA_BASE + 4;//推送播放控制
	
	/**图片lan盘消息号区间**/
	public static final int MSG_PHOTO_BASE = 4112;
	/**
	 * Offsets +1 to +26 are contiguous, from 4113 to 4138, well below MSG_VIDEO_BASE at 4192.
	 */
	public static final int MSG_PHOTO_QUERY_MONTH      = MSG_PHOTO_BASE + 1; //按文件修改时间分月
	public static final int MSG_PHOTO_QUERY_SOURCE     = MSG_PHOTO_BASE + 2; //按分类查询
	public static final int MSG_PHOTO_QUERY_FILE       = MSG_PHOTO_BASE + 3; //分月分级查询
	public static final int MSG_PHOTO_QUERY_INDEX      = MSG_PHOTO_BASE + 4; //获取分月的分级信息
	public static final int MSG_PHOTO_OPT_STAR         = MSG_PHOTO_BASE + 5; //收藏
	public static final int MSG_PHOTO_DEL_PHOTO        = MSG_PHOTO_BASE + 6; //删除图片
	public static final int MSG_PHOTO_USB_IMPORT       = MSG_PHOTO_BASE + 7; //USB导入
	public static final int MSG_PHOTO_USB_EXPORT       = MSG_PHOTO_BASE + 8; //USB导出
	public static final int MSG_PHOTO_QUERY_STARFILE   = MSG_PHOTO_BASE + 9; //查询收藏图片
	public static final int MSG_PHOTO_QUERY_PHYSICAL   = MSG_PHOTO_BASE + 10; //查询设备信息
	public static final int MSG_PHOTO_QUERY_FILE_2D    = MSG_PHOTO_BASE + 11; //按日期查询
	public static final int MSG_PHOTO_STOP_USB_IMPORT  = MSG_PHOTO_BASE + 12; //停止USB导入
	public static final int MSG_PHOTO_USB_IO_STATUS    = MSG_PHOTO_BASE + 13; //获取USB指令状态
	public static final int MSG_PHOTO_STOP_USB_EXPORT  = MSG_PHOTO_BASE + 14; //停止USB导出
	public static final int MSG_PHOTO_QUERY_VIDEO_STAR = MSG_PHOTO_BASE + 15; //查询视频收藏
	public static final int MSG_PHOTO_USB_IO_FAILLIST  = MSG_PHOTO_BASE + 16; //获取USB指令FailList
	public static final int MSG_PHOTO_QUERY_PHOTO_DETAIL = MSG_PHOTO_BASE + 17; //按时间查询
	public static final int MSG_PHOTO_QUERY_VIDEO_DETAIL = MSG_PHOTO_BASE + 18; //按时间查询
	public static final int MSG_PHOTO_QUERY_PHOTOAUTOASSORT = MSG_PHOTO_BASE + 19; //人脸显示
	public static final int MSG_PHOTO_OPT_FACEMERGE = MSG_PHOTO_BASE + 20; //合并
	public static final int MSG_PHOTO_OPT_FACEIGNORE = MSG_PHOTO_BASE + 21; //忽略
	public static final int MSG_PHOTO_OPT_FACERENAME = MSG_PHOTO_BASE + 22; //重命名
	public static final int MSG_PHOTO_QUERY_PLACE = MSG_PHOTO_BASE + 23; //查询地点
	public static final int MSG_PHOTO_QUERY_FACE = MSG_PHOTO_BASE + 24; //按人脸查询
	public static final int MSG_PHOTO_MOVE_TO_FACE = MSG_PHOTO_BASE + 25; //移动到人脸
	public static final int MSG_PHOTO_FACE_RECOVERY = MSG_PHOTO_BASE + 26; //人脸恢复
	/**
	 * A literal that sits in the video range: 4198 = MSG_VIDEO_BASE (4192) + 6, the offset missing
	 * between MSG_VIDEO_QUERY_RECENTPLAY (+5) and MSG_VIDEO_COMMON_QUERY_DETAIL (+7).
	 */
	public static final int MSG_MOVIE_QUERY_DETAIL = 4198;
	
	/**影视lan盘消息号区间**/
	public static final int MSG_VIDEO_BASE = 4192;
	/**
	 * With MSG_MOVIE_QUERY_DETAIL taking +6, offsets +1 through +7 (4193 to 4199) are all used.
	 */
	public static final int MSG_VIDEO_QUERY_FILE       = MSG_VIDEO_BASE + 1; //查询影视文件
	public static final int MSG_VIDEO_ADD_BOOKMARK     = MSG_VIDEO_BASE + 2; //添加书签
	public static final int MSG_VIDEO_DEL_BOOKMARK     = MSG_VIDEO_BASE + 3; //删除书签
	public static final int MSG_VIDEO_DEL_VIDEO        = MSG_VIDEO_BASE + 4; //删除影视
	public static final int MSG_VIDEO_QUERY_RECENTPLAY = MSG_VIDEO_BASE + 5; //查询最近播放
	public static final int MSG_VIDEO_COMMON_QUERY_DETAIL = MSG_VIDEO_BASE + 7; //查询视频信息
	
	/**音乐lan盘消息号区间**/
	public static final int MSG_MUSIC_BASE = 4224;
	/**
	 * 4225 to 4227, below MSG_FILE_BASE at 4256.
	 */
	public static final int MSG_MUSIC_QUERY_FILE  = MSG_MUSIC_BASE + 1; //查询音乐文件
	public static final int MSG_MUSIC_DEL_MUSIC   = MSG_MUSIC_BASE + 2; //删除音乐
	public static final int MSG_MUSIC_QUERY_DETAIL = MSG_MUSIC_BASE + 3; //查询详细信息
	
	/**联系人lan盘进度条区间**/
	public static final int MSG_CONTACTS_BASE = 5120;
	/**
	 * Offsets +1 to +5, from 5121 to 5125.
	 */
	public static final int MSG_CONTACTS_GET_BASIC  = MSG_CONTACTS_BASE + 1;
	public static final int MSG_CONTACTS_START_BACKUP  = MSG_CONTACTS_BASE + 2;
	public static final int MSG_CONTACTS_GET_DETAIL  = MSG_CONTACTS_BASE + 3;
	public static final int MSG_CONTACTS_EXPORT_VCARD = MSG_CONTACTS_BASE + 4;
	public static final int MSG_CONTACTS_CLEAR_DATA = MSG_CONTACTS_BASE + 5;
	
	/**登录lan盘消息号区间**/
	public static final int MSG_LOGIN_BASE = 5632;
	public static final int MSG_LOGIN_QUERY_AllBINDDEVICE  = MSG_LOGIN_BASE + 1;
	/**
	 * MSG_SMARTHOME_CTRL, declared just below, is the literal 5635, which is MSG_LOGIN_BASE + 3.
	 * The next free login offset is therefore +4.
	 */
	public static final int MSG_LOGIN_REMOVE_BINDDEVICE  = MSG_LOGIN_BASE + 2;
	
	/**智能家居lan盘消息号区间**/
	public static final int MSG_SMARTHOME_CTRL = 5635;
	
	/**备份lan盘消息号区间**/
	public static final int MSG_UPLOAD_NOTIFY_BASE = 5888;
	/**
	 * Only +1 is used, giving 5889.
	 */
	public static final int MSG_PHOTO_UPLOAD_NOTIFY = MSG_UPLOAD_NOTIFY_BASE + 1;//备份图片通知
	
	/**设备-终端服务器lan盘消息号区间**/
	public static final int MSG_DEVICE_BASE = 4352;
	/**
	 * Offsets used are +1 to +28, +30 to +33 and +39. +6 is declared after +7, +31 before +30, and
	 * +9 at the end of the group. +29 and +34 to +38 are unassigned.
	 */
	public static final int MSG_DEVICE_GET_DEVICEINFO = MSG_DEVICE_BASE + 1;         //获取设备APP版本信息
	public static final int MSG_DEVICE_GET_DEVICEID = MSG_DEVICE_BASE + 2;          //获取设备ID
	public static final int MSG_DEVICE_GET_DISKINFO = MSG_DEVICE_BASE + 3;          //获取磁盘列表
	public static final int MSG_DEVICE_GET_DISKSLEEP = MSG_DEVICE_BASE + 4;         //获取硬盘休眠时间
	public static final int MSG_DEVICE_SET_DISKSLEEP = MSG_DEVICE_BASE + 5;         //设置硬盘休眠时间
	public static final int MSG_DEVICE_GET_SAMBASTATUS = MSG_DEVICE_BASE + 7;       //获取SAMBA状态
	public static final int MSG_DEVICE_SET_SAMBASTATUS = MSG_DEVICE_BASE + 6;       //设置SAMBA状态
	public static final int MSG_DEVICE_SET_BACKUPFOLDER = MSG_DEVICE_BASE + 8;      //设置备份目录
	public static final int MSG_DEVICE_GET_FORMATPROGRESS = MSG_DEVICE_BASE + 10;   //获取格式化进度
	public static final int MSG_DEVICE_GET_SMARTINFO = MSG_DEVICE_BASE + 11;        //获取SMART信息
	public static final int MSG_DEVICE_START_SMART = MSG_DEVICE_BASE + 12;       //开始SMART检测
	public static final int MSG_DEVICE_STOP_SMART = MSG_DEVICE_BASE + 13;        //停止SMART检测
	public static final int MSG_DEVICE_GET_DEVICENAMELIST = MSG_DEVICE_BASE + 14;   //获取设备名称列表
	public static final int MSG_DEVICE_GET_DEVICENAME = MSG_DEVICE_BASE + 15;       //获取设备名称
	public static final int MSG_DEVICE_SET_DEVICENAME = MSG_DEVICE_BASE + 16;       //设置设备名称
	public static final int MSG_DEVICE_GET_SMARTPROGRESS = MSG_DEVICE_BASE + 17;    //获取SMART进度
	public static final int MSG_DEVICE_GET_FOLDERNAME = MSG_DEVICE_BASE + 18;       //获取设备全部文件夹
	public static final int MSG_DEVICE_QUERY_DISKMOUNTEDLIST = MSG_DEVICE_BASE + 19;//查询磁盘挂载列表
	public static final int MSG_DEVICE_SET_MASTERDISK = MSG_DEVICE_BASE + 20;              // 设置主盘
	public static final int MSG_DEVICE_GET_MASTERDISKNAME = MSG_DEVICE_BASE + 21;           // 获取主盘名称
	public static final int MSG_DEVICE_SET_CLOUDSERVER_ADDRESS = MSG_DEVICE_BASE + 22;      //设置GateServer地址
	public static final int MSG_DEVICE_GET_BOX_MODEL = MSG_DEVICE_BASE + 23;                // 获取BOX 设备型号
	public static final int MSG_DEVICE_SET_UPGRADEURL = MSG_DEVICE_BASE + 24;       //设置远程升级服务器路径
	public static final int MSG_DEVICE_START_UPGRADE = MSG_DEVICE_BASE + 25;        //升级标
	public static final int MSG_DEVICE_GET_FILESPACE = MSG_DEVICE_BASE + 26;        //获取指定分区空间
	public static final int MSG_DEVICE_SET_SAMBAPASSWD = MSG_DEVICE_BASE + 27;              // 设置SAMBA密码
	public static final int MSG_DEVICE_GET_MAC = MSG_DEVICE_BASE + 28;       				//Get WAN and LAN Mac
	public static final int MSG_DEVICE_FACETEST = MSG_DEVICE_BASE + 31;       				//FACETEST
	public static final int MSG_DEVICE_UPLOAD_LOG = MSG_DEVICE_BASE + 30;                   // 主动上传日志消息
	public static final int MSG_DEVICE_GET_LOCALNAME = MSG_DEVICE_BASE + 32;     //获取局域网SSID，供SDK调用
	public static final int MSG_DEVICE_GET_HC100VERSION = MSG_DEVICE_BASE + 33;  //获取HC100的版本号
	public static final int MSG_DEVICE_START_LOG = MSG_DEVICE_BASE + 39;         //上传日志请求   
	
	
	/**
	 * +9 gives 4361 and completes the run from +1 to +28 started above.
	 */
	public static final int MSG_DEVICE_GET_TASKSTATISTICS = MSG_DEVICE_BASE + 9;    // 获取任务线程负载
	
	/**PHP服务LAN盘消息号区间**/
	public static final int MSG_SDK_NOTIFY_BASE = 8960;
	/**
	 * Offsets +1 to +6 and +15 are declared here. +7 to +14 are the MSG_PLATFORM_*_RESULT codes at
	 * the end of the class, so +1 through +15 (8961 to 8975) are all taken.
	 */
	public static final int MSG_KEYLOG_NOTIFY = MSG_SDK_NOTIFY_BASE + 1;
	public static final int MSG_DEVICE_SEARCH_NOTIFY = MSG_SDK_NOTIFY_BASE + 2;  // 设备搜索
	public static final int MSG_DEVICE_LOGIN_RESULT = MSG_SDK_NOTIFY_BASE + 3;
	/**
	 * Written as +3 plus an offset: 8960 + 3 + 1 = 8964, then 8965 and 8966. These are plain
	 * offsets +4 to +6.
	 */
	public static final int MSG_DEVICE_BIND_RESULT = MSG_SDK_NOTIFY_BASE + 3 + 1;
	public static final int MSG_DEVICE_START_REMOTE_BIND = MSG_SDK_NOTIFY_BASE + 3 + 2;
	public static final int MSG_DEVICE_UNBIND_RESULT = MSG_SDK_NOTIFY_BASE + 3 + 3;
	public static final int MSG_DEVICE_NETDISCONNECT_NOTIFY = MSG_SDK_NOTIFY_BASE + 15;
	
	/**备份SDK服务LAN盘消息号区间**/
	public static final int MSG_SDK_BACKUP_BASE = 8704;
	/**
	 * +1 to +7 (8705 to 8711) are contiguous, then a jump to +16 (8720) for the notify code. +8 to
	 * +15 are unassigned.
	 */
	public static final int MSG_MEDIA_ADD_AUTOBACKUP = MSG_SDK_BACKUP_BASE + 1;                   // 添加自动备份
	public static final int MSG_MEDIA_DEL_AUTOBACKUP = MSG_SDK_BACKUP_BASE + 2;                   // 删除自动备份
	public static final int MSG_MEDIA_QUERY_AUTOBACKUP = MSG_SDK_BACKUP_BASE + 3;                 // 查询自动备份
	public static final int Msg_MEDIA_ENABLEWIFI_AUTOBACKUP = MSG_SDK_BACKUP_BASE + 4;            // 允许wifi 自动备份
	public static final int MSG_MEDIA_IMMEDIATELY_BACKUP = MSG_SDK_BACKUP_BASE + 5;               // 立即备份
	public static final int MSG_MEDIA_QUERY_BACKUPPROCESS = MSG_SDK_BACKUP_BASE + 6;              // 查询备份进度
	public static final int MSG_MEDIA_RESTART_BACKUP = MSG_SDK_BACKUP_BASE + 7;                   // 重新备份
	public static final int MSG_MEDIA_AUTOBACKUP_NOTIFY = MSG_SDK_BACKUP_BASE + 16;               // 自动备份通知
	
	/**配置SDK服务LAN盘消息号区间**/
	public static final int MSG_SDK_CONF_BASE = 9216;
	/**
	 * Only +1 is used, giving 9217.
	 */
	public static final int MSG_SETCONFIG_PIC_SIZE = MSG_SDK_CONF_BASE + 1;
	
	/**
	 * 下载SDK服务LAN盘消息号区间
	 */
	public static final int MSG_SDK_DOWNLOAD_BASE = 8192;
	/**
	 * +1 to +12, +14 and +15 are declared here. +13 is MSG_DOWNLOAD_Add_SUCCESS at the end of the
	 * class, so 8193 through 8207 are all taken. CALVANIX_SDK_MSG also equals this base, 8192.
	 */
	public static final int MSG_DOWNLOAD_PHOTO_THUMBNAIL = MSG_SDK_DOWNLOAD_BASE + 1;
	public static final int MSG_DOWNLOAD_PHOTO_ORIGINAL = MSG_SDK_DOWNLOAD_BASE + 2;
	public static final int MSG_DOWNLOAD_VIDEO_FILE = MSG_SDK_DOWNLOAD_BASE + 3;
	public static final int MSG_DOWNLOAD_FOLDER_FILES = MSG_SDK_DOWNLOAD_BASE + 4;
	public static final int MSG_DOWNLOAD_PHOTO_REALTIME = MSG_SDK_DOWNLOAD_BASE + 5;
	public static final int MSG_DOWNLOAD_PAUSE_TASK = MSG_SDK_DOWNLOAD_BASE + 6;
	public static final int MSG_DOWNLOAD_CONTINUE_TASK = MSG_SDK_DOWNLOAD_BASE + 7;
	public static final int MSG_DOWNLOAD_REMOVE_TASK = MSG_SDK_DOWNLOAD_BASE + 8;
	public static final int MSG_DOWNLOAD_CANCEL_THUMBNAIL = MSG_SDK_DOWNLOAD_BASE + 9;
	public static final int MSG_DOWNLOAD_QUERY_TASK = MSG_SDK_DOWNLOAD_BASE + 10;
	public static final int MSG_DOWNLOAD_QUERYFAIL_TASK = MSG_SDK_DOWNLOAD_BASE + 11;
	public static final int MSG_DOWNLOAD_QUERYSUCCESS_TASK = MSG_SDK_DOWNLOAD_BASE + 12;
	public static final int MSG_DOWNLOAD_QUERY_FOLDERDETAIL = MSG_SDK_DOWNLOAD_BASE + 14;
	public static final int MSG_DOWNLOAD_RESULT_RESP = MSG_SDK_DOWNLOAD_BASE + 15;
	
	/**
	 * 上传SDK服务LAN盘消息号区间
	 */
	public static final int MSG_SDK_UPLOAD_BASE = 8448;
	/**
	 * +1 to +7, +9 and +10 are declared here. +8 is MSG_UPLOAD_Add_SUCCESS at the end of the
	 * class, so 8449 through 8458 are all taken.
	 */
	public static final int MSG_UPLOAD_CREATE_TASK = MSG_SDK_UPLOAD_BASE + 1;
	public static final int MSG_UPLOAD_PAUSE_TASK = MSG_SDK_UPLOAD_BASE + 2;
	public static final int MSG_UPLOAD_CONTINUE_TASK = MSG_SDK_UPLOAD_BASE + 3;
	public static final int MSG_UPLOAD_REMOVE_TASK = MSG_SDK_UPLOAD_BASE + 4;
	public static final int MSG_UPLOAD_QUERY_TASK = MSG_SDK_UPLOAD_BASE + 5;
	public static final int MSG_UPLOAD_QUERYFAIL_TASK = MSG_SDK_UPLOAD_BASE + 6;
	public static final int MSG_UPLOAD_QUERYSUCCESS_TASK = MSG_SDK_UPLOAD_BASE + 7;
	public static final int MSG_UPLOAD_QUERY_FOLDERDETAIL = MSG_SDK_UPLOAD_BASE + 9;
	public static final int MSG_UPLOAD_RESULT_RESP = MSG_SDK_UPLOAD_BASE + 10;
	
	/**
	 * These three repeat existing base values: 20480 is MSG_PROXY_SEVER_BASE, 8192 is
	 * MSG_SDK_DOWNLOAD_BASE and 4096 is MSG_MEDIA_BASE, so a code compared against them cannot
	 * tell them apart. Being literals, they do not follow either base if it is changed.
	 */
	public static final int THIRD_SERVER_MSG = 20480;
	public static final int CALVANIX_SDK_MSG = 8192;
	public static final int CALVANIX_SERVER_MSG = 4096;

	  /**
	   * The platform result codes fill MSG_SDK_NOTIFY_BASE + 7 to + 14 (8967 to 8974) in shuffled
	   * order. The code named in the HCPlatFormLogin comment, MSG_PLATFORM_LOGIN_RESULT, is 8960 +
	   * 9 = 8969, the value a listener sees as its code argument.
	   */
	  public static final int MSG_PLATFORM_GETSMSCODE_RESULT = MSG_SDK_NOTIFY_BASE + 7;//获取短信验证码返回
	  public static final int MSG_PLATFORM_LOGIN_RESULT = MSG_SDK_NOTIFY_BASE + 9;//平台登录返回
	  public static final int MSG_PLATFORM_RESETPWD_RESULT = MSG_SDK_NOTIFY_BASE + 10;//重置密码返回
	  public static final int MSG_PLATFORM_REMOVEBINDING_RESULT = MSG_SDK_NOTIFY_BASE + 13;//主动清除登录信息，上报解绑验证码有效或者过期
	  public static final int MSG_PLATFORM_UPDATEBINDINGS_RESULT = MSG_SDK_NOTIFY_BASE + 12;//绑定信息更新返回
	  public static final int MSG_PLATFORM_SMSLOGIN_RESULT = MSG_SDK_NOTIFY_BASE + 14;//短信登录返回
	  public static final int MSG_PLATFORM_MODIFYPWD_RESULT = MSG_SDK_NOTIFY_BASE + 11;		//密码修改
	  public static final int MSG_PLATFORM_REGISTER_RESULT = MSG_SDK_NOTIFY_BASE + 8;		//注册返回
	  
	  /**
	   * +13 gives 8205, the offset left out of the download list above.
	   */
	  public static final int MSG_DOWNLOAD_Add_SUCCESS = MSG_SDK_DOWNLOAD_BASE + 13;
	  /**
	   * +8 gives 8456, the offset left out of the upload list above.
	   */
	  public static final int MSG_UPLOAD_Add_SUCCESS = MSG_SDK_UPLOAD_BASE + 8;
}
