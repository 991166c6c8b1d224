/*
 * Base activity for screens that share one custom title bar, a bottom action bar and a sort menu.
 * A subclass calls setTitleListener with its screen type to wire the views. The type then decides
 * the right-title label, which sort items appear and which navigation entry is hidden. The small
 * listener classes in this package keep a reference to the activity and read its fields directly,
 * so these views must be assigned before any click arrives. The title text doubles as mode state:
 * the right title reads edit, more, select all or select nothing, and the left text is visible
 * only while editing. Subclasses supply the sorting, selection, deletion, download and face
 * actions through the abstract methods.
 */
package com.talletia.xinghomecloud.xhcc.ui.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.DimPopupWindow;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalFolderActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalMusicActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalVideoActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.local.view.LocalOperationMenu;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

public abstract class CustomTitleActivity extends BaseActivity {

    /**
     * RightTitleClickListener chooses its branch from this text, so code that changes the label
     * also changes what the next click does.
     */
    public TextView mRightTitle;

    /**
     * Holds the cancel label and is visible only during edit mode; otherwise mLeftImage is shown
     * in its place.
     */
    protected TextView mLeftTitle;

    protected ImageView mLeftImage;

    public ImageView mMiddleImage;

    public LinearLayout mBottomLayout;

    /**
     * sortfilename and tvTime are the two sort items of the more-menu. RightTitleClickListener
     * highlights one of them from the stored sort type.
     */
    TextView sortfilename;

    TextView tvTime;

    private TextView selectmore;

    private TextView clearall;

    protected TextView mMoveTextView;

    protected TextView mSend2TextView;

    protected TextView mDeleteTextView;

    protected TextView mDownloadTextView;

    protected TextView mtvMerge;

    protected TextView mtvIgnore;

    protected TextView mtvRestore;

    protected TextView mtvDelete;
    
    protected LinearLayout mMiddleLayout;

    /**
     * Built once in setTitleListener. Its confirm button goes to DeleteConfirmClickListener for
     * the screen type.
     */
    CommonDialog mDeleteDialog;

    CommonDialog mDeleteAllDialog;

    /**
     * Rebuilt on every createIgnoreDialog call.
     */
    CommonDialog mIgnoreDialog;

    /**
     * Default preferences, read each time the more-menu opens to find the stored sort type.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Stays null unless onCreate finds hc100Primary and a named preferences file for it.
     */
    protected SharedPreferences.Editor mEditor;

    /**
     * False while the more-menu items are disabled; no sort item is then highlighted when the menu
     * opens.
     */
    boolean isenable = true;

    protected LocalOperationMenu mLocalTitleMenu;

    protected View mLocalTitleView;

    /**
     * Created only for video, music, star, folder and cloud drive screens; null for every other
     * type.
     */
    protected DimPopupWindow mMenuPopupWindow;
    
    private TextView mDelFolderTextView;
    private TextView mDownFolderTextView;

