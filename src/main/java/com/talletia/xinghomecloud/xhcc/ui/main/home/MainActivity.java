/*
 * Home screen of the app: it sets up the cloud SDK once per process, fetches remote config, builds
 * the tiles, dialogs and settings popup, and keeps the shown box, account and storage state
 * current. Connection state lives in static SdkConfig fields (lastNetworkType, lastNetworkState,
 * pendingState, hc100Primary), which this activity and its handler share. Reconnecting always runs
 * in the same order: getAccount loads the stored credentials and the account's box, getLastHcid
 * picks lasthcid from them, then loginHC100, processScanResult or scanAagin binds, logs in or
 * rescans. Tiles that need storage pass through a permission check keyed by mpermission, and
 * returning activities set the transfer dot through dotIsVisible.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigCallBack;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigErr;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigMgr;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigReq;
import com.talletia.androidsdk.iptvclient.dynaconfig.DynaConfigRsp;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.log.DebugLogCallBack;
import com.talletia.iptvclient.android.androidsdk.log.bean.DebugLogReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.AppConfig;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.updateofapp.UpdateOfAppOpt;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.DiskSpaceInfo;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FileQuery;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.MediaNum;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.service.HttpService;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.DimPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.CalvanixAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.online.DownloadActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.phone.PhoneFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.ContactLoadTask;
import com.talletia.xinghomecloud.xhcc.util.DynaConfigTask;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.LocalMediaLoadTask;
import com.talletia.xinghomecloud.xhcc.util.MediaFileLoadTask;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.config.ClientConfig;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the key of this activity's handler in the shared handler map, as the request prefix
     * passed to AppUtils.prefixWithId, and as the name SessionManager releases in onDestroy.
     */
    static final String tag = MainActivity.class.getSimpleName();
    /**
     * Minimum versionCode of the remote-control package. At or above it, dealToStb opens that app
     * directly; below it a toast is shown and the download page is opened instead.
     */
    public static int STB_V = 2080211;
    private static final String IP = "ip";
    /**
     * Bundle key for the primary box id, written in onSaveInstanceState and matched in
     * processSavedInstance to pick the box to log in again.
     */
    private static final String KEY_SAVE_HCID = "hc_cur_hcid";
    /**
     * Bundle key for the box list saved in onSaveInstanceState and put back into the task cache by
     * processSavedInstance.
     */
    private static final String KEY_SAVE_HCLIST = "HC_List";
    /**
     * Request codes for the activities started from the tiles. onActivityResult sends each of
     * them, and code 16, to dotIsVisible so the transfer dot reflects what the child activity
     * reports.
     */
    private static final int REQUESTCODE_VIDEO = 101;
    private static final int REQUESTCODE_ALBUM = 100;
    private static final int REQUESTCODE_FOLDER = 103;
    private static final int REQUESTCODE_MUSIC = 102;
    private static final int REQUESTCODE_BT_DOWNLOAD = 107;
    private static final int REQUESTCODE_BAIDU_ACCOUNT = 109;
    private static final int REQUESTCODE_BAIDU_FOLDER = 110;
    private static final String STB_DOWNLOAD_URL = "http://203.0.113.10:90/calvanix/hc100/hc100/app/stbrcserver.html";
    private static final String STB_DOWNLOAD_NEICE_URL = "http://203.0.113.10:90/calvanix/beta/hc100/app/stbrcserver.html";
    public static final int REQUESTCODE_PHONE_ALBUM = 104;
    public static final int REQUESTCODE_SCAM_ALBUM = 108;
    private static final int REQUESTCODE_PHONE_MUSIC = 105;
    private static final int REQUESTCODE_PHONE_FOLDER = 106;
    /**
     * Permission request codes. Code 1 is the broad request made at creation, 2 is storage
     * (checkPermission passes the literal 2), and 5 is the camera check before box scanning.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_LOCATION = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_STORAGE = 2;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMREA = 5;

    public static final int PLAT_LOGIN_MAX_TIME = 3;
    TextView mAccount;
    TextView mTvHcName;
    TextView mFreeSpace;
    private CommonDialog mSelectFileDialog;
    private TextView mTextAlbum;
    private TextView mTextMusic;
    private TextView mTextVideo;
    private TextView mTextDirectory;
    private MainActivityHandler mHandler;
    /**
     * Cached box last matched in processScanResult. prcessLoginSuccess copies it into hc100Primary
     * when the primary has no name yet and the two ids match.
     */
    private Hc100 mhc100;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * sends the task to the back.
     */
    private long mExitTime = 0;
    String userid = "";
    String password = "";
    /**
     * Box handed in through the "tvHc100" extra. It is preferred over the last box only while
     * "time_from_tv_connect" is later than "login_success_time", and it is set to null once a
     * later login makes it stale.
     */
    private Hc100 tvHc100 = new Hc100();
    /**
     * Created lazily by startTimeTask and set back to null by cancelTimeTask, because a cancelled
     * Timer cannot schedule new tasks.
     */
    private Timer timer;
    /**
     * The LAN-login dialog is offered only when both this and isCloudLoginEnd are true and at
     * least one cached box has linktype "1".
     */
    boolean isBoxLoginEnd = false;
    boolean isCloudLoginEnd = false;
    CloudAccount cloudAccount = new CloudAccount();
    /**
     * Box id and name taken from the logged-in cloud account, or from the last box when the
     * account holds none. getLastHcid copies them into lasthcid and lasthcidname.
     */
    private String cloudhcid = "";
    private String cloudhcidname = "";
    /**
     * Box the reconnect paths try to reach. An empty value means there is no box to reconnect to,
     * so those paths show the "bind box" prompt instead.
     */
    private String lasthcid = "";
    private String lasthcidname = "";
    private SdkConfig mCache;
    /**
     * 图标
     */
    private ImageView mImgLogo;
    private ImageView mImgStb;
    /**
     * Cache entry chosen or created in loginHc100, then passed to bindDevice.
     */
    private Hc100 mCurHc100;
    /**
     * Value of ClientConfig.getSecondScreenFlag. When it is "1", the cloud tiles, the set-top-box
     * icon and the account label are hidden, and failure screens show the "not same network" text.
     */
    private String iscustomversion = "";
    private boolean mbshow = false;
    /**
     * Limits processScanResult to one login2Hc call for the last box. loginHC100 sets it back to
     * false so that a later scan may try again.
     */
    boolean mblogin = false;

    private BackupManager mMainManager;

    /**
     * 绑定的百度账户
     */
    private TextView mBaiduAccount;

    /**
     * 百度账户标签
     */
    private RelativeLayout mRlBaiduAcount;
    private CommonDialog mBaiduChangeDialog;
    CommonDialog mStbChangeDialog;
    private CloudUiGateway mCloudLoginManager;
    private ArrayList<Hc100> mStbList = new ArrayList<>();
    CommonDialog mLANLoginDialog;
    /**
     * Counts scans started by deviceFindByCloud or deviceFindByScan. When it reaches 5, the next
     * call resets it to 0 and shows the retry text instead of scanning.
     */
    int linkCount = 0;
    int logintime = 0;
    boolean isLANLogin = false;
    boolean mbisOnresume = false;
    String mAccesstoken;
    private ArrayList<Hc100> mTmpList;
    /**
     * Period in milliseconds handed to timer.schedule in startTimeTask.
     */
    private int TIME = 1000;//1秒
    int time;
    LoginTimeoutHandler myHandler;
    private ImageView dot;
    /**
     * Transfer-source code passed to TransferActivity as "from_download". dotIsVisible sets it to
     * 0, 1, 2 or 3, and the transfer tile sets it back to 0 when it clears the dot.
     */
    private int isDownload;
    /**
     * True while the login timeout timer runs. While it is set, the scan and login paths leave the
     * box name and free-space labels unchanged.
     */
    boolean mstatus = false; //定时器状态
    boolean mtimeout = false;
    private DimPopupWindow mSettingMenu;
    boolean fromimage = false;
    //权限问题的定义
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Every permission in this list that is not granted is requested once from onCreate under code
     * 1. The results only produce rationale toasts.
     */
    private String[] allpermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            "android.permission.FLASHLIGHT",
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.VIBRATE,
            Manifest.permission.BROADCAST_STICKY,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.GET_TASKS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private String[] camerapermissions = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Scratch list shared by the three permission checks. Each check clears it first and then
     * fills it with the permissions still missing.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Which action asked for storage: 1 upload dialog, 2 settings popup, 3 album, 4 video, 5
     * folder, 6 phone files. onRequestPermissionsResult reads it again once the grant arrives.
     */
    private int mpermission = 0;
    private int source = 0;
    /**
     * Raw BTDownloadShow4STBs value, set only in checkBTcode's success callback. While it is
     * empty, setCloudVisibleByType hides the download tile.
     */
    String btDownloadShow4STBs = "";
    /**
     * Set for request 17 so that the next "from_upload" result in dotIsVisible shows no toast.
     * That read clears it again.
     */
    private boolean fromPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK is set up before the layout is inflated, and initWidget must run before initData
        // because initData configures the dialogs that initWidget creates.
        super.onCreate(savedInstanceState);
        getSharePreference();
        LogEx.w(tag, "onCreate");
        setContentView(R.layout.activity_main);
        setImmerse(this, 0);

        mCache = MyApplication.getInstance().getCache();
        // The handler must exist before BackupManager and CloudUiGateway, since both are
        // constructed with it. It is also stored in the shared handler map under tag, where
        // createHandler later replaces it.
        mHandler = new MainActivityHandler(this, this);
        mMainManager = new BackupManager(MainActivity.class.getSimpleName(), mHandler);
        // 缓存handler
        mCache.getHandlerMap().put(tag, mHandler);
        mCloudLoginManager = new CloudUiGateway(tag, mHandler);
        myHandler = new LoginTimeoutHandler(this);

        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // An extras bundle without "tvHc100" sets tvHc100 to null; an intent without
                // extras keeps the empty Hc100 from the field initializer.
                tvHc100 = bundle.getParcelable("tvHc100");
            }
            String action = intent.getAction();
            if ("com.talletia.xinghomecloud.xhcc.mainactivity".equals(action)) {
                AppConfig.handleMainAction();
            }
            source = getIntent().getIntExtra("source", 0);
        }
        // The permission check, the remote config request, the view setup, the data setup and the
        // restored-state login run in this order on every creation.
        checkLocationPermission();
        checkBTcode();
        initWidget();
        initData();
        processSavedInstance(savedInstanceState);
    }

    private void queryCloudDriveinfo() {
        // Sends three cloud-drive info queries, with indices 0, 1 and 2, all under the same
        // prefixed tag.
        CloudUIInterface.queryCloudDriveCloudInfo(0, AppUtils.prefixWithId(tag));
        CloudUIInterface.queryCloudDriveCloudInfo(1, AppUtils.prefixWithId(tag));
        CloudUIInterface.queryCloudDriveCloudInfo(2, AppUtils.prefixWithId(tag));
    }

    private void getSharePreference() {
        // sdkInited is static, so activity recreation or a second MainActivity does not call
        // calvanixInit again within the same process.
        if (!SdkConfig.sdkInited) {
            SdkConfig.sdkInited = true;
            // The device id is reused from AppUtils. Only when it is empty is a new one generated
            // and stored, and that id becomes SdkConfig.sessionId.
            SdkConfig.localIp = NetworkUtils.getLocalIpAddress(getApplicationContext());
            String local = AppUtils.getDeviceId();
            if (TextUtils.isEmpty(local)) {
                local = NetworkUtils.getUniqueDeviceId(getApplicationContext());
                AppUtils.setDeviceId(local);
            }
            SdkConfig.sessionId = local;
            LogEx.i(tag, "localmac:" + local);
            if (TextUtils.isEmpty(SdkConfig.databasePath)) {
                SdkConfig.databasePath = AppUtils.getDatabasesDir(getApplicationContext());
            }
            LogEx.d(tag, "database path = " + SdkConfig.databasePath);
            String cloudUrl = OperationPrefs.getInstance(getBaseContext()).getCloudPlatformUrl();
            LogEx.i(tag, "cloudPlatformUrl:" + cloudUrl);
            CloudUIInterface.calvanixInit(cloudUrl, SdkConfig.terminalType, SdkConfig.localIp,
                    SdkConfig.sessionId, SdkConfig.databasePath);
            // With no saved choice, "onlyWifi" defaults to true, so cellular transfer starts
            // disabled.
            boolean bisOnlywifi = this.getSharedPreferences("setNetWork", 0).getBoolean("onlyWifi", true);
            if (bisOnlywifi) {
                CloudUIInterface.SetCellularDataTranferStatus(false);
            } else {
                CloudUIInterface.SetCellularDataTranferStatus(true);
            }
            // Network state is reported only when a connection exists: type 1 is reported as (1,
            // 1, "") and any other type as (2, 1, ""). Nothing is reported when offline.
            if (checkNetworkAvailable()) {
                if (NetworkUtils.getNetworkType(getApplicationContext()) == 1) {
                    CloudUIInterface.notifyNetworkState(1, 1, "");
                } else {
                    CloudUIInterface.notifyNetworkState(2, 1, "");
                }
            }
            CloudUIInterface.setSDKCfg("20", "1000");
        }
    }

    /**
     * Returns true only when there is an active network that is both available and connected. With
     * no active network it returns false.
     */
    public boolean checkNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        LogEx.d(tag, "checkNetworkAvailable");
        if (info != null) {
            LogEx.d(tag, "checkNetworkAvailable != null");
            if (info.isAvailable() && info.isConnected()) {
                LogEx.w(tag, "checkNetworkAvailable is available and connected");
                return true;
            }
        }
        return false;
    }


    /**
     * Merges the given box into the cache entry with the same id, or adds it if absent. Existing
     * references to the cached object therefore see the new name, addresses, ports and device id.
     */
    final void loginHc100(Hc100 hc100) {
        mCurHc100 = mCache.getTaskCache().get(hc100.hcId);
        if (mCurHc100 == null) {
            mCurHc100 = hc100;
            mCache.getTaskCache().put(mCurHc100);
        } else {
            mCurHc100.name = hc100.name;
            mCurHc100.innerIp = hc100.innerIp;
            mCurHc100.listenPort = hc100.listenPort;
            mCurHc100.httpsPort = hc100.httpsPort;
            mCurHc100.extra = hc100.extra;
        }
        LogEx.w(tag, "mcurhc100:" + mCurHc100.toString());
        // lastNetworkState is reset to 0 just before binding. processScanResult only starts a bind or
        // login when lastNetworkState is non-zero, so scan results arriving meanwhile do not issue a
        // second request.
        SdkConfig.lastNetworkState = 0;
        SessionManager.getInstance().bindDevice(mCurHc100, AppUtils.prefixWithId(tag));
    }

    /**
     * Acts only when no box is connected (lastNetworkType -1). With no last box, it binds the TV
     * box if one was passed in, otherwise it shows the bind prompt and makes the labels clickable.
     * With a last box, a TV box connected after the last login (for example tvtime 5000 and
     * logintime 3000) is bound first. Otherwise tvHc100 is dropped, and the cached last box is
     * logged in, or a rescan starts when it is not cached.
     */
    final void loginHC100() {
        if (SdkConfig.lastNetworkType == -1) {
            LogEx.w(tag, "login lastid:" + lasthcid);
            mblogin = false;
            if (TextUtils.isEmpty(lasthcid)) {
                if ((tvHc100 != null) && (!TextUtils.isEmpty(tvHc100.hcId))) {
                    LogEx.w(tag, "tvhc100:" + tvHc100.toString());
                    SessionManager.getInstance().bindDevice(tvHc100, AppUtils.prefixWithId(tag));
                } else {
                    mTvHcName.setText(R.string.text_bind_box);
                    mTextAlbum.setText("");
                    mTextMusic.setText("");
                    mTextVideo.setText("");
                    mTextDirectory.setText("");
                    if (!mstatus) {
                        mFreeSpace.setText("");
                    }
                    mImgLogo.setClickable(true);
                    mTvHcName.setClickable(true);
                    mFreeSpace.setClickable(true);
                }
            } else {
                Hc100 hc100 = mCache.getTaskCache().get(lasthcid);
                LogEx.w(tag, "cache hc100:" + hc100);

                if ((tvHc100 != null) && (!TextUtils.isEmpty(tvHc100.hcId))) {
                    // This logintime is a local read of the stored success time, separate from the
                    // logintime field that counts platform logins.
                    long tvtime = AppUtils.getDefaultPreferences().getLong("time_from_tv_connect", 0);
                    long logintime = AppUtils.getDefaultPreferences().getLong("login_success_time", 0);
                    LogEx.w(tag, "login tvtime:" + tvtime);
                    LogEx.w(tag, "login logintime:" + logintime);
                    if (tvtime > logintime) {
                        SessionManager.getInstance().bindDevice(tvHc100, AppUtils.prefixWithId(tag));
                    } else {
                        tvHc100 = null;
                        if (hc100 == null) {
                            scanAagin();
                        } else {
                            SessionManager.getInstance().login2Hc(hc100, AppUtils.prefixWithId(tag));
                        }
                    }
                } else if (hc100 == null) {
                    LogEx.w(tag, "hc100 null");
                    scanAagin();
                } else {
                    SessionManager.getInstance().login2Hc(hc100, AppUtils.prefixWithId(tag));
                    LogEx.w(tag, "login last hc id = " + hc100.toString());
                    if (!mstatus) {
                        mTvHcName.setText(String.format(getResources().getString(R.string.text_logging), lasthcidname));
                        mFreeSpace.setText("");
                    }
                }
            }
        }
    }

    /**
     * Puts every saved box back into the task cache and logs in again only the one whose id equals
     * the saved primary id. Null entries are skipped, and a missing bundle does nothing.
     */
    private void processSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTmpList = savedInstanceState.getParcelableArrayList(KEY_SAVE_HCLIST);
            String hcid = savedInstanceState.getString(KEY_SAVE_HCID);
            LogEx.d(tag, "saved instance != null, hcid = " + hcid);
            if (mTmpList != null && mTmpList.size() > 0) {
                int cnt = mTmpList.size();
                for (int i = 0; i < cnt; i++) {
                    Hc100 hc100 = mTmpList.get(i);
                    if (hc100 != null) {
                        LogEx.d(tag, "savedInstance hc = " + hc100.toString());
                        mCache.getTaskCache().put(hc100);
                        if (hc100.hcId.equals(hcid)) {
                            SessionManager.getInstance().login2Hc(hc100, AppUtils.prefixWithId(tag));
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    @SuppressLint({"InflateParams", "NewApi"})
    private void initWidget() {
        findViewById(R.id.layout_home_upload).setOnClickListener(this);
        iscustomversion = ClientConfig.getSecondScreenFlag();
        mbshow = ClientConfig.isTypeThree();
        LogEx.d(tag, "iscustomversion:" + iscustomversion + "ishow: " + mbshow);
        findViewById(R.id.layout_home_download).setOnClickListener(this);
        findViewById(R.id.layout_transfer).setOnClickListener(this);
        findViewById(R.id.layout_home_album).setOnClickListener(this);
        findViewById(R.id.layout_home_directory).setOnClickListener(this);
        findViewById(R.id.layout_home_music).setOnClickListener(this);
        findViewById(R.id.layout_home_video).setOnClickListener(this);
        findViewById(R.id.home_setting).setOnClickListener(this);
        findViewById(R.id.layout_home_phone_directory).setOnClickListener(this);
        //百度账户
        mRlBaiduAcount = (RelativeLayout) findViewById(R.id.layout_home_cloud_directory);
        mRlBaiduAcount.setOnClickListener(this);
        //云驱动
        if ("1".equals(iscustomversion)) {
            mRlBaiduAcount.setVisibility(View.GONE);
            findViewById(R.id.layout_home_cloud_directory_driver).setVisibility(View.GONE);
        }

        mImgLogo = (ImageView) findViewById(R.id.home_logo);
        mAccount = (TextView) findViewById(R.id.tx_account);
        mTextAlbum = (TextView) findViewById(R.id.text_num_album);
        mTextMusic = (TextView) findViewById(R.id.text_num_music);
        mTextVideo = (TextView) findViewById(R.id.text_num_video);
        mTextDirectory = (TextView) findViewById(R.id.text_num_directory);
        mTvHcName = (TextView) findViewById(R.id.tx_stb_name);
        mFreeSpace = (TextView) findViewById(R.id.tx_free_space);
        dot = (ImageView) findViewById(R.id.home_transfer_dot);
        // 百度账户
        mBaiduAccount = (TextView) findViewById(R.id.text_num_cloud_directory);
        // App type 2 swaps the two recommendation images and hides the account label.
        if (AppConfig.getAppType() == 2) {
            findViewById(R.id.home_recommend_resource).setBackground(getDrawable(R.drawable.icon_home_img_3));
            findViewById(R.id.home_recommend_image_resc).setBackground(getDrawable(R.drawable.icon_home_img_4));
            mAccount.setVisibility(View.GONE);
        }
        mTvHcName.setOnClickListener(this);
        mAccount.setOnClickListener(this);
        mImgLogo.setOnClickListener(this);
        //添加版本控制
        setCloudVisibleByType();
        mSelectFileDialog = new CommonDialog(this);
        mLANLoginDialog = new CommonDialog(this);
        ImageView side_menu_image_view = (ImageView) findViewById(R.id.home_setting);
        LinearLayout lay = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.view_main_setting_popmenu, null);
        // The settings popup is 150 dp wide, converted to pixels, and anchored to the settings
        // icon. Its three items share this activity's onClick.
        mSettingMenu = new DimPopupWindow(this, lay, side_menu_image_view,
                new ViewGroup.LayoutParams(AppUtils.dpToPx(this.getApplicationContext(), 150),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        lay.findViewById(R.id.main_switch_box).setOnClickListener(this);
        lay.findViewById(R.id.main_scan_add_box).setOnClickListener(this);
        lay.findViewById(R.id.main_setting).setOnClickListener(this);
        mImgStb = (ImageView) findViewById(R.id.home_stb);
        mImgStb.setOnClickListener(this);
        if ("1".equals(iscustomversion)) {
            mImgStb.setVisibility(View.GONE);
        }

        //添加跟换百度账户对话框
        mBaiduChangeDialog = new CommonDialog(this);
        mStbChangeDialog = new CommonDialog(this);
    }

    /**
     * Configures the dialogs built in initWidget, sizes the image cache, starts the daily timer
     * that onDestroy stops, checks for an update and starts HttpService.
     */
    private void initData() {

        initSelectFileDialog();
        initLANLoginDialog();
        initBaiChangeDialog();
        initStbChangeDialog();
        refreshCachsize();
        ListenerHolder.getListener().startDailyTimer();
        checkVersion();
        startAutoTest();
    }

    /**
     * The update check at start: the update address of the operations settings, checked as an
     * automatic check, which does not offer again a version the user chose to ignore.
     */
    private void checkVersion() {
        new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog, R.drawable.ic_launcher,
                new UpdateOfAppOpt.ICallbackCheckVersionResult() {
                    @Override
                    public void checkVersionResult(int result) {
                        LogEx.d(tag, "update check: " + result);
                    }
                }).checkVersion(OperationPrefs.getInstance(this).getUpdateUrlOrDefault(), false);
    }

    private void startAutoTest() {
        Intent intent = new Intent(this, HttpService.class);
        startService(intent);
    }

    /**
     * Only pendingState 1 shows the stored user id; any other value shows the "click to login"
     * text. If the stored id is empty, the label keeps its current text.
     */
    final void setAccount() {
        if (SdkConfig.pendingState != 1) {
            mAccount.setText(getResources().getString(R.string.text_click_login));
        } else {
            getAccount();
            if (!TextUtils.isEmpty(userid)) {
                mAccount.setText(userid);
            }
        }
    }

    /**
     * The decrypted last password wins. The account's own password is used only when that one is
     * empty and both a user id and an account exist. The account's box id and name fill cloudhcid
     * and cloudhcidname, falling back to the last box when the account has none. Without a user id
     * or an account, cloudhcid keeps its earlier value.
     */
    final void getAccount() {
        userid = AppUtils.getLastLogin();
        password = AppUtils.getDecryptedLastPwd();
        CloudAccount cloudAccount = AppUtils.getLastLoginAccount();
        if (TextUtils.isEmpty(password)) {
            if ((!TextUtils.isEmpty(userid)) && (cloudAccount != null)) {
                password = cloudAccount.getPassword();
            }
        }
        if ((!TextUtils.isEmpty(userid)) && (cloudAccount != null)) {
            cloudhcid = cloudAccount.getHcId();
            cloudhcidname = cloudAccount.getName();
            LogEx.w(tag, "cloudhcid:" + cloudhcid + "cloudhcidname:" + cloudhcidname);
            if (TextUtils.isEmpty(cloudhcid)) {
                cloudhcid = AppUtils.getLastHc100();
                cloudhcidname = AppUtils.getLastHc100Name();
            }
        }
    }

    /**
     * Three cases. First, a user id with no cloud box clears the last box. Second, any other
     * non-empty user id uses the cloud box. Third, with no user, the default account's box is
     * used, then the legacy last box, but only if both its id and name are non-empty. Failing all
     * of these, the last box is cleared.
     */
    final void getLastHcid() {
        if (!(!TextUtils.isEmpty(userid) && TextUtils.isEmpty(cloudhcid))) {
            if (!(TextUtils.isEmpty(userid))) {
                LogEx.w(tag, "云账号下有盒子");
                lasthcid = cloudhcid;
                lasthcidname = cloudhcidname;
            } else {
                CloudAccount mcloudAccount = AppUtils.getDefaultAccount();
                if (mcloudAccount != null) {
                    LogEx.w(tag, "只有局域网下的盒子");
                    lasthcid = mcloudAccount.getHcId();
                    lasthcidname = mcloudAccount.getName();
                } else if ((!TextUtils.isEmpty(AppUtils.getLastHc100())) && (!TextUtils.isEmpty(AppUtils.getLastHc100Name()))) {
                    LogEx.w(tag, "老版本只有局域网下的盒子");
                    lasthcid = AppUtils.getLastHc100();
                    lasthcidname = AppUtils.getLastHc100Name();
                } else {
                    LogEx.w(tag, "无盒子");
                    lasthcid = "";
                    lasthcidname = "";
                }
            }
        } else {
            LogEx.w(tag, "云账号下没有盒子");
            lasthcid = "";
            lasthcidname = "";
        }
    }

    /**
     * The cache size is computed only once, while SdkConfig.cacheSize is 0. The image loader is
     * reset to that size on every call.
     */
    private void refreshCachsize() {
        if (SdkConfig.cacheSize == 0) {
            SdkConfig.cacheSize = AppUtils.getMemoryCacheSize();
        }
        HcImageLoader.getInstance().resetCache(SdkConfig.cacheSize);
    }

    private void initSelectFileDialog() {
        mSelectFileDialog.setTitle(R.string.text_select_file_title);
        mSelectFileDialog.setContentView(R.layout.view_common_dialog_select_file_content);
        mSelectFileDialog.setBottomButton(R.layout.view_common_dialog_button);
    }

    private void initBaiChangeDialog() {
        mBaiduChangeDialog.setTitle(R.string.badiu_change_notify_title);
        mBaiduChangeDialog.setTitleColor(getResources().getColor(R.color.bind_title));
        mBaiduChangeDialog.setContentView(R.layout.view_common_dialog_baidu_account_change_content);
        mBaiduChangeDialog.setBottomButton(R.layout.view_common_dialog_baidu_button);
    }

    private void initStbChangeDialog() {
        mStbChangeDialog.setTitle(R.string.badiu_change_notify_title);
        mStbChangeDialog.setTitleColor(getResources().getColor(R.color.bind_title));
        mStbChangeDialog.setContentView(R.layout.view_common_dialog_stb_account_change_content);
        mStbChangeDialog.setBottomButton(R.layout.view_common_dialog_stb_button);
    }

    /**
     * The confirm button opens AddSTBActivity only when at least one cached box has linktype "1".
     * It always closes the dialog first. Tapping outside cancels the dialog.
     */
    private void initLANLoginDialog() {
        mLANLoginDialog.setTitle(R.string.text_masterdisk_change_remind);
        mLANLoginDialog.setMessage(R.string.text_lan_login, 15);
        //layout_params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        mLANLoginDialog.getContentView().setLayoutParams(layoutParams);
        mLANLoginDialog.setCanceledOnTouchOutside(true);
        mLANLoginDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLANLoginDialog.dismiss();
                List<Hc100> stbs = getLANBoxes();
                if (stbs.size() > 0) {
                    Intent switchBox = new Intent(MainActivity.this, AddSTBActivity.class);
                    startActivity(switchBox);
                }
            }
        });
    }

    /**
     * A new declaration dialog is built on each call. Touching outside does not close it, and
     * confirming opens DownloadActivity with request code 107 so the result reaches dotIsVisible.
     */
    private void initDowloadClickDialog() {
        final CommonDialog mClickDowloaderDialog = new CommonDialog(this);
        mClickDowloaderDialog.setTitle(R.string.declarations_and_provisions);
        mClickDowloaderDialog.setContentView(R.layout.view_download_declaration);
        //layout_params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        mClickDowloaderDialog.getContentView().setLayoutParams(layoutParams);
        mClickDowloaderDialog.setBottomButton(R.layout.view_folderop_dialog_button);
        mClickDowloaderDialog.setCanceledOnTouchOutside(false);
        mClickDowloaderDialog.setFolderopButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickDowloaderDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
                startActivityForResult(intent, REQUESTCODE_BT_DOWNLOAD);
            }
        });
        mClickDowloaderDialog.showAtBottom();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogEx.d(tag, "onTrimMemory level = " + level);
        // Only logs the UI_HIDDEN level. No memory is released here.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                LogEx.d(tag, "TRIM_MEMORY_UI_HIDDEN");
                break;
        }
    }

    @Override
    public void onResume() {
        LogEx.w(tag, "onResume");
        super.onResume();
        // Order matters. Counts are refreshed only when a box is connected. Then the account label
        // and last box are updated, and the platform login is retried when pendingState is -1 and
        // both credentials exist. After that come the reconnect and box-change steps.
        mbisOnresume = true;
        if (mMainManager == null) {
            LogEx.w(tag, "mMainManager null");
        }
        if (mHandler == null) {
            LogEx.w(tag, "mHandler null");
        }

        if (mMainManager != null) {
            prcessResume();
        }
        setAccount();
        getLastHcid();
        setCloudVisibleByType();

        if (SdkConfig.pendingState == -1) {
            getAccount();
            if ((!TextUtils.isEmpty(userid)) && (!TextUtils.isEmpty(password))) {
                logintime = 0;
                reLoginPlat(userid, password);
            }
        }
        if (SdkConfig.lastNetworkType == -1) {
            LogEx.w(tag, "onResume :" + SdkConfig.accountSwitched);
            // After an account switch with no platform login, the last box is cleared before
            // loginHC100, so only a TV box or the bind prompt remains. The early return skips the
            // box-change and loginInitError steps for this resume.
            if (SdkConfig.accountSwitched) {
                SdkConfig.accountSwitched = false;
                if (SdkConfig.pendingState == -1) {
                    lasthcid = "";
                    lasthcidname = "";
                    loginHC100();
                    return;
                }
            }
            getAccount();
            getLastHcid();
            loginHC100();
        }

        if (SdkConfig.lastNetworkType == 1) {
            // Connected to a different box than before: the handler, manager and gateway are
            // rebuilt through createHandler before the new box's data is loaded.
            if (!SdkConfig.isSameBox) {
                LogEx.w(tag, "Cache.issamebox:" + SdkConfig.isSameBox);
                createHandler();
                SdkConfig.isSameBox = true;
                prcessLoginSuccess();
            }
        }

        // The flag is cleared before message 503 is posted, so each init error posts exactly one
        // message.
        if (SdkConfig.loginInitError) {
            SdkConfig.loginInitError = false;
            Message message = Message.obtain();
            message.what = 503;
            boolean l = mHandler.sendMessage(message);
            LogEx.w(tag, "lerr:" + l);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogEx.d(tag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The box list and primary id are saved only when present. processSavedInstance handles
        // their absence.
        if (mStbList != null && mStbList.size() > 0) {
            outState.putParcelableArrayList(KEY_SAVE_HCLIST, mStbList);
        }
        if (SdkConfig.hc100Primary != null && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) {
            outState.putString(KEY_SAVE_HCID, SdkConfig.hc100Primary.hcId);
        }
    }


    @Override
    public void onPause() {
        LogEx.d(tag, "onPause");
        super.onPause();
        mbisOnresume = false;
    }

    final void getInfo() {
        if (SdkConfig.lastNetworkType != -1) {
            prcessLoginSuccess();
        }
    }

    /**
     * Returns the remote-control package's versionCode, or 0 when the lookup throws, for example
     * when the package is not installed.
     */
    public int getVersion() {
        int version = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.talletia.smarthome.remoteclient", 0);
            version = pi.versionCode;
            LogEx.w(tag, "getVersion:" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Installed at version STB_V or later: starts the remote app's home activity, adding the
     * primary box IP as "box" only when connected (type 1). Installed but older: shows a toast,
     * then falls through to the download page, as an uninstalled app does. Type-zero clients get
     * the beta page; all others get the release page.
     */
    private void dealToStb() {
        StatService.onEvent(this, "XHC2Remote", tag);
        Intent its = new Intent();
        if (AppUtils.isPackageInstalled(this, "com.talletia.smarthome.remoteclient")) {
            if (getVersion() >= STB_V) {
                its.setComponent(new ComponentName("com.talletia.smarthome.remoteclient",
                        "com.talletia.smarthome.remoteclient.activity.MainHomeActivity"));
                if (SdkConfig.lastNetworkType == 1) {
                    its.putExtra("box", SdkConfig.hc100Primary.innerIp);
                }
                LogEx.w(tag, "dealToStb true:" + (SdkConfig.hc100Primary != null ? SdkConfig.hc100Primary.innerIp : null));
                startActivity(its);
                return;
            } else {
                ToastUtil.showToast(R.string.text_stb_version_low);
            }
        }
        its.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(STB_DOWNLOAD_URL);
        if (ClientConfig.isTypeOne()) {
            content_url = Uri.parse(STB_DOWNLOAD_URL);
        } else if (ClientConfig.isTypeZero()) {
            content_url = Uri.parse(STB_DOWNLOAD_NEICE_URL);
        }
        its.setData(content_url);
        startActivity(its);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_account:
                // pendingState 1 opens the account activity; any other state opens LoginActivity.
                if (SdkConfig.pendingState == 1) {
                    Intent account_own_intent = new Intent(MainActivity.this, CalvanixAccountActivity.class);
                    startActivity(account_own_intent);
                } else {
                    Intent account_login_intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(account_login_intent);
                }
                break;
            case R.id.home_setting:
                mpermission = 2;
                checkPermission();
                break;
            case R.id.home_stb:
                dealToStb();
                break;
            case R.id.home_logo:
            case R.id.tx_stb_name:
                LogEx.w(tag, "home_logo");
                // A connected box opens settings. With no last box and no timer running, the
                // camera scan to add a box starts. Otherwise the platform login and the box
                // reconnect are retried as in onResume.
                if (SdkConfig.lastNetworkType == 1) {
                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(lasthcid) && !mstatus) {
                        checkCameraPermission();
                    } else {
                        if (SdkConfig.pendingState == -1) {
                            getAccount();
                            if ((!TextUtils.isEmpty(userid)) && (!TextUtils.isEmpty(password))) {
                                logintime = 0;
                                reLoginPlat(userid, password);
                            }
                        }
                        if (SdkConfig.lastNetworkType == -1) {
                            getAccount();
                            getLastHcid();
                            loginHC100();
                        }
                    }
                }
                break;
            case R.id.layout_home_upload:
                mpermission = 1;
                checkPermission();
                break;
            case R.id.layout_home_download:
                // The first click shows the declaration dialog and records it, and the dialog's
                // confirm opens the download activity. Later clicks open the download activity
                // directly.
                if (!AppUtils.isDownloadClicked()) {
                    initDowloadClickDialog();
                    AppUtils.markDownloadClicked();
                    break;
                }
                Intent download = new Intent(MainActivity.this, DownloadActivity.class);
                startActivityForResult(download, REQUESTCODE_BT_DOWNLOAD);
                break;
            case R.id.layout_transfer:
                Intent inten = new Intent(MainActivity.this, TransferActivity.class);
                inten.putExtra("from_download", isDownload);
                startActivity(inten);
                // After opening transfers, the dot and its stored per-box flag are cleared, but
                // only when a primary box has an id and the dot is visible.
                if ((SdkConfig.hc100Primary != null) && (!TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)) && (dot.getVisibility() == View.VISIBLE)) {
                    SharedPreferences preferences = AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId);
                    preferences.edit().putBoolean("transfer_dot_isvisible", false).commit();
                    dot.setVisibility(View.INVISIBLE);
                    isDownload = 0;
                }
                break;
            case R.id.layout_home_album:
                // Album, video, music and directory are blocked when notLoginHint returns true.
                // Music opens without a storage check.
                if (notLoginHint()) {
                    break;
                }
                mpermission = 3;
                checkPermission();
                break;
            case R.id.layout_home_video:
                if (notLoginHint()) {
                    break;
                }
                mpermission = 4;
                checkPermission();
                break;
            case R.id.layout_home_music:
                if (notLoginHint()) {
                    break;
                }
                Intent musicsucce = new Intent(MainActivity.this, LocalMusicActivity.class);
                startActivityForResult(musicsucce, REQUESTCODE_MUSIC);
                break;
            case R.id.layout_home_directory:
                if (notLoginHint()) {
                    break;
                }
                mpermission = 5;
                checkPermission();
                break;
            case R.id.layout_home_cloud_directory:
                Intent mBaiduCloud = new Intent(MainActivity.this, CloudsActivity.class);
                startActivityForResult(mBaiduCloud, 16);
                break;
            case R.id.layout_home_phone_directory:
                mpermission = 6;
                checkPermission();
                break;
            case R.id.titlebar_layout_left:
                if (mSelectFileDialog != null) {
                    mSelectFileDialog.showAtBottom();
                }
                break;
            // 百度解绑dialog
            case R.id.btn_common_dialog_baidu_cancel:
                mBaiduChangeDialog.dismiss();
                break;
            case R.id.btn_common_dialog_cancel:
                mSelectFileDialog.dismiss();
                break;
            case R.id.transfer_select_image:
                StatService.onEvent(this, "Upload_Photo", "PhoneAlbumActivity");
                Intent intent = new Intent(MainActivity.this, PhoneAlbumActivity.class);
                startActivityForResult(intent, REQUESTCODE_PHONE_ALBUM);
                mSelectFileDialog.dismiss();
                break;
            case R.id.transfer_select_music:
                StatService.onEvent(this, "Upload_Music", "PhoneMusicActivity");
                Intent music = new Intent(MainActivity.this, PhoneMusicActivity.class);
                startActivityForResult(music, REQUESTCODE_PHONE_MUSIC);
                mSelectFileDialog.dismiss();
                break;
            case R.id.transfer_select_file:
                StatService.onEvent(this, "Upload_File", "PhoneDirectoryActivity");
                Intent directory = new Intent(MainActivity.this, PhoneDirectoryActivity.class);
                startActivityForResult(directory, REQUESTCODE_PHONE_FOLDER);
                mSelectFileDialog.dismiss();
                break;
            case R.id.btn_common_dialog_stb_cancel:
                mStbChangeDialog.dismiss();
                break;
            case R.id.main_switch_box:
                mSettingMenu.dismiss();
                Intent switchBox = new Intent(MainActivity.this, AddSTBActivity.class);
                startActivity(switchBox);
                break;
            case R.id.main_scan_add_box:
                mSettingMenu.dismiss();
                if (SdkConfig.hc100Primary != null) {
                    // With a primary box and 10 or more cached boxes, a toast is shown and the box
                    // list opens instead of the camera scan.
                    if (mCache.getTaskCache().getAll().size() >= 10) {
                        ToastUtil.showToast(R.string.unbind_stb_max);
                        Intent intent_switch = new Intent(MainActivity.this, AddSTBActivity.class);
                        startActivity(intent_switch);
                        break;
                    }
                }
                LogEx.d(tag, "CaptureTestActivity");
                checkCameraPermission();
                break;
            case R.id.main_setting:
                mSettingMenu.dismiss();
                Intent intent_setting = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent_setting);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true to block the action. Type -1 toasts "not connected". Type -1001 toasts the
     * external-storage message for last box types 1, 3 and 4, and the disk-not-formatted message
     * for any other type. Every other type returns false.
     */
    private boolean notLoginHint() {
        if (SdkConfig.lastNetworkType == -1) {
            ToastUtil.showToast(R.string.text_stb_not_connect);
            return true;
        } else if (SdkConfig.lastNetworkType == -1001) {
            if (AppUtils.getLastBoxType() == 1
                    || AppUtils.getLastBoxType() == 3
                    || AppUtils.getLastBoxType() == 4) {
                ToastUtil.showToast(R.string.toast_not_external_storage);
            } else {
                ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
            }
            return true;
        }
        return false;
    }

    /**
     * Same checks as notLoginHint(), except that flagtoast false suppresses only the "not
     * connected" toast.
     */
    private boolean notLoginHint(boolean flagtoast) {
        if (SdkConfig.lastNetworkType == -1) {
            if (flagtoast) {
                ToastUtil.showToast(R.string.text_stb_not_connect);
            }
            return true;
        } else if (SdkConfig.lastNetworkType == -1001) {
            if (AppUtils.getLastBoxType() == 1
                    || AppUtils.getLastBoxType() == 3
                    || AppUtils.getLastBoxType() == 4) {
                ToastUtil.showToast(R.string.toast_not_external_storage);
            } else {
                ToastUtil.showToast(R.string.text_ope_error_disk_not_format);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a view to the same switch as onClick.
     */
    public void doBtnAction(View v) {
        onClick(v);
    }

    @Override
    public void onBackPressed() {
        LogEx.d(tag, "on back");
        // App type 2 sends the task back on the first press. Other types need two presses within
        // 2000 ms: a press at t shows the toast, a press at t+1500 goes back, and a press at
        // t+2500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            if (AppConfig.getAppType() == 2) {
                moveTaskToBack(true);
            } else {
                ToastUtil.showToast(R.string.toast_back_again);
                mExitTime = System.currentTimeMillis();
            }
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogEx.d(tag, "on new intent");
        if (intent != null) {
            LogEx.d(tag, "new intent not null");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                LogEx.d(tag, "new bundle not null");
                tvHc100 = bundle.getParcelable("tvHc100");
                LogEx.d(tag, "new intent tvhc100:" + tvHc100);
            }
        }
        if (SdkConfig.lastNetworkType == -1) {
            getAccount();
            getLastHcid();
            loginHC100();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the backup manager, the session callbacks under tag, the image loader and the
        // daily timer started in initData.
        super.onDestroy();
        LogEx.d(tag, "main activity ondestroy");
        if (mMainManager != null) {
            mMainManager.release();
        }
        SessionManager.getInstance().releaseByName(tag);
        HcImageLoader.getInstance().quit();
        ListenerHolder.getListener().stopDailyTimer();
    }


    /**
     * Requests the box version. If the primary box has no name, it takes mhc100 when the ids
     * match. With no primary box it shows the bind prompt. Otherwise it shows the name, clears the
     * counts, restores the dot from the per-box flag, and queries media counts, free space and
     * cloud-drive info.
     */
    final void prcessLoginSuccess() {

        SessionManager.getInstance().getHc100Version();
        if ((SdkConfig.hc100Primary != null) && (SdkConfig.hc100Primary.name == null) && (mhc100 != null)) {
            if (mhc100.hcId.equals(SdkConfig.hc100Primary.hcId)) {
                SdkConfig.hc100Primary = mhc100;
                SdkConfig.hc100Primary = mhc100;
            }
        }


        if (SdkConfig.hc100Primary == null) {
            mTvHcName.setText(R.string.text_bind_box);
            mFreeSpace.setText("");
            mImgLogo.setClickable(true);
            mTvHcName.setClickable(true);
            mFreeSpace.setClickable(true);
        } else {

            LogEx.w(tag, "prcessLoginSuccess :" + SdkConfig.hc100Primary
                    + " Cache.mCurruntHc100.name: " + SdkConfig.hc100Primary.name);

            mTvHcName.setText(SdkConfig.hc100Primary.name);
            setAccount();

            mTextAlbum.setText("");
            mTextMusic.setText("");
            mTextVideo.setText("");
            mTextDirectory.setText("");
            mFreeSpace.setText("");
            SharedPreferences preferences = AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId);
            if (preferences.getBoolean("transfer_dot_isvisible", false)) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.INVISIBLE);
            }
            BackupManager.getMediaFileNums();
            BackupManager.queryDiskFreeSpace();
            queryCloudDriveinfo();
            setCloudVisibleByType();
            // Contacts are backed up again only when the platform login is active (pendingState
            // 1), the link type is not "2", and the database records an earlier backup for this
            // account and box.
            if ((SdkConfig.pendingState == 1) && (!"2".equals(SdkConfig.hc100Primary.linktype))) {
                boolean status = MyApplication.getInstance().getDatabaseProxy()
                        .isBackedUp(SdkConfig.cloudAccount.getAccount(), SdkConfig.hc100Primary.hcId);
                LogEx.d(tag, "contacts backup status:" + status);
                //联系人自动备份
                if (status) {
                    LogEx.d(tag, "contacts auto backup");
                    ContactLoadTask contactLoadTask = new ContactLoadTask(true);
                    contactLoadTask.execute();
                }
            }
        }
    }

    /**
     * 活动onresume时的处理流程.判断是否处于连接状态, 连接则查询备份.
     */
    private void prcessResume() {
        if (SdkConfig.lastNetworkType != -1) {
            BackupManager.getMediaFileNums();
            BackupManager.queryDiskFreeSpace();
            queryCloudDriveinfo();
        }
    }

    /**
     * 上次盒子型号为1时显示mebox2对话框.
     */
    final void processMebox2Update() {
        int model = AppUtils.getLastBoxType();
        if (1 == model) {
            showMebox2Dialog();
        }
    }


    /**
     * 处理登录失败的情况
     *
     * @param hc100 盒子数据
     */
    final void processLoginFail(Hc100 hc100) {
        // A LAN login failure shows "click again" with the failed box's name and clears
        // isLANLogin. Otherwise a rescan starts when a TV box connected after the last login
        // exists, or when a failed box with an id meets a disconnected state and a known last box.
        if (isLANLogin) {
            mTvHcName.setText(String.format(getResources().getString(R.string.text_click_again), hc100.name));
            isLANLogin = false;
        } else if ((AppUtils.getDefaultPreferences().getLong("time_from_tv_connect", 0) > AppUtils.getDefaultPreferences().getLong("login_success_time", 0))
                && (tvHc100 != null)
                && !TextUtils.isEmpty(tvHc100.hcId)) {
            scanAagin();
        } else if ((hc100 != null) && (!TextUtils.isEmpty(hc100.hcId))
                && (SdkConfig.lastNetworkType == -1)
                && (!TextUtils.isEmpty(lasthcid))) {
            LogEx.d(tag, "MainActivity current stb login fail");
            scanAagin();
        }
    }

    /**
     * Runs only when disconnected. It clears the counts, reloads the account and last box, and
     * does nothing more when there is no last box. It stops the fail timer before scanning on the
     * LAN (no user) or through the cloud (with a user, plus a 15000 ms response timer).
     */
    final void scanAagin() {
        if (SdkConfig.lastNetworkType == -1) {

            mTextAlbum.setText("");
            mTextMusic.setText("");
            mTextVideo.setText("");
            mTextDirectory.setText("");
            if (!mstatus) {
                mFreeSpace.setText("");
            }
            getAccount();
            getLastHcid();
            if (!TextUtils.isEmpty(lasthcid)) {
                LogEx.d(tag, "userid:" + userid);
                ListenerHolder.getListener().stopLoginFailTimer();
                if (TextUtils.isEmpty(userid)) {
                    deviceFindByScan();
                } else {
                    deviceFindByCloud();
                    ListenerHolder.getListener().startResponseTimer(15000L);
                }
            }
        }
    }

    /**
     * 页面显示上的超时处理
     */
    final void timeoutShow() {
        // Stops the timer state, resets the scan count and shows the retry text. isBoxLoginEnd is
        // set just before the check, so the LAN dialog depends only on isCloudLoginEnd and on
        // cached LAN boxes.
        mstatus = false;
        linkCount = 0;
        isBoxLoginEnd = true;
        mTvHcName.setText(String.format(getResources().getString(R.string.text_click_again), lasthcidname));
        mImgLogo.setClickable(true);
        mTvHcName.setClickable(true);
        if ("1".equals(iscustomversion)
                || mbshow
                || (AppUtils.getLastBoxType() == 2)
                || (AppUtils.getLastBoxType() == 1)
                || (AppUtils.getLastBoxType() == 3)
                || (AppUtils.getLastBoxType() == 4)) {
            mFreeSpace.setText(R.string.not_same_net_or_click);
        } else if (SdkConfig.pendingState == -1) {
            mFreeSpace.setText(R.string.remote_access);
        }

        if (isBoxLoginEnd && isCloudLoginEnd) {
            if ((getLANBoxes().size() > 0)) {
                mLANLoginDialog.showAtBottom();
            }
        }
    }


    /**
     * Needs any network. Calls with linkCount 0 to 4 each scan and increment it, so five scans
     * run. The sixth call finds 5, resets the count, shows the retry text and may offer the LAN
     * dialog. With no network, the platform login is marked failed and the fail timer stops.
     */
    private void deviceFindByCloud() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            LogEx.w(tag, "scanAagin linkcount:" + linkCount);
            isBoxLoginEnd = false;

            if (linkCount >= 5) {
                linkCount = 0;
                isBoxLoginEnd = true;
                if (!mstatus) {
                    mTvHcName.setText(String.format(getResources().getString(R.string.text_click_again), lasthcidname));
                    mImgLogo.setClickable(true);
                    mTvHcName.setClickable(true);
                }

                if ("1".equals(iscustomversion)
                        || mbshow
                        || (AppUtils.getLastBoxType() == 2)
                        || (AppUtils.getLastBoxType() == 1)
                        || (AppUtils.getLastBoxType() == 3)
                        || (AppUtils.getLastBoxType() == 4)) {
                    if (!mstatus) {
                        mFreeSpace.setText(R.string.not_same_net_or_click);
                    }
                } else if (SdkConfig.pendingState == -1) {
                    mFreeSpace.setText(R.string.remote_access);
                }

                if (isBoxLoginEnd && isCloudLoginEnd) {
                    if ((getLANBoxes().size() > 0)) {
                        mLANLoginDialog.showAtBottom();
                    }
                }

            } else {
                linkCount++;
                ListenerHolder.getListener().startLoginFailTimer();
                CloudUIInterface.startScan(NetworkUtils.getLocalIpAddress(getApplicationContext()));
                LogEx.w(tag, "scanAagin mstatus:" + mstatus);
                if (!mstatus) {
                    mTvHcName.setText(String.format(getResources().getString(R.string.text_logging), lasthcidname));
                    mFreeSpace.setText("");
                }
            }
        } else {
            SdkConfig.pendingState = -1;
            isBoxLoginEnd = false;
            mAccount.setText(getResources().getString(R.string.text_click_login));
            mTvHcName.setText(String.format(getResources().getString(R.string.text_click_again), lasthcidname));
            mFreeSpace.setText(R.string.text_net_unvaliable);
            mImgLogo.setClickable(true);
            mTvHcName.setClickable(true);
            ListenerHolder.getListener().stopLoginFailTimer();
        }
    }

    /**
     * Like deviceFindByCloud, but it needs Wi-Fi and does not check mbshow. After five scans it
     * shows the retry text even while the timer runs, and it never offers the LAN dialog.
     */
    private void deviceFindByScan() {
        if (NetworkUtils.isWifiConnected(this)) {
            LogEx.w(tag, "scanAagin linkcount:" + linkCount);
            if (linkCount >= 5) {
                linkCount = 0;

                mTvHcName.setText(String.format(getResources().getString(R.string.text_click_again), lasthcidname));
                mImgLogo.setClickable(true);
                mTvHcName.setClickable(true);

                if ("1".equals(iscustomversion)
                        || (AppUtils.getLastBoxType() == 2)
                        || (AppUtils.getLastBoxType() == 1)
                        || (AppUtils.getLastBoxType() == 3)
                        || (AppUtils.getLastBoxType() == 4)) {
                    mFreeSpace.setText(R.string.not_same_net_or_click);
                } else if (SdkConfig.pendingState == -1) {
                    mFreeSpace.setText(R.string.remote_access);
                }

            } else {
                linkCount++;
                ListenerHolder.getListener().startLoginFailTimer();
                CloudUIInterface.startScan(NetworkUtils.getLocalIpAddress(getApplicationContext()));
                if (!mstatus) {
                    mTvHcName.setText(String.format(getResources().getString(R.string.text_logging), lasthcidname));
                    mFreeSpace.setText("");
                }
            }
        } else {
            SdkConfig.pendingState = -1;
            mAccount.setText(getResources().getString(R.string.text_click_login));
            mTvHcName.setText(String.format(getResources().getString(R.string.text_click_again), lasthcidname));
            mFreeSpace.setText(R.string.text_stb_no_wifi);
            mImgLogo.setClickable(true);
            mTvHcName.setClickable(true);
            ListenerHolder.getListener().stopLoginFailTimer();
        }
    }

    final void updateMediuNum(MediaNum media) {
        LogEx.d(tag, "mediaNum= " + media.toString());
        // A negative count from the box blanks the label instead of showing the number.
        if (Integer.valueOf(media.musicNum) < 0) {
            mTextMusic.setText("");
        } else {
            mTextMusic.setText(String.format(getString(R.string.text_music_num), media.musicNum));
        }
        if (Integer.valueOf(media.picNum) < 0) {
            mTextAlbum.setText("");
        } else {
            mTextAlbum.setText(String.format(getString(R.string.text_album_num), media.picNum));
        }
        if (Integer.valueOf(media.videoNum) < 0) {
            mTextVideo.setText("");
        } else {
            mTextVideo.setText(String.format(getString(R.string.text_video_num), media.videoNum));
        }
    }

    /**
     * 第一页 剩余空间信息
     */
    final void prcessDiskInfo(DiskSpaceInfo diskspaceinfo) {
        // Skipped entirely while the box reports -1001. A non-empty record-space value turns the
        // label red and toasts either "full" or the value.
        if (SdkConfig.lastNetworkType != -1001) {
            if (!TextUtils.isEmpty(diskspaceinfo.getRecordSpace())) {
                mFreeSpace.setTextColor(this.getResources().getColor(R.color.storage_insufficient));
                if ("full".equals(diskspaceinfo.getRecordSpace())) {
                    ToastUtil.showToast(R.string.toast_storage_full);
                } else {
                    ToastUtil.showToast(String.format(this.getString(R.string.toast_storage_insufficient), diskspaceinfo.getRecordSpace()));
                }
            } else {
                mFreeSpace.setTextColor(this.getResources().getColor(R.color.text_home_free_space));
            }
            if (!TextUtils.isEmpty(diskspaceinfo.getDiskFreeSpace())) {
                try {
                    // The formatted size is stored in SdkConfig.freeSpace and shown in both the
                    // free-space and directory labels. An empty formatted result shows the failure
                    // text. A non-numeric value only logs the error, and both labels keep their
                    // text.
                    String info = FileUtils.formatSize(Long.parseLong(diskspaceinfo.getDiskFreeSpace()));
                    SdkConfig.freeSpace = info;
                    if (!TextUtils.isEmpty(info)) {
                        mFreeSpace.setText(String.format(getString(R.string.text_free_space), info));
                        mTextDirectory.setText(String.format(getString(R.string.text_free_space), info));
                    } else {
                        setfreespaceFail();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void setfreespaceFail() {
        mFreeSpace.setText(getString(R.string.text_qurey_free_space_fail));
        mTextDirectory.setText(getString(R.string.text_qurey_free_space_fail));
    }

    /**
     * Decides whether the download tile is shown and stores the result. A config entry matches
     * when it contains the stored box model, market and operator, all lower-cased. An empty stored
     * value matches any entry, because every string contains "". For example, the entry
     * "abc-m1-op1" matches model "abc", market "m1" and operator "op1".
     */
    private void setCloudVisibleByType() {
        String BTDownloadShow4STBs = btDownloadShow4STBs;
        if ("".equals(BTDownloadShow4STBs)) {
            BTDownloadShow4STBs = "";
        } else {
            BTDownloadShow4STBs = BTDownloadShow4STBs.toLowerCase();
        }
        LogEx.i(tag, "BTDownloadShow4STBs= " + BTDownloadShow4STBs);
        SharedPreferences sharepreferences = getSharedPreferences("BoxData",
                Context.MODE_PRIVATE);
        // BoxData values default to "", and an empty value does not narrow the entry match.
        String stbModel = sharepreferences.getString("BoxModel", "").toLowerCase();
        String market = sharepreferences.getString("MarketModel", "").toLowerCase();
        String operator = sharepreferences.getString("OperatorModel", "").toLowerCase();
        LogEx.i(tag, "BTDownloadShow4STBs=4 " + stbModel + "/" + market + "/" + operator);
        boolean isShow = false;
        if ((!TextUtils.isEmpty(BTDownloadShow4STBs)) && (BTDownloadShow4STBs.length() != 0)) {
            if (BTDownloadShow4STBs.contains(";")) {
                String[] str = BTDownloadShow4STBs.split(";");
                for (int i = 0; i < str.length; ++i) {
                    if (str[i].contains(stbModel) && str[i].contains(market) && str[i].contains(operator)) {
                        isShow = true;
                        break;
                    } else {
                        isShow = false;
                    }
                }
            } else {
                if (BTDownloadShow4STBs.contains(stbModel) && BTDownloadShow4STBs.contains(market) && BTDownloadShow4STBs.contains(operator)) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("setBTDownload", Context.MODE_PRIVATE).edit();
        Boolean mTransmissionShow4STBs = true;
        int laststb = AppUtils.getLastBoxType();
        LogEx.d(tag, "last box model:" + laststb);
        // The account label is hidden for the custom version or type-three clients and shown
        // otherwise.
        if ("1".equals(iscustomversion) || mbshow) {
            mAccount.setVisibility(View.GONE);
        } else {
            mAccount.setVisibility(View.VISIBLE);
        }
        // The tile follows isShow in both branches. "showBTDownLoad" is stored as true only when
        // the last box type is 0, the version is not custom, and an entry matched.
        if (laststb == 0 && !"1".equals(iscustomversion) && isShow) {
            setBTDownloadVisble(isShow);
            editor.putBoolean("showBTDownLoad", true);
        } else {
            setBTDownloadVisble(isShow);
            editor.putBoolean("showBTDownLoad", false);
        }
        editor.commit();
    }

    /**
     * Type-one, type-zero and type-three clients request the Release, Beta and Show channels. Any
     * other type sends no request, and the download tile stays hidden.
     */
    protected void checkBTcode() {
        OperationPrefs prefs = OperationPrefs.getInstance(this);
        String configUrl = prefs.getConfigUrl();
        LogEx.i(tag, "mac: " + SdkConfig.sessionId + "version: " + SdkConfig.versionName + "configUrl: " + configUrl);
        DynaConfigReq req = null;
        List<String> keyList = new ArrayList<>();
        keyList.add("UpgradeServerIpPort");
        keyList.add("CloudPlatformUrl");
        keyList.add("Log_Server_Address");
        keyList.add("BTDownloadShow4STBs");
        if (ClientConfig.isTypeOne()) {
            req = new DynaConfigReq("CalvaNix",
                    "Release", "ANDROID", "V" + SdkConfig.versionName);
        } else if (ClientConfig.isTypeZero()) {
            req = new DynaConfigReq("CalvaNix",
                    "Beta", "ANDROID", "V" + SdkConfig.versionName);
        } else if (ClientConfig.isTypeThree()) {
            req = new DynaConfigReq("CalvaNix",
                    "Show", "ANDROID", "V" + SdkConfig.versionName);
        }
        if (null != req) {
            req.setKey(keyList);
            req.setMac(SdkConfig.sessionId);
            req.setDeviceid("");
            req.setTerminaltype("2");
            req.setUrl(configUrl);
            DynaConfigMgr.getInstance().getDynaConfig(req, new DynaConfigCallBack() {

                public void dynaConfigRequestSuccess(DynaConfigRsp mRsp) {
                    // Only an HTTP 200 reply is parsed, and of the requested keys only
                    // BTDownloadShow4STBs is read here. Other statuses and invalid JSON are
                    // logged, and the earlier value is kept.
                    if (mRsp.getHttpStatus() == HttpURLConnection.HTTP_OK) {
                        LogEx.i(tag, "动态拉取APP参数成功~~");
                        String urlmsg = mRsp.getMsg();
                        LogEx.i(tag, "urlmsg =" + urlmsg);
                        if (!TextUtils.isEmpty(urlmsg)) {
                            try {
                                JSONObject urlJson = new JSONObject(urlmsg);
                                if (urlJson.has("BTDownloadShow4STBs")) {
                                    btDownloadShow4STBs = urlJson.getString("BTDownloadShow4STBs");
                                }
                            } catch (JSONException e) {
                                LogEx.e(tag, "JSONException" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LogEx.e(tag, "拉取APP参数失败" + mRsp.getHttpStatus());
                    }
                }

                public void dynaConfigRequestFailed(DynaConfigErr e) {
                    LogEx.e(tag, String.valueOf(e.errorCode));
                }
            });
        }
    }

    private void setBTDownloadVisble(boolean boolsionshow) {
        if (boolsionshow) {
            findViewById(R.id.layout_home_download).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_home_download).setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens unless both the account and the password are non-empty. Otherwise it shows
     * the logging text, starts the platform login and records a statistics event with the device
     * model and the current time.
     */
    final void reLoginPlat(String accountstr, String passwordstr) {
        if (!TextUtils.isEmpty(accountstr)
                && !TextUtils.isEmpty(passwordstr)) {
            mAccount.setText(R.string.text_logining);
            CloudUiGateway.loginPlat(accountstr, passwordstr);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("DeviceModel", SdkConfig.deviceModel);
            paramMap.put("Time", String.valueOf(System.currentTimeMillis()));
            StatService.onEvent(this, "Login_AppCloudPlat", tag, 1, paramMap);
        }
    }

    /**
     * Collects cached boxes with a non-empty id and linktype "1". The cache map is cast to
     * AbstractMap to walk its keys.
     */
    final List<Hc100> getLANBoxes() {
        List<Hc100> lanBoxes = new ArrayList<>();
        for (Object key : ((AbstractMap) mCache.getTaskCache().getAll()).keySet()) {
            Hc100 hc100 = mCache.getTaskCache().getAll().get(key);
            if (hc100 != null && !TextUtils.isEmpty(hc100.hcId) && "1".equals(hc100.linktype)) {
                lanBoxes.add(hc100);
            }
        }
        return lanBoxes;
    }

    /**
     * Acts only when the disconnected id equals the primary box. It marks the box disconnected and
     * empties the whole task cache before rescanning, so later lookups in processScanResult find
     * nothing until boxes are cached again.
     */
    final void processHc100DisConnect(String hcid) {
        if (SdkConfig.hc100Primary != null) {
            if (hcid.equals(SdkConfig.hc100Primary.hcId)) {
                SdkConfig.lastNetworkType = -1;
                mTvHcName.setText(getResources().getString(R.string.text_stb_dis_connect));
                mCache.getTaskCache().clear();
                scanAagin();
            }
        }
    }

    /**
     * Runs only while disconnected. A TV box connected after the last login takes priority: if it
     * is not cached it is bound, and if it is cached it is logged in. No request is sent while
     * lastNetworkState is 0. Otherwise, with no last box the bind prompt is shown, and a last box
     * missing from the cache rescans, except when isMain is true. A cached last box is logged in
     * once, through mblogin.
     */
    final void processScanResult(boolean isMain) {
        if (SdkConfig.lastNetworkType == -1) {
            getAccount();
            getLastHcid();
            long tvtime = AppUtils.getDefaultPreferences().getLong("time_from_tv_connect", 0);
            long logintime = AppUtils.getDefaultPreferences().getLong("login_success_time", 0);
            LogEx.w(tag, "tvtime:" + tvtime);
            LogEx.w(tag, "logintime:" + logintime);
            LogEx.w(tag, "lastId:" + lasthcid);
            if (tvtime > logintime) {
                LogEx.d(tag, "tvHc100:" + tvHc100);
                if ((tvHc100 != null) && (!TextUtils.isEmpty(tvHc100.hcId))) {
                    Hc100 hc100 = mCache.getTaskCache().get(tvHc100.hcId);
                    if (hc100 == null) {
                        // While lastNetworkState is 0 no new bind is sent; only the "logging" text is
                        // updated.
                        if (SdkConfig.lastNetworkState != 0) {
                            SessionManager.getInstance().bindDevice(tvHc100, AppUtils.prefixWithId(tag));
                        }
                        if (!mstatus) {
                            mTvHcName.setText(String.format(getResources().getString(R.string.text_logging), lasthcidname));
                        }
                        return;
                    } else {
                        mhc100 = hc100;
                        LogEx.w(tag, "mcurhc100:" + mhc100.toString());
                        if (SdkConfig.lastNetworkState != 0) {
                            SessionManager.getInstance().login2Hc(hc100, AppUtils.prefixWithId(tag));
                        }
                        if (!mstatus) {
                            mTvHcName.setText(String.format(getResources().getString(R.string.text_logging), lasthcidname));
                        }
                        return;
                    }
                }
            }
            if (TextUtils.isEmpty(lasthcid)) {
                mTvHcName.setText(R.string.text_bind_box);
                mImgLogo.setClickable(true);
                mTvHcName.setClickable(true);
                mFreeSpace.setClickable(true);
            } else {
                Hc100 hc100 = mCache.getTaskCache().get(lasthcid);
                if ((isMain) && (hc100 == null)) {
                    return;
                }
                if (hc100 == null) {
                    LogEx.p(tag, "not find hc100 from cache", "P_31003");
                    LogEx.w(tag, "not find hc100 from cache");
                    scanAagin();
                } else {
                    mhc100 = hc100;
                    LogEx.w(tag, "Cache.bindStatus:" + SdkConfig.lastNetworkState);
                    LogEx.w(tag, "mblogin:" + mblogin);
                    if ((SdkConfig.lastNetworkState != 0) && (!mblogin)) {
                        mblogin = true;
                        SessionManager.getInstance().login2Hc(hc100, AppUtils.prefixWithId(tag));
                    }
                    LogEx.d(tag, "login last hc id = " + hc100.toString());
                    if (!mstatus) {
                        mTvHcName.setText(String.format(getResources().getString(R.string.text_logging), lasthcidname));
                    }
                }
            }

        }
    }

    /**
     * Returns true only when Wi-Fi is not connected and "onlyWifi" is on, which is its default.
     * dotIsVisible then shows the "waiting for Wi-Fi" toast in place of "uploading".
     */
    public boolean changeTextWaiting() {
        Boolean onlywifi = this.getSharedPreferences("setNetWork", Context.MODE_PRIVATE).getBoolean("onlyWifi", true);
        LogEx.w(tag, "changeTextWaiting onlyWifi:" + onlywifi);
        if (NetworkUtils.isWifiConnected(this) || !onlywifi) {
            return false;
        }
        return true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores the primary box IP under "getIP" in the "ip" preferences each time the activity
        // stops.
        if (SdkConfig.hc100Primary != null) {
            String ip = SdkConfig.hc100Primary.innerIp;
            MyApplication.getInstance().getSharedPreferences(IP, Context.MODE_PRIVATE)
                    .edit()
                    .putString("getIP", ip)
                    .commit();
        }
    }

    /**
     * Acts only for a primary box with an id. Each extra is checked on its own, and a later match
     * overwrites isDownload: for example, "from_download" plus "from_exupload" leaves 1. The
     * "from_btdownload" extra only syncs the dot with the stored flag and never writes to it.
     */
    private void dotIsVisible(Intent dots) {
        if ((SdkConfig.hc100Primary != null) && (!TextUtils.isEmpty(SdkConfig.hc100Primary.hcId))) {
            if (!TextUtils.isEmpty(dots.getStringExtra("from_download"))) {
                isDownload = 2;
                if (dot.getVisibility() == View.INVISIBLE) {
                    AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit().putBoolean("transfer_dot_isvisible", true).commit();
                    dot.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(dots.getStringExtra("from_upload"))) {
                isDownload = 0;
                boolean _wifichange = changeTextWaiting();
                if (fromPhone) {
                    fromPhone = false;
                } else if (_wifichange) {
                    ToastUtil.showToast(R.string.toast_wifi_status);
                } else {
                    ToastUtil.showToast(R.string.toast_upload_now);
                }
                if (dot.getVisibility() == View.INVISIBLE) {
                    AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit().putBoolean("transfer_dot_isvisible", true).commit();
                    dot.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(dots.getStringExtra("from_btdownload"))) {
                isDownload = 3;
                if (AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).getBoolean("transfer_dot_isvisible", false)) {
                    if (dot.getVisibility() == View.INVISIBLE) {
                        dot.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dot.getVisibility() == View.VISIBLE) {
                        dot.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (!TextUtils.isEmpty(dots.getStringExtra("from_baidu"))) {
                isDownload = 2;
                if (dot.getVisibility() == View.INVISIBLE) {
                    AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit().putBoolean("transfer_dot_isvisible", true).commit();
                    dot.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(dots.getStringExtra("from_exupload"))) {
                isDownload = 1;
                if (dot.getVisibility() == View.INVISIBLE) {
                    AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId).edit().putBoolean("transfer_dot_isvisible", true).commit();
                    dot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.w(tag, "onActivityResult:" + requestCode + "data:" + data);
        // A result without data returns at once, so the dot is not updated.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 17:
                fromPhone = true;
                dotIsVisible(data);
                break;
            // Code 15 opens the cloud file activity with the stored access token, under code 16,
            // so its result also reaches dotIsVisible.
            case 15:
                LogEx.w(tag, "onActivityResult: baidu token empty = " + TextUtils.isEmpty(AppUtils.getAccessToken()));
                Intent baidufolder = new Intent(MainActivity.this, BaiduFileActivity.class);
                baidufolder.putExtra("access_token", AppUtils.getAccessToken());
                startActivityForResult(baidufolder, 16);
                break;
            case 16:
            case REQUESTCODE_ALBUM:
            case REQUESTCODE_VIDEO:
            case REQUESTCODE_MUSIC:
            case REQUESTCODE_FOLDER:
            case REQUESTCODE_PHONE_ALBUM:
            case REQUESTCODE_PHONE_MUSIC:
            case REQUESTCODE_PHONE_FOLDER:
            case REQUESTCODE_BT_DOWNLOAD:
                dotIsVisible(data);
                break;
            default:
                break;
        }
    }

    private void setBackupdisable() {
        Intent baidufolder = new Intent(MainActivity.this, BaiduFileActivity.class);
        baidufolder.putExtra("access_token", mAccesstoken);
        startActivity(baidufolder);
    }

    /**
     * A non-empty user id opens the cloud file activity; an empty one opens the cloud account
     * activity.
     */
    private void processBaiduCloudInfo(FileQuery mFileQuery) {
        String userCloudName = mFileQuery.getUserId();
        String token = mFileQuery.getUserId();
        if ((!TextUtils.isEmpty(userCloudName)) && (!TextUtils.isEmpty(token))) {
            Intent baidufolder = new Intent(MainActivity.this, BaiduFileActivity.class);
            baidufolder.putExtra("access_token", token);
            startActivity(baidufolder);
        } else {
            Intent baidulogin = new Intent(MainActivity.this, BaiduAccountActivity.class);
            startActivity(baidulogin);
        }
    }

    final void getDynaConfig() {
        DynaConfigTask dyna = new DynaConfigTask();
        dyna.execute();
    }

    /**
     * Stops the SDK debug log and the SDK's log writing, then uploads the box log, the app log and
     * the SDK log. A local log file is deleted only when its upload replies with status "204".
     * Failures and empty replies are ignored.
     */
    final void uploadLog() {
        SDKLogMgr.createInstance().stopDebugLog();
        CloudUIInterface.mCalvaNixInterface.HCLogStopWrite();
        BackupManager.uploadBoxLog();
        DebugLogReq reqsdk = new DebugLogReq();
        reqsdk.setTerminalType("aphone");
        reqsdk.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
        reqsdk.setAppVersion(SdkConfig.versionName);
        SDKLogMgr.createInstance().uploadDebugLog(reqsdk, new DebugLogCallBack() {


            public void debugLogRequestSuccess(final String success) {
                if (TextUtils.isEmpty(success)) {
                    return;
                }
                JSONObject status;
                try {
                    status = new JSONObject(success);
                    String httpState = status.getString("status");
                    if ("204".equals(httpState)) {
                        LogEx.d(tag, "upload client log success");
                        new File(ConfigMgr.getLogFilePath(ConfigMgr.mstrDebugLogFilePath), SDKLogMgr.DEBUG_LOG_FILE).delete();
                    }

                } catch (JSONException e) {
                    LogEx.e(tag, e.toString());
                    e.printStackTrace();
                }
            }


            public void debugLogRequestFail(final String error) {
            }
        });
        DebugLogReq reqsdk1 = new DebugLogReq();
        reqsdk1.setTerminalType("homecloudsdk");
        reqsdk1.setAppName(getApplicationContext().getResources().getString(R.string.app_name));
        reqsdk1.setAppVersion(SdkConfig.versionName);
        // The SDK log path is read once here. Its success callback deletes that same file.
        String logfiles = SdkConfig.logFilePath;

        reqsdk1.setLogFilePath(logfiles);

        SDKLogMgr.createInstance().uploadDebugLog(reqsdk1, new DebugLogCallBack() {


            public void debugLogRequestSuccess(final String success) {
                if (TextUtils.isEmpty(success)) {
                    return;
                }
                JSONObject status;
                try {
                    status = new JSONObject(success);
                    String httpState = status.getString("status");
                    if ("204".equals(httpState)) {

                        LogEx.d(tag, "upload sdk log success");
                        new File(logfiles).delete();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }


            public void debugLogRequestFail(final String error) {
            }
        });

    }


    /**
     * Does nothing while a timer is already running. Otherwise it sets the countdown to 60, marks
     * the timer running and schedules LoginTimeoutTask at once and then every TIME milliseconds.
     */
    final void startTimeTask() {
        if (!mstatus) {
            if (timer == null) {
                timer = new Timer();
            }
            LoginTimeoutTask task = new LoginTimeoutTask(this);
            time = 60;
            mstatus = true;
            timer.schedule(task, 0, TIME);
        }
    }

    /**
     * Cancels and drops the timer so that startTimeTask builds a new one, and clears mstatus even
     * when no timer existed.
     */
    final void cancelTimeTask() {
        if (timer != null) {
            timer.purge();
            timer.cancel();    // 退出计时器
            timer = null;
        }
        mstatus = false;
    }

    final void processData() {
        LocalMediaLoadTask mediaLoadTask = new LocalMediaLoadTask();
        mediaLoadTask.execute();
    }

    /**
     * Below API 23 nothing is requested. Otherwise every missing permission in allpermissions is
     * requested under code 1.
     */
    private void checkLocationPermission() {
        LogEx.w(tag, "checkLocationPermission:");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mPermissionList.clear();
            for (int i = 0; i < allpermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, allpermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(allpermissions[i]);
                }
            }

            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                LogEx.w(tag, "checkPermission:已经授权");
            } else {//请求权限方法
                String[] requestDenied = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(this, requestDenied, MY_PERMISSIONS_REQUEST_CALL_LOCATION);
            }
        }
    }

    /**
     * Below API 23 the scan opens directly. Otherwise it opens only when the camera permission is
     * already granted. If not, the permission is requested, and onRequestPermissionsResult opens
     * the scan after the grant.
     */
    private void checkCameraPermission() {
        LogEx.w(tag, "checkCameraPermission:");
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Intent intent = new Intent(MainActivity.this, CaptureTestActivity.class);
            startActivity(intent);
        } else {
            mPermissionList.clear();
            for (int i = 0; i < camerapermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, camerapermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(camerapermissions[i]);
                }
            }

            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                Intent intent = new Intent(MainActivity.this, CaptureTestActivity.class);
                startActivity(intent);
                LogEx.w(tag, "checkCameraPermission:已经授权");
            } else {//请求权限方法
                String[] requestDenied = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(this, requestDenied, MY_PERMISSIONS_REQUEST_CALL_CAMREA);
            }
        }
    }

    /**
     * Below API 23 the action for mpermission runs immediately. Otherwise it runs only when both
     * storage permissions are granted. If not, they are requested under code 2, and
     * onRequestPermissionsResult repeats the dispatch.
     */
    private void checkPermission() {
        LogEx.w(tag, "checkPermission:");
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (6 == mpermission) {
                new MediaFileLoadTask().execute();
                Intent intent = new Intent(MainActivity.this,
                        PhoneFileActivity.class);
                startActivityForResult(intent, 17);
            } else {
                LocalMediaLoadTask mediaLoadTask = new LocalMediaLoadTask();
                mediaLoadTask.execute();
                if (1 == mpermission) {
                    mSelectFileDialog.showAtBottom();
                } else if (2 == mpermission) {
                    mSettingMenu.showDropDownDimmed();
                } else if (5 == mpermission) {
                    Intent intent = new Intent(MainActivity.this, LocalFolderActivity.class);
                    startActivityForResult(intent, REQUESTCODE_FOLDER);
                } else if (4 == mpermission) {
                    Intent intent = new Intent(MainActivity.this, LocalVideoActivity.class);
                    startActivityForResult(intent, REQUESTCODE_VIDEO);
                } else if (3 == mpermission) {
                    Intent intent = new Intent(MainActivity.this, LocalAlbumActivity.class);
                    startActivityForResult(intent, REQUESTCODE_ALBUM);
                }
            }

        } else {
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }

            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                if (1 == mpermission) {
                    new LocalMediaLoadTask().execute();
                    mSelectFileDialog.showAtBottom();
                } else if (2 == mpermission) {
                    new LocalMediaLoadTask().execute();
                    mSettingMenu.showDropDownDimmed();
                } else if (5 == mpermission) {
                    Intent intent = new Intent(MainActivity.this, LocalFolderActivity.class);
                    startActivityForResult(intent, REQUESTCODE_FOLDER);
                } else if (4 == mpermission) {
                    Intent intent = new Intent(MainActivity.this, LocalVideoActivity.class);
                    startActivityForResult(intent, REQUESTCODE_VIDEO);
                } else if (3 == mpermission) {
                    Intent intent = new Intent(MainActivity.this, LocalAlbumActivity.class);
                    startActivityForResult(intent, REQUESTCODE_ALBUM);
                } else if (6 == mpermission) {
                    new MediaFileLoadTask().execute();
                    Intent intent = new Intent(MainActivity.this, PhoneFileActivity.class);
                    startActivityForResult(intent, 17);
                    return;
                }
                LogEx.w(tag, "checkPermission:已经授权");
            } else {//请求权限方法
                String[] requestDenied = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(this, requestDenied, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The target opens on the first granted entry only, and opened keeps it from opening
        // twice. For example, if write is denied and read is granted, the rationale toast may
        // appear for write and the target still opens.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_STORAGE) {
            boolean opened = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.showToast(R.string.toast_permissions_warning);
                    }
                } else if (!opened) {
                    opened = true;
                    if (6 == mpermission) {
                        new MediaFileLoadTask().execute();
                        Intent intent = new Intent(MainActivity.this,
                                PhoneFileActivity.class);
                        startActivityForResult(intent, 17);
                        return;
                    }
                    new LocalMediaLoadTask().execute();
                    if (1 == mpermission) {
                        mSelectFileDialog.showAtBottom();
                    } else if (2 == mpermission) {
                        mSettingMenu.showDropDownDimmed();
                    } else if (5 == mpermission) {
                        Intent intent = new Intent(MainActivity.this, LocalFolderActivity.class);
                        startActivityForResult(intent, REQUESTCODE_FOLDER);
                    } else if (4 == mpermission) {
                        Intent intent = new Intent(MainActivity.this, LocalVideoActivity.class);
                        startActivityForResult(intent, REQUESTCODE_VIDEO);
                    } else if (3 == mpermission) {
                        Intent intent = new Intent(MainActivity.this, LocalAlbumActivity.class);
                        startActivityForResult(intent, REQUESTCODE_ALBUM);
                    }
                }

            }
        }
        // Denials from the startup request only show the rationale toast, and grants change
        // nothing here.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_LOCATION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.showToast(R.string.toast_permissions_warning);
                    }
                }
            }
        }
        // Each granted entry opens the scan activity. With the single camera permission that is
        // one launch.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMREA) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.showToast(R.string.toast_permissions_warning);
                    }
                } else {
                    LogEx.w(tag, "checkCameraPermission:已经授权");
                    Intent intent = new Intent(MainActivity.this, CaptureTestActivity.class);
                    startActivity(intent);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Releases the old manager and removes the cached handler only when one was registered under
     * tag. Then it builds a new handler, manager and gateway and registers the new handler under
     * the same key.
     */
    public void createHandler() {
        Handler secondhandler = MyApplication.getInstance().getCache().getHandlerMap().get(tag);
        if (secondhandler != null) {
            MyApplication.getInstance().getCache().getHandlerMap().remove(tag);
            if (mMainManager != null) {
                mMainManager.release();
            }
        }
        mHandler = new MainActivityHandler(this, this);
        mMainManager = new BackupManager(MainActivity.class.getSimpleName(), mHandler);
        // 缓存handler
        mCache.getHandlerMap().put(tag, mHandler);
        mCloudLoginManager = new CloudUiGateway(tag, mHandler);
    }
}
