/*
 * Maps each platform operation onto one request object sent through the inherited send with the
 * stored session. The operations cover user info, listing, folders, upload creation and commit,
 * rename, move, copy, delete, search, share links, head portraits and user sign. Narrower
 * overloads fill defaults and delegate: groupId 0, baseVersion 0, a null parent path or a
 * non-complete delete. The only local logic is head-portrait upload, where a file is size-checked,
 * subsampled and scaled to 140x140 before the bitmap overload validates the dimensions and sends
 * it.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.BatchGetHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CommitUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CopyFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateShareLinkRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.CreateUploadFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.DeleteFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileDownloadUrlRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFileInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetFolderInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUploadFileStatusRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoExtRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.GetUserInfoRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.ListFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.MoveFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFileRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.RenameFolderRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SaveAsMailRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.SearchFilesRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UploadUserHeadPortraitRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UserSignCheckRequest;
import com.cn21.sdk.ecloud.netapi.request.impl.UserSignRequest;

/*
 * 云盘开放API服务
 */
public final class PlatformServiceAgent extends AbstractECloudService<BasicServiceParams> implements PlatformService {
	/*默认连接超时时间*/
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	/*默认发送数据超时时间*/
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	/*默认接收数据超时时间*/
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/*会话*/
	private Session mSession;
	
	/**
	 * Keeps the session attached to every request and hands the ECloudConfig default timeouts to
	 * applyServiceParams.
	 */
	public PlatformServiceAgent(Session session) {
		mSession = session;
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	/**
	 * Calls the inherited reset first, then replaces the session so every later call carries the
	 * new one.
	 */
	public final void resetSession(Session session) {
		reset();
		mSession = session;
	}
	
	@Override
	public final UserInfo getUserInfo() {
		return send(new GetUserInfoRequest(), mSession);
	}

	@Override
	public final ListFiles listFiles(Long folderId, int iPageNum,
			int iPageSize, int orderBy, int orderDirection, String accessToken, Boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) {
		// The second request argument is fixed at 0; the paging, ordering, token and nullable flag
		// arguments pass straight through.
		return send(new ListFilesRequest(folderId, 0, iPageNum, iPageSize, orderBy, orderDirection, accessToken, lastFetch, subFileCount, fileListAscOrder), mSession);
	}

	@Override
	public final String getFileDownloadUrl(long fileId) {
		// The group-less form delegates with groupId 0.
		return getFileDownloadUrl(fileId, 0);
	}
	
	@Override
	public final String getFileDownloadUrl(long fileId, int groupId) {
		return send(new GetFileDownloadUrlRequest(fileId, groupId), mSession);
	}

	@Override
	public final Folder createFolder(Long parentFolderId, String folderName) {
		// Delegates to the same request as the three-argument form, with a null parent path.
		return send(new CreateFolderRequest(parentFolderId, null, folderName), mSession);
	}

	@Override
	public final Folder createFolder(Long parentFolderId, String parentFolderPath, String folderName) {
		return send(new CreateFolderRequest(parentFolderId, parentFolderPath, folderName), mSession);
	}

	@Override
	public final UploadFile createUploadFile(Long parentFolderId,
			Long uploadFileId, String fileName, long size, String partCount,
			long chunkSize, String chunkListMd5) {
		// Fills groupId 0 and, through the next overload, baseVersion 0, so all three forms end in
		// one CreateUploadFileRequest.
		return createUploadFile(parentFolderId, uploadFileId, fileName, size, partCount, chunkSize, chunkListMd5, 0);
	}
	
	@Override
	public final UploadFile createUploadFile(Long parentFolderId,
			Long uploadFileId, String fileName, long size, String partCount,
			long chunkSize, String chunkListMd5, int groupId) {
		return createUploadFile(parentFolderId, uploadFileId, fileName, size, partCount, chunkSize, chunkListMd5, groupId, 0);
	}
	
	@Override
	public final UploadFile createUploadFile(Long parentFolderId,
			Long uploadFileId, String fileName, long size, String partCount,
			long chunkSize, String chunkListMd5, int groupId, int baseVersion) {
		return send(new CreateUploadFileRequest(parentFolderId, uploadFileId, fileName, size, partCount, chunkSize, chunkListMd5, groupId, baseVersion), mSession);
	}

	@Override
	public final UploadFileStatus getUploadFileStatus(long uploadFileId) {
		return send(new GetUploadFileStatusRequest(uploadFileId), mSession);
	}

	@Override
	public final File commitUploadFile(long uploadFileId, String fileMd5) {
		// Both commit forms pass null as the third request argument; this one also uses groupId 0.
		return send(new CommitUploadFileRequest(uploadFileId, fileMd5, null, 0), mSession);
	}
	
	@Override
	public final File commitUploadFile(long uploadFileId, String fileMd5, int groupId) {
		return send(new CommitUploadFileRequest(uploadFileId, fileMd5, null, groupId), mSession);
	}
	
	@Override
	public final Folder renameFolder(long folderId, String destFolderName) {
		return send(new RenameFolderRequest(folderId, destFolderName), mSession);
	}

	@Override
	public final File renameFile(long fileId, String destFileName) {
		return send(new RenameFileRequest(fileId, destFileName), mSession);
	}

	@Override
	public final Folder moveFolder(long folderId, String destFolderName, long destParentFolderId) {
		return send(new MoveFolderRequest(folderId, destFolderName, destParentFolderId), mSession);
	}
	
	@Override
	public final File moveFile(long fileId, String destFileName, long destParentFolderId) {
		return send(new MoveFileRequest(fileId, destFileName, destParentFolderId), mSession);
	}

	@Override
	public final File copyFile(long fileId, String destFileName, long destParentFolderId) {
		return send(new CopyFileRequest(fileId, destFileName, destParentFolderId), mSession);
	}
	
	@Override
	public final void deleteFolder(long folderId) {
		// Single-argument deletes pass false for isCompeletely; the two-argument forms let the
		// caller choose.
		send(new DeleteFolderRequest(folderId, false), mSession);
	}

	@Override
	public final void deleteFile(long fileId) {
		send(new DeleteFileRequest(fileId, false), mSession);
	}
	
	@Override
	public final void deleteFolder(long folderId, boolean isCompeletely) {
		send(new DeleteFolderRequest(folderId, isCompeletely), mSession);
	}

	@Override
	public final void deleteFile(long fileId, boolean isCompeletely) {
		send(new DeleteFileRequest(fileId, isCompeletely), mSession);
	}

	@Override
	public final UserInfoExt getUserInfoExt() {
		return send(new GetUserInfoExtRequest(), mSession);
	}

	@Override
	public final Folder getFolderInfo(long folderId) {
		return send(new GetFolderInfoRequest(folderId), mSession);
	}
	
	@Override
	public final Folder getFolderInfo(String folderPath) {
		return send(new GetFolderInfoRequest(folderPath), mSession);
	}
	
	@Override
	public final File getFileInfo(long fileId, int isFolder, int groupId) {
		return send(new GetFileInfoRequest(fileId, isFolder, groupId), mSession);
	}

	@Override
	public final File getFileInfo(String filePath, int isFolder, int groupId) {
		return send(new GetFileInfoRequest(filePath, isFolder, groupId), mSession);
	}

	@Override
	public final FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean isFolder) {
		// Without groupId the request's own two-argument constructor decides the group.
		return send(new BatchGetFileDownloadUrlRequest(fileIds, isFolder), mSession);
	}
	
