/*
 * Scans a QR code through the camera, or takes a typed device code, and turns it into a device
 * bind or login request. onCreate checks the camera permission and builds the views, the settings
 * dialog and the scan line animation. onResume opens the camera once the preview surface exists,
 * and initCamera2 maps the on-screen crop box to camera pixels in scanRect. handleDecode receives
 * each decoded result, pulls a comma-separated record out of its text and parses it into hcId,
 * localIp, ports and names; it then stores or updates the matching Hc100 in the task cache and
 * asks SessionManager to bind it. When no bind was sent, a timer restarts the preview three
 * seconds later, while a typed code goes straight to loginByDeviceCode.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.capture.client.camera.CameraManager;
import com.capture.client.decode.BeepManager;
import com.capture.client.decode.InactivityTimer;
import com.capture.client.decode.PreviewHandler;
import com.decode.core.DecodeResult;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.MySurfaceView;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneAlbumActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.LocalMediaLoadTask;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CaptureTestActivity extends BaseActivity implements TextWatcher,
		SurfaceHolder.Callback, OnClickListener {
	/**
	 * Used for logging and also as the key under which captureHandler is put into the cache
	 * handler map.
	 */
	static final String TAG = CaptureTestActivity.class.getSimpleName();

	private LoginTestHandler captureHandler;
	private CameraManager cameraManager;
	/**
	 * Created in initCamera2 and set to null in onResume and onPause, so it is null whenever the
	 * camera is not running; the timer task checks it for that reason.
	 */
	PreviewHandler previewHandler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;

	private MySurfaceView previewSurface = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * hcId, localIp, deviceName, httpsPort and hcPort hold the fields of the last parsed scan and
	 * feed the Hc100 built in handleDecode.
	 */
	private String hcId = "";
	private String localIp = "";
	private String deviceName = "";
	private int httpsPort = 0;
	private int hcPort = 0;
	/**
	 * Crop rectangle in camera pixels, set by initCamera2; it stays null until the camera has
	 * opened once without error.
	 */
	private Rect scanRect = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether the
	 * camera can be opened at once or must wait for the surface callback.
	 */
	private boolean hasSurface = false;

	private String deviceId = "";

	TranslateAnimation scanLineAnimation;

	private RelativeLayout captureContainer;
	private RelativeLayout cropLayout;

	static void showErrorToast(int errorCode) {
		ToastUtil.showToast(AppUtils.getLoginErrorMessage(errorCode, true));
	}

	/**
	 * Stores true in requestedPermission and returns that same value.
	 */
	static boolean setRequestedPermission(CaptureTestActivity activity) {
		activity.requestedPermission = true;
		return true;
	}

	/**
	 * Clears waitingResult and returns the false it stored.
	 */
	static boolean clearWaitingResult(CaptureTestActivity activity) {
		activity.waitingResult = false;
		return false;
	}

	static void startBackgroundTask() {
		new LocalMediaLoadTask().execute(new Void[0]);
	}

	/**
	 * Returns null before initCamera2 has run and after onPause.
	 */
	public final Handler getHandler() {
		return previewHandler;
	}

	public final CameraManager getCameraManager() {
		return cameraManager;
	}

	private ViewStub viewStub;
	private View backView;

	private EditText hcidInput;
	private Button loginButton;
	// 0: no request, 1: bind by scanned code, 2: login by device code
	int[] requestState = { 0, 0 };
	/**
	 * Set to true once handleDecode sends a bind request; while it is true, handleDecode stops the
	 * scan line instead of scheduling a preview restart.
	 */
	boolean waitingResult = false;
	boolean requestedPermission = false;
	private String[] requiredPermissions = { Manifest.permission.CAMERA };

	List<String> missingPermissions = new ArrayList<String>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_qr_scan);
		LogEx.w(TAG, "checkPermission:");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// On Android 6 and later, only the permissions not yet granted are requested, with
			// request code 1, which onRequestPermissionsResult matches.
			missingPermissions.clear();
			for (int i = 0; i < requiredPermissions.length; i++) {
				if (ContextCompat.checkSelfPermission(this,
						requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
					missingPermissions.add(requiredPermissions[i]);
				}
			}
			if (missingPermissions.isEmpty()) {
				LogEx.w(TAG, "checkPermission:已经授权");
			} else {
				// 请求权限方法
				String[] permissions = missingPermissions
						.toArray(new String[missingPermissions.size()]);// 将List转为数组

				ActivityCompat.requestPermissions(CaptureTestActivity.this, permissions,
						1);
			}
		}
		// cache has to be set here, before the handler is registered in it and before handleDecode
		// reads its task cache.
		cache = MyApplication.getInstance().getCache();
		this.captureHandler = new LoginTestHandler(this);
		cache.getHandlerMap().put(TAG, this.captureHandler);
		this.inactivityTimer = new InactivityTimer(this);
		this.beepManager = new BeepManager(this);

		// Runs before onResume calls CameraManager.get().
		CameraManager.init(getApplication());
		viewStub = (ViewStub) findViewById(R.id.viewstub);
		hideProgress();
		backView = findViewById(R.id.common_back);
		backView.setVisibility(View.VISIBLE);
		backView.setBackgroundResource(R.color.black);
		setTitle(R.string.login_scan_qr_login);

		// All scan, crop and input views come from the stub, so without it these fields stay null.
		if (viewStub != null) {
			RelativeLayout view = (RelativeLayout) viewStub.inflate();
			this.captureContainer = (RelativeLayout) view
					.findViewById(R.id.capture_containter);
			this.cropLayout = (RelativeLayout) view
					.findViewById(R.id.capture_crop_layout);

			rightTextView = (TextView) findViewById(R.id.titlebar_right_text);
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(R.string.text_local_album);

			getRightLayout().setOnClickListener(this);
			loginButton = (Button) view.findViewById(R.id.login_qr);
			loginButton.setOnClickListener(this);
			view.findViewById(R.id.qr_divider_one).setAlpha(0.1f);
			view.findViewById(R.id.qr_divider_two).setAlpha(0.5f);
			hcidInput = (EditText) view.findViewById(R.id.input_hcid);
			hcidInput.addTextChangedListener(this);
			this.previewSurface = (com.talletia.xinghomecloud.xhcc.ui.common.view.MySurfaceView) view
					.findViewById(R.id.capture_preview);
			view.findViewById(R.id.bind_device_code).setVisibility(View.GONE);
		}

		initBackButton(true, null);

		// Shown when the camera is denied: the negative button closes the activity and the
		// positive one opens the system settings screen.
		permissionDialog = new CommonDialog(this);
		permissionDialog.setTitle(R.string.text_masterdisk_change_remind);
		permissionDialog.setMessage(
				getString(R.string.text_camera_not_allow),15);

		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		 LinearLayout.LayoutParams.MATCH_PARENT,
		 LinearLayout.LayoutParams.WRAP_CONTENT);
		 layoutParams.setMargins(0, 40, 0, 40);
		 permissionDialog.getContentView().setLayoutParams(layoutParams);
		permissionDialog.setNegativeButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		permissionDialog.setPositiveButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(Intent);
			}
		});

		ImageView scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
		// Moves the scan line down by 90% of its parent's height in 1.5 s and back again, forever,
		// at constant speed.
		scanLineAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		scanLineAnimation.setDuration(1500);
		scanLineAnimation.setRepeatCount(Animation.INFINITE);
		scanLineAnimation.setRepeatMode(Animation.REVERSE);
		scanLineAnimation.setInterpolator(new LinearInterpolator());
		scanLineView.setAnimation(scanLineAnimation);

		// On Android 6 and later this can show while the system permission prompt is also up; a
		// grant in onRequestPermissionsResult dismisses it.
		if (getApplicationContext().checkCallingOrSelfPermission(
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			permissionDialog.showAtBottom();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.cameraManager = CameraManager.get();
		// Cleared so that initCamera2 builds a fresh PreviewHandler for the reopened camera.
		this.previewHandler = null;
		// If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
		// it.
		if (this.hasSurface) {
			initCamera2(previewSurface.getHolder());
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			previewSurface.getHolder().addCallback(this);
		}

		this.inactivityTimer.onResume();
	}

	@Override
	protected void onPause() {
		// The preview handler is stopped before closeDriver releases the camera below.
		if (this.previewHandler != null) {
			this.previewHandler.quitSynchronously();
			this.previewHandler = null;
		}
		this.inactivityTimer.onPause();
		this.beepManager.close();
		this.cameraManager.closeDriver();
		// With no surface, the callback added in onResume is still registered and is removed here.
		if (!this.hasSurface) {
			previewSurface.getHolder().removeCallback(this);
		}
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		this.inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here; initCamera2 below then throws IllegalStateException
		// for it.
		if (holder == null) {
			LogEx.e(TAG,
					"*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Keeps a repeated callback from opening the camera a second time.
		if (!this.hasSurface) {
			this.hasSurface = true;
			initCamera2(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening the camera.
		this.hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public final void handleDecode(DecodeResult result) {
		LogEx.w(TAG, "handleDecode");
		this.inactivityTimer.onActivity();
		this.beepManager.playBeepSoundAndVibrate();
		String rawResult = result.getText();
		String resultString = rawResult;
		if (TextUtils.isEmpty(resultString)) {
			resultString = null;
			ToastUtil.showToast(R.string.toast_qr_error);
		} else {
			LogEx.d(TAG, "QR scan result = " + resultString);

			// The record lies between the first CRLF and the first ';' after it, and the ';'
			// search starts at the CRLF so an earlier ';' is ignored. For example,
			// "X\r\na,b,80,c;d" gives "\r\na,b,80,c", whose leading CRLF parseScanResult trims
			// off. Without a ';', the rest of the text is taken.
			int start = resultString.indexOf("\r\n");
			int end = resultString.indexOf(";", Math.max(start, 0));
			// Text with no CRLF is rejected with the QR error toast.
			if (start == -1) {
				ToastUtil.showToast(R.string.toast_qr_error);
				resultString = null;
			} else {
				if (end == -1) {
					resultString = resultString.substring(start);
				} else {
					resultString = resultString.substring(start, end);
				}
				LogEx.d(TAG, "QR scan end result = " + resultString);

				if (TextUtils.isEmpty(resultString)) {
					resultString = null;
					ToastUtil.showToast(R.string.toast_qr_error);
				}
			}
		}

		LogEx.w(TAG, "processScanResult:" + rawResult);
		if (!TextUtils.isEmpty(resultString)) {

			if (resultString == null || parseScanResult(resultString)) {
				// The limit toast shows when a primary device is set and the task cache holds 10
				// or more entries.
				if (SdkConfig.hc100Primary != null
						&& cache.getTaskCache().getAll().size() >= 10) {
					ToastUtil.showToast(R.string.unbind_stb_max);
				}

				// The cached Hc100 for this hcId is reused and its address fields refreshed, or a
				// new one is built and put into the task cache; an empty name falls back to the
				// app name.
				currentDevice = cache.getTaskCache().get(hcId);

				Hc100 hc100s = currentDevice;
				if (currentDevice == null) {
					hc100s = new Hc100();
					hc100s.hcId = hcId;
					if (TextUtils.isEmpty(deviceName)) {
						hc100s.name = getString(R.string.app_name);
					} else {
						hc100s.name = deviceName;
					}

					hc100s.innerIp = localIp;
					hc100s.listenPort = hcPort;
					hc100s.httpsPort = httpsPort;
					hc100s.extra = deviceId;

					currentDevice = hc100s;

					cache.getTaskCache().put(currentDevice);
				} else {
					currentDevice.name = TextUtils.isEmpty(deviceName)
							? getString(R.string.app_name) : deviceName;
					currentDevice.innerIp = localIp;
					currentDevice.listenPort = hcPort;
					currentDevice.httpsPort = httpsPort;
					currentDevice.extra = deviceId;
				}
				showProgress();

				LogEx.d(TAG, "mcurhc100:" + currentDevice.toString());
				SessionManager.getInstance().bindDevice(currentDevice,
						AppUtils.prefixWithId(TAG));

				// From here a reply is awaited for 15 s, and waitingResult also stops the preview
				// restart below.
				waitingResult = true;
				ListenerHolder.getListener().startResponseTimer(15000l);

				if (requestState[0] == 0) {

					requestState[0] = 1;
				} else {
					requestState[1] = 1;
				}

			}
		}
		// Any earlier restart timer is cancelled first, so at most one is pending.
		cancelTimers();
		if (!waitingResult) {
			cancelTimers();

			// A cancelled Timer cannot take new tasks, so a new one is made for each restart,
			// which fires 3 s after the scan.
			this.timer = new Timer();
			this.timerTask = new TimerTask() {

				// Runs on the Timer thread, so the message is posted from the UI thread;
				// previewHandler is checked again there because onPause may clear it in between.
				@Override
				public void run() {
					LogEx.d(TAG, "scan qr fix rate run");
					cancelTimers();
					if (previewHandler != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (previewHandler != null) {
									previewHandler
											.sendEmptyMessage(R.id.restart_preview);
								}
							}
						});
					}
				}
			};
			timer.schedule(timerTask, 3000);
		} else {
			scanLineAnimation.cancel();

		}
	}

	/**
	 * Parses "localIp,hcId,hcPort,deviceName[,httpsPort[,deviceId]]" into the fields; for example,
	 * "a,b,80,c,443" sets localIp a, hcId b, hcPort 80, deviceName c and httpsPort 443. It returns
	 * true only when hcId and localIp are both non-empty and not the text "null".
	 */
	private boolean parseScanResult(String resultString) {
		resultString = resultString.trim();
		boolean result = false;
		String[] hcb = resultString.split(",");
		// Only hcId and localIp are reset; hcPort, deviceName, httpsPort and deviceId keep their
		// earlier values when the record has fewer fields.
		hcId = "";
		localIp = "";

		// With fewer than 4 fields nothing is read, hcId stays empty and the hcId error toast is
		// shown.
		if (hcb != null && hcb.length >= 4) {

			try {
				localIp = hcb[0];
				hcId = hcb[1];
				hcPort = Integer.parseInt(hcb[2]);
				deviceName = hcb[3];
				if (hcb.length > 4) {
					httpsPort = Integer.parseInt(hcb[4]);
				}
				if (hcb.length > 5) {
					deviceId = hcb[5];
				}
			} catch (NumberFormatException e) {

				// A non-numeric port returns false at once, without a toast, although the fields
				// read before it are already set.
				e.printStackTrace();

				return result;

			}

		}

		LogEx.w(TAG, "scan result hcid = " + hcId + "; hcport = " + hcPort
				+ "; localip = " + localIp + "; name = " + deviceName
				+ "; httpsPort = " + httpsPort + " deviceid:" + deviceId);

		if (TextUtils.isEmpty(hcId) || hcId.equals("null")) {

			ToastUtil.showToast(R.string.toast_hc_id_error);

		} else {
			if (!localIp.equals("null") && !TextUtils.isEmpty(localIp)) {
				result = true;
			} else {
				LogEx.d(TAG, "hclocalip null");
				ToastUtil.showToast(R.string.toast_hc_net_error);
			}
		}

		return result;
	}

	/**
	 * Opens the camera on the given surface, creates the preview handler if needed and computes
	 * scanRect. The camera resolution's y is used as width and its x as height. Each crop value is
	 * scaled from container pixels to camera pixels, multiplying before dividing to keep integer
	 * precision. For example, resolution (1280, 720), a 1080x1920 container and a 600x600 crop at
	 * (240, 500) give x = 240*720/1080 = 160, y = 500*1280/1920 = 333 and a 400x400 size, so
	 * Rect(160, 333, 560, 733).
	 */
	private void initCamera2(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A second open is skipped, as when a surface callback arrives after the camera is already
		// open.
		if (this.cameraManager.isOpen()) {
			LogEx.w(TAG,
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}

		try {
			this.cameraManager.openDriver(surfaceHolder);
			if (this.previewHandler == null) {
				this.previewHandler = new PreviewHandler(this,
						this.cameraManager);
			}
			Point p = this.cameraManager.getCameraResolution();

			int width = p.y;
			int height = p.x;
			int[] location = new int[2];
			this.cropLayout.getLocationInWindow(location);

			int cropLeft = location[0];
			// Window coordinates include the status bar, so its height is subtracted; if that
			// lookup fails it counts as 0.
			int cropTop = location[1] - getStatusBarHeight();

			int cropWidth = this.cropLayout.getWidth();
			int cropHeight = this.cropLayout.getHeight();

			int containerWidth = this.captureContainer.getWidth();
			int containerHeight = this.captureContainer.getHeight();

			int x = cropLeft * width / containerWidth;
			int y = cropTop * height / containerHeight;

			int cropWidth2 = cropWidth * width / containerWidth;
			int cropHeight2 = cropHeight * height / containerHeight;

			this.scanRect = new Rect(x, y, x + cropWidth2, y + cropHeight2);
		} catch (IOException ioe) {
			// Failures are only logged and scanRect keeps its earlier value; a zero container size
			// ends up here as an ArithmeticException.
			LogEx.w(TAG, "ioe: " + ioe);
		} catch (RuntimeException e) {
			LogEx.w(TAG, "Unexpected error initializing camera" + e);
		}
	}

	/**
	 * Either field may still be null before the first scan.
	 */
	final void cancelTimers() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.timerTask != null) {
			this.timerTask.cancel();
		}
	}

	public final Rect getScanRect() {
		return this.scanRect;
	}

	/**
	 * Reads the status bar height through reflection on the platform's internal dimension class
	 * and returns 0 if any step throws.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> class1 = Class.forName("com.android.internal.R$dimen");
			Object object1 = class1.newInstance();
			Field field = class1.getField("status_bar_height");
			Object object2 = field.get(object1);
			int i = Integer.parseInt(object2.toString());
			result = getResources().getDimensionPixelSize(i);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;
	}

	private TextView rightTextView;
	private SdkConfig cache;
	private Hc100 currentDevice;
	private CommonDialog permissionDialog;

	/**
	 * The title bar's right item opens PhoneAlbumActivity with FROM_TYPE 3 under request code 108.
	 * The login button sends the typed code as a device-code login with a 20 s response timer.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_layout_right:
			// 打开本地相册

			Intent localintent = new Intent(this, PhoneAlbumActivity.class);
			localintent.putExtra("FROM_TYPE", 3);

			LogEx.w(TAG, "titlebar_layout_right:");
			startActivityForResult(localintent, 108);
			break;
		case R.id.login_qr:
			String hcid = hcidInput.getText().toString();
			if (TextUtils.isEmpty(hcid)) {
				ToastUtil.showToast(R.string.two_code_input_hcid);
				return;
			}

			LogEx.d(TAG, "hcid = " + hcid);

			showProgress();
			ListenerHolder.getListener().startResponseTimer(20000l);

			if (requestState[0] == 0) {
				requestState[0] = 2;
			} else {
				requestState[1] = 2;
			}

			SessionManager.getInstance().loginByDeviceCode(hcid);
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String hcId = s.toString();
		// The login button is enabled only for exactly six characters.
		if (!TextUtils.isEmpty(hcId) && hcId.length() == 6) {
			loginButton.setEnabled(true);
			loginButton.setSelected(true);
		} else {
			loginButton.setEnabled(false);
			loginButton.setSelected(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Code 1 is the request made in onCreate. A denial the user can still be asked about shows
		// a warning and closes the screen, a denial without a rationale leaves the dialog up, and
		// a grant dismisses the dialog.
		switch (requestCode) {
		case 1:
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(
							this, permissions[i])) {
						ToastUtil.showToast(R.string.toast_permissions_warning);
						finish();
					}
				} else {
					permissionDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
