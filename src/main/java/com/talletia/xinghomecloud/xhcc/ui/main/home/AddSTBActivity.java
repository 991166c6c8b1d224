/*
 * Lists the boxes held in the SDK cache so the user can switch to one, unbind one, or add one
 * through a camera capture screen. onCreate registers an AddSTBHandler in the cache's handler map
 * under TAG, shows progress and starts a LAN scan from the device's local IP. refreshBoxList
 * refills the shared boxes list that the adapter displays. Tapping a row logs in to that box
 * through SessionManager, and the unbind dialog's buttons call doBtnAction using the box stored by
 * onUnbind. With the "MyBox" extra the screen becomes a read-only list of the user's boxes.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.sdk.entity.LoginInfo;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.SilderListView;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.home.adapter.AddStbAdapter;
import com.talletia.xinghomecloud.xhcc.ui.main.home.adapter.OnUnbindListener;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;
import com.talletia.xinghomecloud.xhcc.util.NetworkUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;
import com.talletia.xinghomecloud.xhcc.util.comparator.BoxComparator;
import com.talletia.xinghomecloud.xhcc.util.comparator.BoxOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddSTBActivity extends BaseActivity implements AdapterView.OnItemClickListener,
OnUnbindListener {

    /**
     * Serves as the handler-map key, as the name passed to SessionManager.releaseByName in
     * onDestroy, and as the prefix for login requests.
     */
    static final String TAG = AddSTBActivity.class.getSimpleName();
    SilderListView stbListView;
    AddStbAdapter adapter;
    /**
     * The adapter receives this same list object in onCreate, and refreshBoxList clears and
     * refills it in place rather than assigning a new list.
     */
    List<Hc100> boxes = new ArrayList<Hc100>();
    TextView noContentImageView;
    Hc100 selectedBox;
    boolean itemClicked = false;
    /**
     * Taken from the "MyBox" intent extra. It changes the title and the adapter mode, disables the
     * list, and makes refreshBoxList hide the progress shown in onCreate.
     */
    boolean isMyBox = false;
    private AddSTBHandler deviceListener;
    private CommonDialog unbindDialog;
    SdkConfig cache;

    // Builds the current user's account with no box, or returns null if there is none.
    static CloudAccount buildLoginInfo() {
        CloudAccount info;
        // An account is built only when pendingState is 1 and the cached account name is
        // non-empty. The password is passed through AppUtils.encrypt with a fixed key string only
        // if it is present, and hcId and name are left null so the result is tied to no box.
        if (SdkConfig.pendingState == 1 && SdkConfig.cloudAccount != null
                && !TextUtils.isEmpty(SdkConfig.cloudAccount.getAccount())) {
            info = new CloudAccount();
            info.setAccount(SdkConfig.cloudAccount.getAccount());
            if (!TextUtils.isEmpty(SdkConfig.cloudAccount.getPassword())) {
                info.setPassword(AppUtils.encrypt("xinghomecloud", SdkConfig.cloudAccount.getPassword()));
            }
            info.setAccount(SdkConfig.cloudAccount.getAccount());
            info.setHcId(null);
            info.setName(null);
        } else {
            info = null;
        }
        return info;
    }

    // Rebuilds the box list from the cache and moves the connected box to the top.
    void refreshBoxList() {
        boxes.clear();
        // Entries with a null box or an empty hcId are skipped. When pendingState is 1, a box with
        // linktype "1" is kept only if it matches the hcId of the stored login info. In any other
        // state, boxes with linktype "2" are dropped. For example, with pendingState 0, a box with
        // linktype "1" is kept and one with linktype "2" is skipped.
        for (String key : cache.getTaskCache().getAll().keySet()) {
            Hc100 box = cache.getTaskCache().getAll().get(key);
            if (box != null && !TextUtils.isEmpty(box.hcId)) {
                if (SdkConfig.pendingState == 1) {
                    if ("1".equals(box.linktype)) {
                        LoginInfo info = AppUtils.getLoginInfo();
                        if (info == null || !box.hcId.equals(info.getHcId())) {
                            continue;
                        }
                    }
                } else if ("2".equals(box.linktype)) {
                    continue;
                }
                boxes.add(cache.getTaskCache().getAll().get(key));
            }
        }
        List<Hc100> list = boxes;
        Collections.sort(list, new BoxComparator());
        // Collections.sort is stable, so this second sort decides the final order and
        // BoxComparator's order survives only among boxes that BoxOrderComparator ranks equal.
        Collections.sort(list, new BoxOrderComparator());
        int size = list.size();
        // When lastNetworkType is 1, the box whose hcId matches hc100Primary is moved to index 0.
        // For example, [A, B, P] becomes [P, A, B]. The size does not change because each remove
        // is paired with an add, so the loop bound stays valid.
        for (int i = 0; i < size; i++) {
            Hc100 box = list.get(i);
            if (box != null && SdkConfig.lastNetworkType == 1 && !TextUtils.isEmpty(box.hcId)
                    && SdkConfig.hc100Primary != null
                    && !TextUtils.isEmpty(SdkConfig.hc100Primary.hcId)
                    && box.hcId.equals(SdkConfig.hc100Primary.hcId)) {
                list.remove(i);
                list.add(0, box);
            }
        }
        if (isMyBox) {
            hideProgress();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stb);
        setImmerse(this);
        initBackButton(true, null);
        setTitle(R.string.text_switch_box);
        Intent intent = getIntent();
        // Without an intent the MyBox mode cannot be read, so the activity closes before anything
        // is registered.
        if(null == intent) {
            finish();
            return;
        }
        isMyBox = intent.getBooleanExtra("MyBox", false);
        if(isMyBox) {
            setTitle(R.string.text_my_box);
        }
        deviceListener = new AddSTBHandler(this);
        cache = MyApplication.getInstance().getCache();
        // The handler is stored under TAG so the cache can route device callbacks to this screen.
        cache.getHandlerMap().put(TAG, deviceListener);
        showProgress();
        TextView rightTextView = getRightTextView();
        rightTextView.setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_setting_baidu_cloud_add);
        // On devices below Marshmallow the capture screen opens directly. Otherwise every camera
        // permission not yet granted is collected and requested with request code 1, which
        // onRequestPermissionsResult handles. If none is missing, the capture screen opens
        // immediately.
        rightTextView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    LogEx.w(TAG, "checkPermission:");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startActivity(new Intent(AddSTBActivity.this, com.talletia.xinghomecloud.xhcc.ui.login.CaptureTestActivity.class));
                    } else {
                        // The list is cleared first so that repeated taps do not request a
                        // permission twice.
                        pendingPermissions.clear();
                        for (int i = 0; i < permissions.length; i++) {
                            if (android.support.v4.content.ContextCompat.checkSelfPermission(AddSTBActivity.this, permissions[i])
                                    != PackageManager.PERMISSION_GRANTED) {
                                pendingPermissions.add(permissions[i]);
                            }
                        }
                        if (pendingPermissions.isEmpty()) {
                            startActivity(new Intent(AddSTBActivity.this, CaptureTestActivity.class));
                            LogEx.w(TAG, "checkPermission:已经授权");
                        } else {
                            ActivityCompat.requestPermissions(AddSTBActivity.this,
                                    pendingPermissions.toArray(new String[pendingPermissions.size()]),
                                    1);
                        }
                    }
                }
            }
        });

        noContentImageView = (TextView)findViewById(R.id.add_stb_no_content_img);
        stbListView = (SilderListView)findViewById(R.id.add_stb_list);
        adapter = new AddStbAdapter(this, boxes, isMyBox);
        adapter.setOnUnbindListener(this);
        stbListView.setAdapter(adapter);
        stbListView.setOnItemClickListener(this);

        unbindDialog = new CommonDialog(this);
        unbindDialog.setTitle(R.string.unbind_stb);
        unbindDialog.setContentView(R.layout.view_common_dialog_editview);
        unbindDialog.setMessage(R.string.unbind_stb_notify, 15);
        unbindDialog.setBottomButton(R.layout.view_stb_unbind_bottom);
        // In MyBox mode an empty list is replaced by the no-content text, and the list is disabled
        // so its rows act only as a display.
        if(isMyBox) {
            if(boxes.size()<=0) {
                stbListView.setVisibility(View.GONE);
                noContentImageView.setVisibility(View.VISIBLE);
            }
            stbListView.setEnabled(false);
        }
        // The scan timer is started before the scan itself, and the scan is aimed at the phone's
        // current local IP address.
        ListenerHolder.getListener().startScanTimer();
        CloudUIInterface.startScan(NetworkUtils.getLocalIpAddress(getApplicationContext()));
        setProgressCanceledOnTounchOutside(false);
    }



    @Override
    public final void onUnbind(Hc100 box) {
        // The box is kept so that doBtnAction knows which box to unbind. The isShowing check stops
        // a second tap from reopening a dialog that is already visible.
        selectedBox = box;
        if (!unbindDialog.isShowing()) {
            unbindDialog.showAtBottom();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.notifyDataSetChanged();
        // Row 0 with its selected marker visible is the box already in use, so tapping it just
        // closes the screen.
        if(0 == position && view.findViewById(R.id.add_stb_selected).getVisibility()==View.VISIBLE) {
            finish();
        } else {
            LogEx.w(TAG, "position:"+ position);
            itemClicked = true;
            // Further guards return quietly: no network, an empty list, a null entry, or a box
            // whose mestatus and linktype are both "2". Only a bound box triggers login2Hc after
            // progress is shown.
            if(!isNetworkAvailable()) {
                return ;
            }
            if(!(boxes.size()>0))
                return;
            Hc100 box = boxes.get(position);
            if(null == box)
                return;
            if("2".equals(box.mestatus) && "2".equals(box.linktype)) {
                return;
            }
            showProgress();
            if (box.isBinded) {
                SessionManager.getInstance().login2Hc(box, AppUtils.prefixWithId(TAG));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionManager.getInstance().releaseByName(TAG);
    }

    /**
     * The cancel button only dismisses the dialog. The OK button unbinds selectedBox, passing "-1"
     * for linktype "1" boxes and the last login otherwise. Any other view id returns without
     * dismissing.
     */
    public void doBtnAction(View paramView) {
        switch (paramView.getId()) {
            default:
                return;
            case R.id.btn_bubind_cancle:
                LogEx.w(TAG,  "btn_bubind_cancle");
                break;
            case R.id.btn_bubind_ok:
                LogEx.w(TAG,  "btn_bubind_cancle :" + selectedBox);
                if(selectedBox.linktype.equals("1")) {
                    CloudUIInterface.unBindDevices(selectedBox.hcId, "-1");
                } else {
                    CloudUIInterface.unBindDevices(selectedBox.hcId , AppUtils.getLastLogin());
                }
        }
        unbindDialog.dismiss();
    }

    /**
     * Only the camera permission is needed before opening the capture screen.
     */
    String[] permissions = new String[] {
            Manifest.permission.CAMERA,
    };
    List<String> pendingPermissions = new ArrayList<String>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result is handled on its own. A denial for which a rationale can still be shown
        // gives a toast and closes the screen. A denial without a rationale does nothing. Each
        // granted entry opens the capture screen.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.showToast(R.string.toast_permissions_warning);
                        finish();
                    }

                } else {
                    startActivity(new Intent(this, CaptureTestActivity.class));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
