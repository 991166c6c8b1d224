/*
 * Base for album fragments: subclasses supply the item click and select handling, and the shared
 * helpers open a single photo in an external viewer, hand a photo list to
 * LocalAlbumBrowserActivity, and build the progress and storage dialogs. The browser helpers clone
 * each photo and store the copies in the application's file cache. They then start the activity
 * with request code 108, so the activity gets its list from that cache and not from the intent.
 * init must run before either browser helper, because it fills mCache.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.SdkConfig;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ProgressDialog2;
import com.talletia.xinghomecloud.xhcc.ui.main.local.LocalAlbumBrowserActivity;
import com.talletia.xinghomecloud.xhcc.util.FileTypeUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlbumFragment extends Fragment {

	private static final String tag = BaseAlbumFragment.class.getSimpleName();
	/**
	 * Application-wide SdkConfig taken from MyApplication in init; it is null until init runs.
	 */
	protected SdkConfig mCache;
	/**
	 * Reused across showProgress calls: it is created on the first show and after that only
	 * dismissed, never cleared.
	 */
	private ProgressDialog2 mProgressDialog;

	protected void init() {
		mCache = MyApplication.getInstance().getCache();
	}

	/**
	 * 处理条目选择
	 * 
	 * @param item
	 *            选择的条目
	 */
	public abstract void processItemSelect(Photo item);

	/**
	 * 处理条目点击
	 * 
	 * @param item
	 *            点击的条目
	 */
	public abstract void processItemClick(Photo item, int position);

	/**
	 * 打开图片
	 * 
	 * @param item
	 *            要打开的图片
	 */
	protected void openPhoto(Photo item) {
		if (null == item || TextUtils.isEmpty(item.getUrlWgetPath())) {
			ToastUtil.showToast(R.string.text_image_data_error);
			return;
		}

		LogEx.d(tag, "open photo = " + item.getUrlWgetPath());

		if (TextUtils.isEmpty(item.getUrlWgetPath())) {
			ToastUtil.showToast(R.string.text_image_data_error);
			return;
		} else {
			String url = item.getUrlWgetPath();
			// The MIME lookup takes an extension with its dot, so a file type of jpg becomes .jpg
			// before the lookup.
			String type = "." + item.getFileType();
			type = FileTypeUtil.getMimeType(type);
			FileTypeUtil.openFile(url, type, this.getActivity()
					.getApplicationContext());
		}
	}

	/**
	 * 跳转到图片预览
	 * 
	 * @param photos
	 *            图片列表
	 * @param pos
	 *            当前位置
	 */
	protected void intoBrowserActivity(List<Photo> photos, int pos) {
		try {
			Intent intent = new Intent(this.getActivity(),
					LocalAlbumBrowserActivity.class);
			intent.putExtra("current_position", pos);
			ArrayList<Photo> photoTmp = new ArrayList<Photo>();
			// If any clone throws, setItems and startActivityForResult are both skipped, so the
			// file cache keeps its previous contents and no browser opens.
			for (int i = 0, max = photos.size(); i < max; i++) {
				photoTmp.add((Photo) photos.get(i).clone());
			}
			mCache.getFileCache().setItems(photoTmp);
			this.startActivityForResult(intent, 108);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送到电视
	 * 
	 * @param photos
	 *            图片列表
	 * @param pos
	 *            当前位置
	 */
	protected void sendIntoBrowserActivity(List<Photo> photos, int pos) {
		try {
			Intent intent = new Intent(this.getActivity(),
					LocalAlbumBrowserActivity.class);
			intent.putExtra("current_position", pos);
			// The only difference from intoBrowserActivity is this sendtv extra set to 1.
			intent.putExtra("sendtv", 1);
			ArrayList<Photo> photoTmp = new ArrayList<Photo>();
			for (int i = 0, max = photos.size(); i < max; i++) {
				photoTmp.add((Photo) photos.get(i).clone());
			}
			mCache.getFileCache().setItems(photoTmp);
			this.startActivityForResult(intent, 108);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public ProgressDialog2 getProgressDialog(Context context, String message) {
		ProgressDialog2 dialog = new ProgressDialog2(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public CommonDialog getCommonDialog(Context context) {
		final CommonDialog commonDialog = new CommonDialog(context);
		commonDialog.setTitle(R.string.phone_storage_insufficient);
		commonDialog.setMessage(R.string.add_download_task_fail, 15);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds 40-pixel top and bottom margins around the message content.
		lp.setMargins(0, 40, 0, 40);
		commonDialog.getContentView().setLayoutParams(lp);
		commonDialog.setCanceledOnTouchOutside(true);
		commonDialog.setBottomButton(R.layout.view_disk_change_dialog_button);
		Button buttom;
		buttom = ((Button) commonDialog.getButtomView().findViewById(
				R.id.btn_disk_change_ok));
		buttom.setText(R.string.text_know);
		// The OK button only dismisses the dialog; the returned dialog is not shown here.
		commonDialog.setMasterDiskChangeButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		return commonDialog;
	}

	public void showProgress() {

		LogEx.d(tag, "progress dialog" + mProgressDialog);
		// Built lazily with the attached activity as its context, so the first showProgress needs
		// the fragment attached.
		if (mProgressDialog == null) {
			mProgressDialog = getProgressDialog(
					this.getActivity(),
					getResources().getString(
							com.talletia.xinghomecloud.xhcc.R.string.text_loading));
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	public void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

}
