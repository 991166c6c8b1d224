/*
 * Operations a local photo view offers its host: selecting one, all or none, deleting, cloud
 * upload, download, sorting by upload or capture time, edit-mode updates, details, scrolling to
 * the top, and sending to TV.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.listener;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Photo;

public interface LocalPhotoActions {

	/**
	 * 获取当前对象
	 */
	Photo getCurrentPhoto();

	/**
	 * 选择照片
	 */
	void selectPhoto(boolean selectAll, Photo photo);

	void selectAll();

	void cancelAll();

	void clearAll();

	void deletePhoto();

	void uploadToCloudDrive(int type);

	void downloadPhoto();

	void update(boolean isEdit);

	/**
	 * 获取已经选择的数量
	 */
	int getselcetnum();

	/**
	 * 置顶
	 */
	void scrollToTop();

	/**
	 * 上传时间排序
	 */
	void sortUpload();

	/**
	 * 拍摄时间排序
	 */
	void sortTakeTime();

	/**
	 * 查看详情
	 */
	void getdetail();
	
	void send2Tv();

}
