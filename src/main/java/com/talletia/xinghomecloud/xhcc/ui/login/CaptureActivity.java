package com.talletia.xinghomecloud.xhcc.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.capture.client.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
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
import com.talletia.xinghomecloud.xhcc.util.StatusBarUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scans a QR code or takes a device code to log in to a home cloud device.
 */
public class CaptureActivity extends BaseActivity implements TextWatcher,SurfaceHolder.Callback, View.OnClickListener {
    
    /**
     * Key under which onCreate registers this activity's LoginHandler in the shared handler map,
     * and the name onDestroy passes to SessionManager.releaseByName, so both must stay the same
     * value.
     */
    static final String logTag = CaptureActivity.class.getSimpleName();
    
    /**
     * Set in the delayed onResume step: true only while the ringer mode is normal, and read by
     * processScanResult before playing the beep.
     */
    boolean soundEnabled;
    boolean vibrateEnabled;
    /**
     * Each scan creates a new Timer and task, because a cancelled Timer cannot be scheduled again;
     * cancelScanTimer stops the pending pair so at most one preview restart waits at a time.
     */
    private Timer scanTimer=null;
    private TimerTask scanTimerTask=null;
    
    private SdkConfig cache;
    
    RelativeLayout captureContainer=null;
    RelativeLayout cropLayout=null;
    
    /**
     * Crop rectangle in camera-resolution pixels, computed by initCamera from the on-screen crop
     * layout and exposed only through the final getters below.
     */
    private int cropLeft=0;
    private int cropTop=0;
    private int cropWidth=0;
    private int cropHeight=0;
    /**
     * Ports and the identity strings below are written by parseScanResult and copied into the
     * Hc100 by processScanResult; httpsPort and deviceId change only when the scan has a fifth or
     * sixth field, so otherwise they keep the values from an earlier scan.
     */
    private int hcPort=0;
    private int httpsPort=0;
    
    SurfaceHolder surfaceHolder;
    private boolean cropPending=false;
    MediaPlayer beepPlayer;
    /**
     * Created only by a successful initCamera and cleared in onPause, so it is null whenever the
     * camera is not running; the scan timer and getCaptureHandler must cope with that.
     */
    CaptureActivityHandler captureHandler;
    /**
     * Tracks whether the preview surface exists, so onResume can open the camera at once instead
     * of waiting for surfaceCreated.
     */
    boolean surfaceReady;
    ViewStub viewStub;
    private Hc100 currentDevice;
    
    View backView;
    Button loginButton;
    private CommonDialog permissionDialog;
    
    EditText hcidInput;
    TextView rightText;
    
    private String hcid = "";
    
    private String localIp = "";
    
    private String deviceName = "";
    
    private String deviceId="";
    
    private LoginHandler uiHandler;

    /**
     * Shows a toast with the text for the given code.
     */
    static void showErrorToast(int errorCode) {
        // The message comes from AppUtils.getLoginErrorMessage for the code, with true as its
        // second argument.
        ToastUtil.showToast(AppUtils.getLoginErrorMessage(errorCode, true));
    }

    static void startBackgroundTask() {
        new LocalMediaLoadTask().execute();
    }

    /**
     * Always false once initCamera has run, since initCamera resets it along with the crop values.
     */
    public final boolean isCropPending() {
        return cropPending;
    }

    public final int getCropLeft() {
        return cropLeft;
    }

    public final int getCropTop() {
        return cropTop;
    }

    public final int getCropWidth() {
        return cropWidth;
    }