    protected SdkConfig mCache;
    /**
     * Picks the cloud-drive sort key: 0, 1 and 2 each select a key, and any other value keeps the
     * sort type at "0". Defaults to 0.
     */
    int mCloudDriveType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The preferences are looked up by hc100Primary's hcId, so the editor writes to that file
        // rather than to the default preferences.
        if (null != SdkConfig.hc100Primary) {
            SharedPreferences sharedPreferences = AppUtils.getNamedPreferences(SdkConfig.hc100Primary.hcId);
            if (null != sharedPreferences) {
                mEditor = sharedPreferences.edit();
            }
        }
    }

    /**
     * Loads the application's SdkConfig cache. onCreate does not call this, so a subclass must
     * call it before using mCache.
     */
    protected void init() {
        mCache = MyApplication.getInstance().getCache();
    }

    /**
     * 初始化布局控件
     */
    protected void setTitleListener(final int type, final int titleID, final int layoutid) {
        // Must run after the layout is set, because every view below is looked up in it. The type
        // argument selects the per-screen behaviour, and the listeners created here keep that type
        // for later clicks.
        sharedPreferences = AppUtils.getDefaultPreferences();

        mRightTitle = getRightTextView();
        mRightTitle.setVisibility(View.VISIBLE);

        mLeftTitle = getBackTextView();
        mLeftImage = getBackView();

        mMiddleLayout = getMiddleLayout();
        mMiddleImage = getMiddleImgView();
        mMiddleImage.setVisibility(View.VISIBLE);
        // Sets the first right label: edit for directory screens, hidden together with the middle
        // icon for face screens, and more for every other type.
        if (type == TYPE_DIR) {
            mRightTitle.setText(getString(R.string.text_local_video_right_edit));
        } else if (TYPE_FACE == type) {
            mRightTitle.setVisibility(View.GONE);
            mMiddleImage.setVisibility(View.GONE);
        } else {
            mRightTitle.setText(getString(R.string.text_more));
        }

        // bottom menu
        mBottomLayout = (LinearLayout) findViewById(layoutid);

        mMoveTextView = (TextView) mBottomLayout.findViewById(R.id.common_bottom_menu_tv_move);
        mSend2TextView = (TextView) mBottomLayout.findViewById(R.id.common_bottom_menu_tv_play);
        mDownloadTextView = (TextView) mBottomLayout.findViewById(R.id.common_bottom_menu_download);
        mDeleteTextView = (TextView) mBottomLayout.findViewById(R.id.common_bottom_menu_delete);

        mtvMerge = (TextView) mBottomLayout.findViewById(R.id.local_album_face_bottom_combine);
        mtvIgnore = (TextView) mBottomLayout.findViewById(R.id.local_album_face_bottom_ignore);
        mtvRestore = (TextView) mBottomLayout.findViewById(R.id.local_album_face_bottom_restore);
        mtvDelete = (TextView) mBottomLayout.findViewById(R.id.local_album_face_bottom_delete);

        // folder bottom menu
        mDelFolderTextView = (TextView) findViewById(R.id.folder_common_bottom_menu_delete);
        // Both folder buttons are looked up in the whole layout rather than inside mBottomLayout,
        // so they are wired only where the layout has them.
        mDownFolderTextView = (TextView) findViewById(R.id.folder_common_bottom_menu_download);
        mDeleteDialog = new CommonDialog(CustomTitleActivity.this);
        mDeleteDialog.setTitle(R.string.text_masterdisk_change_remind);

        mDeleteDialog.setMessage(getString(R.string.text_delete_message), 15);
        // One LayoutParams instance, with 40px top and bottom margins, is given to the content
        // views of both dialogs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        mDeleteDialog.getContentView().setLayoutParams(layoutParams);
        mDeleteDialog.setPositiveButtonClickListener(new DeleteConfirmClickListener(this, type));

        mDeleteAllDialog = new CommonDialog(this);
        mDeleteAllDialog.setTitle(R.string.text_clear_all);
        mDeleteAllDialog.setMessage(getString(R.string.text_delete_all_message), 15);
        mDeleteAllDialog.getContentView().setLayoutParams(layoutParams);
        mDeleteAllDialog.setPositiveButtonClickListener(new ClearAllConfirmClickListener(this));

        // 本地标题弹出框
        mLocalTitleView = findViewById(titleID);
        mLocalTitleMenu = new LocalOperationMenu(this, mLocalTitleView);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The more-menu layout is inflated with no parent. For types outside the five popup types,
        // its items get no popup and no listeners here.
        LinearLayout loginLayout = (LinearLayout) inflater.inflate(R.layout.view_menu_more, null);
        selectmore = (TextView) loginLayout.findViewById(R.id.menu_more_edit);
        tvTime = (TextView) loginLayout.findViewById(R.id.menu_more_time);
        sortfilename = (TextView) loginLayout.findViewById(R.id.menu_more_file);
        clearall = (TextView) loginLayout.findViewById(R.id.menu_more_clear);

        // The popup is 200dp wide, converted to pixels, wraps its content in height and hangs from
        // the right title area.
        if (type == TYPE_VIDEO || type == TYPE_MUSIC || type == TYPE_STAR || type == TYPE_FOLDER || type == TYPE_CLOUDDRIVE) {
            mMenuPopupWindow = new DimPopupWindow(this, loginLayout, getRightLayout(), new ViewGroup.LayoutParams(AppUtils.dpToPx(getApplicationContext(), 200.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Folder, cloud drive and video screens relabel the time item. Star screens relabel
            // the name item as shot time with its icon, and hide both the clear item and the
            // middle dropdown.
            if (type == TYPE_FOLDER) {
                tvTime.setText(R.string.text_menu_sort_time);
            }
            if (type == TYPE_CLOUDDRIVE) {
                tvTime.setText(R.string.text_menu_sort_time);
            }
            if (type == TYPE_VIDEO) {
                tvTime.setText(R.string.text_menu_sort_time);
                clearall.setText(getString(R.string.text_local_video_clear));
            } else if (type == TYPE_STAR) {
                sortfilename.setText(R.string.text_menu_sort_photo_time);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_sort_shot_time);
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortfilename.setCompoundDrawables(drawable, null, null, null);
                clearall.setVisibility(View.GONE);
                mMiddleImage.setVisibility(View.GONE);

                mMiddleLayout.setClickable(false);
            }

            // The edit item is found by id again; it is the same view that is stored in
            // selectmore.
            loginLayout.findViewById(R.id.menu_more_edit).setOnClickListener(new SortMenuSelectClickListener(this, type));

            tvTime.setOnClickListener(new SortMenuTimeClickListener(this));
            sortfilename.setOnClickListener(new SortMenuNameClickListener(this));
            clearall.setOnClickListener(new SortMenuClearClickListener(this));
        }

        // 根据当前界面隐藏导航栏的对应按钮
        switch (type) {
        // Types with no case here, such as star or face, keep every entry of the navigation
        // dropdown.
        case TYPE_VIDEO:
            mLocalTitleMenu.getPopupView().findViewById(R.id.loccal_video_menu_video).setVisibility(View.GONE);
            break;
        case TYPE_IMAGE:
            mLocalTitleMenu.getPopupView().findViewById(R.id.local_video_menu_album).setVisibility(View.GONE);
            break;
        case TYPE_MUSIC:
            mLocalTitleMenu.getPopupView().findViewById(R.id.local_video_menu_music).setVisibility(View.GONE);
            break;
        case TYPE_DIR:
            mLocalTitleMenu.getPopupView().findViewById(R.id.local_video_menu_index).setVisibility(View.GONE);
            break;
        case TYPE_FOLDER:
            mLocalTitleMenu.getPopupView().findViewById(R.id.local_video_menu_index).setVisibility(View.GONE);
          case TYPE_CLOUDDRIVE:
              mLocalTitleMenu.getPopupView().findViewById(R.id.local_video_menu_index).setVisibility(View.GONE);
              break;
        default:
            break;
        }

        // The right and back listeners carry the type, so later clicks can rebuild the title state
        // that matches it.
        getRightLayout().setOnClickListener(new RightTitleClickListener(this, type));

        getBackLayout().setOnClickListener(new BackTitleClickListener(this, type));

        // Each bottom button gets a listener only if the current layout contains it.
        if (null != mMoveTextView) {
            mMoveTextView.setOnClickListener(new MoveClickListener(this));
        }
        if (null != mSend2TextView) {
            mSend2TextView.setOnClickListener(new SendToTvClickListener(this));
        }
        if (null != mtvIgnore) {
            mtvIgnore.setOnClickListener(new FaceIgnoreClickListener(this));
        }
        if (null != mtvMerge) {
            mtvMerge.setOnClickListener(new FaceMergeClickListener(this));
        }
        if (null != mtvRestore) {
            mtvRestore.setOnClickListener(new FaceRestoreClickListener(this));
        }
        if (null != mtvDelete) {
            mtvDelete.setOnClickListener(new FaceDeleteClickListener(this));
        }
        if (null != mDeleteTextView) {
            mDeleteTextView.setOnClickListener(new DeleteClickListener(this));

        }
        if (null != mDelFolderTextView) {
            mDelFolderTextView.setOnClickListener(new FolderDeleteClickListener(this));
            
        }
        if (null != mDownFolderTextView) {
            mDownFolderTextView.setOnClickListener(new FolderDownloadClickListener(this));
           
        }
        if (null != mDownloadTextView) {
            mDownloadTextView.setOnClickListener(new DownloadClickListener(this));
           
        }

        // The middle area toggles the navigation dropdown; star and face screens turn off its
        // clickable flag.
        mMiddleLayout.setOnClickListener(new MiddleTitleClickListener(this));
    }

    protected abstract void sortfilename();

    protected abstract void sortupload();

    protected abstract void clearAll();

    protected abstract void enterEditMode();

    protected abstract void enterExitMode();

    protected abstract void enterAllSelectMode();

    protected abstract void enterAllCancelMode();

    /**
     * Does the same as a click on the back area. If the left text is showing, it restores the
     * normal title for the type, hides the bottom bar and calls enterExitMode; if the back icon is
     * showing, it performs a back press.
     */
    public void ExitEditMode(final int type) {

        if (mLeftTitle.getVisibility() == View.VISIBLE) {
            mLeftTitle.setVisibility(View.GONE);
            mLeftImage.setVisibility(View.VISIBLE);

            if (type == TYPE_DIR) {
                mRightTitle.setText(getString(R.string.text_local_video_right_edit));
            } else if (TYPE_FACE == type) {
                mRightTitle.setVisibility(View.GONE);
            } else {
                mRightTitle.setText(getString(R.string.text_more));
            }
            if (type == TYPE_STAR || TYPE_FACE == type) {
                mMiddleImage.setVisibility(View.GONE);

                mMiddleLayout.setClickable(false);
            } else {
                mMiddleImage.setVisibility(View.VISIBLE);

                mMiddleLayout.setClickable(true);
            }
            mBottomLayout.setVisibility(View.GONE);
            enterExitMode();
        } else if (mLeftImage.getVisibility() == View.VISIBLE) {
            onBackPressed();
        }
    }

    /**
     * Decides whether the bottom bar appears when edit mode is started from the right title.
     */
    protected abstract boolean canSelect();

    protected abstract void delete();

    protected abstract void download();

    protected abstract void send2Tv();

    /**
     * Switches between the four local screens from the dropdown. It dismisses the menu, starts the
     * chosen activity and finishes this one so it is not kept beneath the new screen. Any other
     * view id only dismisses the menu.
     */
    public void doBtnAction(final View view) {
        if (null != mLocalTitleMenu) {
            mLocalTitleMenu.dismiss();
        }

        switch (view.getId()) {
        case R.id.loccal_video_menu_video:
            startActivity(new Intent(this, LocalVideoActivity.class));
            finish();
            break;
        case R.id.local_video_menu_album:
            startActivity(new Intent(this, LocalAlbumActivity.class));
            finish();
            break;
        case R.id.local_video_menu_music:
            startActivity(new Intent(this, LocalMusicActivity.class));
            finish();
            break;
        case R.id.local_video_menu_index:
            startActivity(new Intent(this, LocalFolderActivity.class));
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Screen types passed to setTitleListener.
     */
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_MUSIC = 2;

    public static final int TYPE_IMAGE = 3;

    public static final int TYPE_DIR = 4;

    public static final int TYPE_STAR = 5;

    public static final int TYPE_FROM = 6;

    public static final int TYPE_FACE = 7;

    public static final int TYPE_PLACE = 8;

    public static final int TYPE_FOLDER = 9;
  public static final int TYPE_CLOUDDRIVE = 10;

    /**
     * Target of the move button; it does nothing in this class.
     */
    public void moveFace() {

    }

    protected abstract void mergeFace();

    protected abstract void ignoreFace();

    /**
     * Target of the merge button; it does nothing in this class.
     */
    public void createCombineDialog() {

    }

    /**
     * Builds a new dialog on each call, with the clear-all title and the same 40px vertical
     * margins, and shows it at once. Its confirm button closes it and calls ignoreFace.
     */
    public void createIgnoreDialog() {
        mIgnoreDialog = new CommonDialog(this);
        mIgnoreDialog.setTitle(R.string.text_clear_all);
        mIgnoreDialog.setMessage(getString(R.string.face_ignore_detail), 15);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 40, 0, 40);
        mIgnoreDialog.getContentView().setLayoutParams(layoutParams);
        mIgnoreDialog.setPositiveButtonClickListener(new FaceIgnoreConfirmClickListener(this));

        mIgnoreDialog.showAtBottom();
    }

    /**
     * Target of the face restore button; it is empty in this class.
     */
    public void restoreFace() {

    }

    /**
     * Target of the face delete button; it is empty in this class.
     */
    public void deleteFace() {

    }

    /**
     * Clickable and enabled always follow the flag together. The view must have been found by
     * setTitleListener, because it is used without a null check.
     */
    public void updateTvPlayView(final boolean bool) {
        mSend2TextView.setClickable(bool);
        if (bool) {
            mSend2TextView.setEnabled(true);
        } else {

            mSend2TextView.setEnabled(false);
        }

    }

    /**
     * Same pattern for the download button.
     */
    public void updateDownLoadView(final boolean bool) {
        mDownloadTextView.setClickable(bool);
        if (bool) {
            mDownloadTextView.setEnabled(true);
        } else {
            mDownloadTextView.setEnabled(false);
        }

    }

    /**
     * Same pattern for the bottom-bar delete button.
     */
    public void updateDeleteView(final boolean bool) {
        mDeleteTextView.setClickable(bool);
        if (bool) {
            mDeleteTextView.setEnabled(true);
        } else {
            mDeleteTextView.setEnabled(false);
        }

    }

    /**
     * Same pattern for the face merge button, which exists only in layouts that contain it.
     */
    public void updateCombineView(final boolean bool) {
        mtvMerge.setClickable(bool);
        if (bool) {
            mtvMerge.setEnabled(true);
        } else {
            mtvMerge.setEnabled(false);
        }

    }

    /**
     * Same pattern for the face ignore button.
     */
    public void updateIgnoreView(final boolean bool) {
        mtvIgnore.setClickable(bool);
        if (bool) {
            mtvIgnore.setEnabled(true);
        } else {
            mtvIgnore.setEnabled(false);
        }

    }

    /**
     * Same pattern for the face restore button.
     */
    public void updateRestoreView(final boolean bool) {
        mtvRestore.setClickable(bool);
        if (bool) {
            mtvRestore.setEnabled(true);
        } else {
            mtvRestore.setEnabled(false);
        }

    }

    /**
     * Same pattern for the face delete button (mtvDelete), not the bottom-bar delete button.
     */
    public void updateIDeleteView(final boolean bool) {
        mtvDelete.setClickable(bool);
        if (bool) {
            mtvDelete.setEnabled(true);
        } else {
            mtvDelete.setEnabled(false);
        }

    }

    /**
     * Stores the flag in isenable and enables or disables all four more-menu items. Enabling also
     * marks both sort items selected, and RightTitleClickListener narrows that to one item the
     * next time the menu opens. setTitleListener must have run first.
     */
    public void disenableAction(final boolean isenables) {

        this.isenable = isenables;
        selectmore.setEnabled(isenables);
        tvTime.setEnabled(isenables);
        sortfilename.setEnabled(isenables);
        clearall.setEnabled(isenables);
        tvTime.setSelected(isenables);
        sortfilename.setSelected(isenables);
    }

    /**
     * Records which cloud drive is shown; the more-menu reads it to choose the sort key.
     */
    public void setTypeClouddrive(final int mCloudDriveType) {
        this.mCloudDriveType = mCloudDriveType;
    }

}