	@Override
	public final FileDownloadUrlList batchGetFileDownloadUrl(long[] fileIds, boolean isFolder, int groupId) {
		return send(new BatchGetFileDownloadUrlRequest(fileIds, isFolder, groupId), mSession);
	}

	@Override
	public final ShareLinkList createShareLink(long[] fileIds) {
		return send(new CreateShareLinkRequest(fileIds), mSession);
	}

	@Override
	public final UserInfoExt uploadUserHeadPortrait(Bitmap userHead) {
		// Only an exact 140x140 bitmap is sent; a null or any other size throws
		// IllegalArgumentException before the server is contacted.
		if (userHead == null) {
			throw new IllegalArgumentException("bitmap is null");
		}
		int width = userHead.getWidth();
		int height = userHead.getHeight();
		DLog.i("uploadUserHeadPortrait", "width="+width+" height="+height);
		if (width!=140 || height!=140) {
			throw new IllegalArgumentException("the resolution of bitmap must 140x140 and size <= 128KB");
		}
		return send(new UploadUserHeadPortraitRequest(userHead), mSession);
	}

	@Override
	public final ListFiles searchFiles(Long parentFolderId, String searchKey, Integer isSearchRecursive, Integer iPageNum,
			Integer iPageSize, Integer orderBy, Integer orderDirection, String accessToken, boolean lastFetch, Integer subFileCount, Integer fileListAscOrder) {
		return send(new SearchFilesRequest(parentFolderId, searchKey, isSearchRecursive, iPageNum, iPageSize, orderBy, orderDirection, accessToken, lastFetch, subFileCount, fileListAscOrder), mSession);
	}

	@Override
	public final UserExtList batchGetHeadPortrait(String[] userIds) {
		return send(new BatchGetHeadPortraitRequest(userIds), mSession);
	}

	@Override
	public final UserInfoExt uploadUserHeadPortrait(java.io.File userHeadFile) {
		// A null or missing file throws before any decoding.
		if (userHeadFile==null || !userHeadFile.exists()) {
			throw new IllegalArgumentException("file is null or file is not exist");
		}
		long length = userHeadFile.length();
		// 131072 bytes is 128 KB; a file of exactly that length still passes.
		if (length > 131072L) {
			throw new IllegalArgumentException("the size of file too large and must < 128KB");
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(userHeadFile.getAbsolutePath(), opts);
		// Averages the two integer ratios to 140: a 560x420 image gives (4+3)/2 = 3, while both
		// sides under 280 give 0 or 1, which decodes at full size.
		opts.inSampleSize = (opts.outWidth/140 + opts.outHeight/140)/2;
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(userHeadFile.getAbsolutePath(), opts);
		//缩放到头像分辨率
		Bitmap userHead = Bitmap.createScaledBitmap(bmp, 140, 140, true);
		// createScaledBitmap can return the source itself when it is already 140x140; recycling it
		// then would destroy the bitmap about to be uploaded, hence the identity check.
		if (userHead != bmp) {
			bmp.recycle();
		}
		// Delegating re-runs the 140x140 check, so the dimension rule lives in one place for both
		// upload forms.
		return uploadUserHeadPortrait(userHead);
	}

	@Override
	public final int userSignCheck() {
		return send(new UserSignCheckRequest(), mSession);
	}

	@Override
	public final UserSignResult userSign() {
		// Both request arguments are null in this form.
		return send(new UserSignRequest(null, null), mSession);
	}

	@Override
	public final void saveAsMail(String userMail) {
		// Any value returned by send is discarded; failures still reach the caller through send.
		send(new SaveAsMailRequest(userMail), mSession);
	}

}