    public final int getCropHeight() {
        return cropHeight;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        
        // CameraManager must be initialised here, before any CameraManager.get() call in
        // initCamera or onPause.
        CameraManager.init(this.getApplicationContext());
        surfaceReady=false;
        
        showProgress();
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.black));
        
        cache = MyApplication.getInstance().getCache();
        // Registering the handler in the cache's map lets code outside this class post results to
        // this screen under logTag.
        uiHandler = new LoginHandler(this);
        cache.getHandlerMap().put(logTag, uiHandler);
       
        initBackButton(true,  null);
        
        // The dialog is built on every create but shown only when the camera permission is denied;
        // onResume dismisses it once permission has been granted.
        permissionDialog = new CommonDialog(this);
        permissionDialog.setTitle(R.string.text_masterdisk_change_remind);
        permissionDialog.setMessage(getString(R.string.text_camera_not_allow),15);
        //修改具体的间距值，根据ui可以修改
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not dp, so the visible spacing changes with screen density.
        params.setMargins(0, 40, 0, 40);
        permissionDialog.getContentView().setLayoutParams(params);
        permissionDialog.setNegativeButtonClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        permissionDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        
        LogEx.d(logTag, "permission:" + getCameraPermission());
        // The dialog offers either the settings screen or closing the activity.
        if(getCameraPermission() == PackageManager.PERMISSION_DENIED){
            permissionDialog.showAtBottom();
        }
    }
   
    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for the camera, checked against the
     * application context.
     */
    private int getCameraPermission(){
        
       return getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA);
    }

    @Override
    protected void onResume() {
        super.onResume();
       
        // Set up the scan views, camera and beep sound after a short delay
        uiHandler.postDelayed(new Runnable(){
            
            @Override
            public void run() {
                if (isFinishing())
                    return;                
                
                // An inflated ViewStub takes itself out of the hierarchy, so this lookup returns
                // null on later resumes and the inflation block below is skipped while the views
                // found the first time are reused.
                viewStub=(ViewStub) findViewById(R.id.viewstub);
                hideProgress();
                
                backView = findViewById(R.id.common_back);
                backView.setVisibility(View.VISIBLE);
                backView.setBackgroundResource(R.color.black);
                
                setTitle(R.string.login_scan_qr_login);
               
                rightText=(TextView) findViewById(R.id.titlebar_right_text);
                                
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(R.string.text_local_album);
                
                // Clicks on the title bar's right area reach onClick under the
                // titlebar_layout_right id, which opens the phone album.
                getRightLayout().setOnClickListener(CaptureActivity.this);


                if (viewStub!=null) {
                    RelativeLayout captureLayout=(RelativeLayout)viewStub.inflate();
                    captureContainer=(RelativeLayout) captureLayout.findViewById(R.id.capture_containter);
                    cropLayout=(RelativeLayout) captureLayout.findViewById(R.id.capture_crop_layout);
                    loginButton = (Button)captureLayout.findViewById(R.id.login_qr);
                    loginButton.setOnClickListener(CaptureActivity.this);
                    
                    captureLayout.findViewById(R.id.qr_divider_one).setAlpha(0.1f);
                    captureLayout.findViewById(R.id.qr_divider_two).setAlpha(0.50f);
                    
                    hcidInput = (EditText)captureLayout.findViewById(R.id.input_hcid);
                    hcidInput.addTextChangedListener(CaptureActivity.this);

                    MySurfaceView mySurfaceView = (MySurfaceView)captureLayout.findViewById(R.id.capture_preview);
                    surfaceHolder =  mySurfaceView.getHolder();
                    
                    captureLayout.findViewById(R.id.bind_device_code).setVisibility(View.GONE);

                    

                    ImageView scanLineView = (ImageView) findViewById(R.id.capture_scan_line);
                    // X stays fixed; Y moves from the top of the parent to 90% of its height over
                    // 1500 ms, then reverses without end, so the line sweeps the crop area up and
                    // down.
                    TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                    		TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    		TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
                    animation.setDuration(1500);
                    animation.setRepeatCount(TranslateAnimation.INFINITE);
                    animation.setRepeatMode(TranslateAnimation.REVERSE);
                    animation.setInterpolator(new LinearInterpolator());
                    scanLineView.setAnimation(animation);
                }
                
                                
                // If the surface already exists, the camera is opened now; otherwise
                // surfaceCreated does it when the surface appears.
                if (surfaceReady) {
                    initCamera(surfaceHolder);
                } else {
                    surfaceHolder.addCallback(CaptureActivity.this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                   
                }
                
                soundEnabled = true;
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    soundEnabled= false;
                }
                // The player is built once and kept across resumes; if the asset cannot be opened
                // or prepared it stays null, so processScanResult skips the beep.
                if (soundEnabled && beepPlayer == null) {
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    beepPlayer = new MediaPlayer();
                    beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    beepPlayer.setOnCompletionListener(completionListener);
                    try {
                    	AssetFileDescriptor beepFile = MyApplication.getInstance().getAssets().openFd("beep.ogg");
                        beepPlayer.setDataSource(beepFile.getFileDescriptor(), beepFile.getStartOffset(), beepFile.getLength());
                        beepFile.close();
                        beepPlayer.setVolume(0.5f, 0.5f);
                        beepPlayer.prepare();
                    } catch (IOException e) {
                        beepPlayer = null;
                    }
                }
                
                vibrateEnabled =true;
            }
        },500);
        
        // Runs without delay on each resume, so the permission dialog closes when the user grants
        // access in settings and comes back.
        if(getCameraPermission() == PackageManager.PERMISSION_GRANTED){
            permissionDialog.dismiss();
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder changeHolder, int arg1, int arg2, int arg3) {
              
    }

    @Override
    public void surfaceCreated(SurfaceHolder changeHolder) {
        // The flag keeps a repeated callback from opening the camera a second time while onResume
        // has already done so.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(changeHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        
        surfaceReady = false;
        }

    @Override
    protected void onPause() {
        LogEx.d(logTag, "onPause");
        super.onPause();
        // The decode handler is stopped and its queued messages dropped before the driver is
        // closed, so no pending decode or restart message reaches a closed camera; a later resume
        // rebuilds it through initCamera.
        if (captureHandler != null) {
        	captureHandler.quitSynchronously();
        	captureHandler.removeCallbacksAndMessages(null);
        	captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }
    
    final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
       @Override
       public final void onCompletion(MediaPlayer mediaPlayer) {
           // Rewinding on completion lets the next start() in processScanResult play the beep from
           // the beginning.
           mediaPlayer.seekTo(0);
       }
   };
   
    /**
     * Handles decoded text by cutting out the part between the first CRLF and the next semicolon,
     * parsing it, and binding the device if parsing succeeds; whatever the outcome, the preview
     * restarts 3000 ms later.
     */
    public final void processScanResult(String result) {
        if (soundEnabled && beepPlayer != null) {
        	beepPlayer.start();
        }
        if (vibrateEnabled) {
           Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
           vibrator.vibrate(200L);
        }
        
        LogEx.w(logTag,"processScanResult:" + result);
       
        String qrResult = null;
        
        if(TextUtils.isEmpty(result)){
            ToastUtil.showToast(R.string.toast_qr_error);
        }else {
            LogEx.d(logTag, "QR scan result = " + result);
            // Example: for text "head\r\nip,id,8080,name;tail", startIndex is the CRLF position
            // and endIndex the semicolon, giving "\r\nip,id,8080,name". With no semicolon the cut
            // runs to the end of the text.
            int startIndex = result.indexOf("\r\n");
            int endIndex = result.indexOf(";", startIndex);
            if(startIndex == -1){//no QR code begin
                ToastUtil.showToast(R.string.toast_qr_error);
            }else {
                if(endIndex==-1){//exist QR code begin, and not exist QR code end
                    qrResult = result.substring(startIndex);
                }else{
                    qrResult = result.substring(startIndex, endIndex);
                }
                
                LogEx.d(logTag, "QR scan end result = " + qrResult);
                if(TextUtils.isEmpty(qrResult)){
                    ToastUtil.showToast(R.string.toast_qr_error);
                    qrResult=null;
                }
            }
        } 
        
        // Binding happens only when the cut text is not empty and parseScanResult accepts it; an
        // empty cut was already reported by a toast above.
        if (!TextUtils.isEmpty(qrResult) && (qrResult == null || parseScanResult(qrResult))) {
            // The task cache is looked up by the hcid that parseScanResult just stored.
            currentDevice = cache.getTaskCache().get(hcid);
            // A device gets the app name when the scan has no name. A new one is saved to the task
            // cache; a known device is updated in place and is not saved again.
            if(currentDevice == null){
                currentDevice = new Hc100();
                currentDevice.hcId = hcid;
                
                if(TextUtils.isEmpty(deviceName))
                    currentDevice.name = getString(R.string.app_name);
                else 
                    currentDevice.name = deviceName;
                
                currentDevice.innerIp=localIp;
                currentDevice.listenPort =hcPort;
                currentDevice.httpsPort=httpsPort;
                currentDevice.extra=deviceId;
                cache.getTaskCache().put(currentDevice);
            }else{
                currentDevice.name = TextUtils.isEmpty(deviceName) ? getString(R.string.app_name) : deviceName;
                currentDevice.innerIp=localIp;
                currentDevice.listenPort =hcPort;
                currentDevice.httpsPort=httpsPort;
                currentDevice.extra=deviceId;
            }
            
            showProgress();
            LogEx.w(logTag,"mcurhc100:"+currentDevice.toString());

            // The shared network-state value is set to 0 before the bind request starts.
            SdkConfig.lastNetworkState = 0;
            
            // The bind is tagged with logTag through AppUtils.prefixWithId, the same name that
            // onDestroy later releases.
            SessionManager.getInstance().bindDevice(currentDevice, AppUtils.prefixWithId(logTag));
        }
        
        // Any earlier pending restart is cancelled first, so repeated scans keep only the latest
        // 3000 ms timer.
        cancelScanTimer();
        scanTimer=new Timer();
        scanTimerTask= new TimerTask() {
                         
                @Override
                public void run() {
                    LogEx.d(logTag, "scan qr fix rate run");
                    cancelScanTimer();
                   // The task runs on the Timer thread, so the restart message is posted from the
                   // UI thread, and the handler is checked again there because onPause may have
                   // cleared it in between.
                   if(captureHandler !=null){
                        runOnUiThread(new Runnable() {
                                        
                            @Override
                            public void run() {
                                if(null != captureHandler)
                                    captureHandler.sendEmptyMessage(R.id.restart_preview);                                            
                            }
                        });
                    }
                }                    
        };
        scanTimer.schedule(scanTimerTask, 3000);
    }
    
    /**
     * Splits the comma-separated payload into ip, hcid, port, name, and the optional https port
     * and device id, and returns true only when hcid and ip are non-empty and not the text "null".
     */
    private boolean parseScanResult(String result) {
        boolean parseResult = false;
        String[] strArray=result.trim().split(",");// trim() drops the leading line break
       
        // With fewer than four fields the hcid and ip are cleared, so the checks below reject the
        // scan.
        if(strArray != null && strArray.length >= 4) {
            try {
                localIp = strArray[0];
                hcid = strArray[1];
                // A port that is not a number throws NumberFormatException, which returns false
                // with no toast; fields set before the throw keep their new values.
                hcPort = Integer.parseInt(strArray[2]);
                deviceName = strArray[3];
                if(strArray.length > 4) {
                    httpsPort = Integer.parseInt(strArray[4]);
                }
                
                if(strArray.length > 5) {
                    deviceId = strArray[5]; 
                }
                
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return parseResult;
            }
        } else {
            hcid = "";
            localIp = "";
        }
        
        LogEx.w(logTag,"scan result strArray = " + strArray);
        LogEx.w(logTag,"scan result hcid = " +hcid+"; hcport = "+hcPort +"; localip = "+localIp+"; name = "+deviceName+"; httpsPort = "+httpsPort + " deviceid" + deviceId);
        
        if (TextUtils.isEmpty(hcid) || hcid.equals("null")) {
            ToastUtil.showToast(R.string.toast_hc_id_error);
        } else if (localIp.equals("null") || TextUtils.isEmpty(localIp)) {
            LogEx.d(logTag, "hclocalip null");
            ToastUtil.showToast(R.string.toast_hc_net_error);
        } else {
            parseResult = true;
        }
        
        return parseResult;
    }

    /**
     * Opens the camera if needed and scales the crop layout's on-screen bounds into camera pixels;
     * the handler is created only when this succeeds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            if (!CameraManager.get().isOpen()) {
                CameraManager.get().openDriver(surfaceHolder);
            }
            Point cameraResolution = CameraManager.get().getCameraResolution();
            
            // The resolution's x and y are swapped, so width takes the resolution's y and height
            // its x, matching a portrait preview.
            int width = cameraResolution.y;
            int height = cameraResolution.x;
            
          // Example: with a resolution of 1920x1080, width is 1080; a crop left of 120 in a
          // 720-pixel container gives 120 * 1080 / 720 = 180. Integer division rounds down, and a
          // container of zero width throws ArithmeticException, which the RuntimeException catch
          // turns into an early return.
          int x = cropLayout.getLeft() * width / captureContainer.getWidth();
          int y = cropLayout.getTop() * height / captureContainer.getHeight();
          
          int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
          int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();
          
          this.cropWidth = cropWidth;
          this.cropHeight = cropHeight;
          // 设置是否需要截图
          cropPending = false;
          cropLeft = x;
          cropTop = y;
        }catch (IOException ioe) {
            // Any failure returns before the handler is created, so no decoding starts and
            // getCaptureHandler keeps returning null.
            return;
        } catch (RuntimeException e) {
            return;
        }
        
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this);
        }
    }

    public final Handler getCaptureHandler()
    {
        return captureHandler;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        
        case R.id.login_qr:
            // Login by typed code starts a 20-second response timer before the request; an empty
            // field only shows a toast.
            String hcidstr = hcidInput.getText().toString();
            if(!TextUtils.isEmpty(hcidstr)){
                LogEx.d(logTag, "hcid = " + hcidstr);
                showProgress();
                
                ListenerHolder.getListener().startResponseTimer(20 * 1000);
                SessionManager.getInstance().loginByDeviceCode(hcidstr);
                
            }else{
                ToastUtil.showToast(R.string.two_code_input_hcid);
            }
            break;
            
        case R.id.titlebar_layout_right:
            // The album opens with FROM_TYPE 3 and request code 108.
            Intent intent = new Intent(this, PhoneAlbumActivity.class);
            intent.putExtra("FROM_TYPE", 3);
            LogEx.w(logTag,"titlebar_layout_right:");
            startActivityForResult(intent,108);
            
            break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        LogEx.d(logTag, "onDestroy");
        super.onDestroy();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        // Releases whatever SessionManager holds under logTag, the name used for the bind request,
        // and then stops any pending preview restart.
        SessionManager.getInstance().releaseByName(logTag);      
        cancelScanTimer();
    }
    
    @Override
    public void onBackPressed() {
        LogEx.d(logTag, "onBackPressed");
        // Closes the screen directly through finish().
        finish();
    }
    /**
     * Cancels the timer that restarts the preview.
     */
    final void cancelScanTimer(){
        // Both are cancelled and neither field is cleared, so this is safe to call more than once
        // and before any scan.
        if(scanTimer!=null)
          scanTimer.cancel();
        if (scanTimerTask!=null) {
            scanTimerTask.cancel();
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void afterTextChanged(Editable e) {
        String input = e.toString();
        // The login button is enabled and selected only when the input is exactly 6 characters;
        // any other length, including empty, turns it off.
        if(!TextUtils.isEmpty(input) && input.length() == 6){
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
        }else{
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
        }
        
    }
}
