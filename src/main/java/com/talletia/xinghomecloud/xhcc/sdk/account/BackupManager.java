/*
 * Gives app code one static entry point for the home-cloud box's media, file, transfer, backup and
 * cloud-drive requests. Each method passes its arguments straight on to a matching static method
 * of CloudUIInterface. No method hands data back: the void methods return nothing, and the three
 * boolean ones return true without looking at the forwarded call, so any reply must reach callers
 * some other way. Instances share nothing with the static methods, and this class adds no call
 * order of its own because no method checks or records what ran before.
 */
package com.talletia.xinghomecloud.xhcc.sdk.account;

import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.HcFile;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Extends BaseService only for its two constructors; every method is static, so callers need no
 * instance to send a request.
 */
public class BackupManager extends BaseService{
	/**
	 * This log tag is used only by the searchPhoto and searchStarPhoto overloads; the other
	 * methods do not log, and queryUploadInfo logs under its own tag.
	 */
	private static final String TAG = BackupManager.class.getSimpleName();
	/**
	 * Leaves all setup to BaseService's no-argument constructor; the static methods behave the
	 * same whether or not an instance exists.
	 */
	public BackupManager(){
		super();
	}
	/**
	 * Hands the address and Handler to BaseService; no static method here reads either one, so
	 * requests sent through this class are not tied to this address or handler.
	 */
	public BackupManager(String address,Handler handler){
		super(address, handler);
	}
	/**
	 * Paged form, where count is the number of photos asked for after startSharedID; the overload
	 * below drops count and keeps the other five arguments in the same order.
	 */
	public static void searchPhoto(String startSharedID,int count,String sort,String category,String deviceID,String seriesID){
		LogEx.d(TAG, "searchPhoto");
		CloudUIInterface.searchPhoto(startSharedID, count, sort, category ,deviceID,seriesID);
	}
	public static void searchPhoto(String startSharedID,String sort,String category ,String deviceID,String seriesID){
		LogEx.d(TAG, "searchPhoto");
		CloudUIInterface.searchPhoto(startSharedID, sort, category ,deviceID,seriesID);
	}
	/**
	 * Takes count first and starSharedID second, while the three-String overload further down
	 * takes startSharedID, sort and starType; Java picks between them by argument count and types,
	 * so a wrong argument list silently reaches the other request.
	 */
	public static void searchStarPhoto(int count,String starSharedID,String sort,String deviceID,String seriesID){
		LogEx.d(TAG, "searchStarPhoto");
		CloudUIInterface.searchStarPhoto(count, starSharedID, sort ,deviceID,seriesID);
	}
	/**
	 * The only photo search with no paging, sort or device argument.
	 */
	public static void searchPhotoAssort(){
		CloudUIInterface.searchPhotoAssort();
	}
	/**
	 * Pages by page number rather than by a starting shared ID as searchPhoto does;
	 * searchPhysicalPhoto and searchPlacePhoto page the same way.
	 */
	public static void searchFacePhoto(int pageNo,String clusterID,String sort,String deviceID,String seriesID){
		CloudUIInterface.searchFacePhoto(pageNo, clusterID, sort,deviceID,seriesID);
	}
	/**
	 * All three lists are handed over without a copy or a length check, so whatever the caller
	 * puts in them is sent exactly as given.
	 */
	public static void mergeFace(List<String> orignClusterIDs,String clusterID,String clusterName,List<String> fileIDs,List<String> fileTypes){
		CloudUIInterface.mergeFace(orignClusterIDs, clusterID, clusterName, fileIDs, fileTypes);
	}
	/**
	 * ignoreFace and restoreFace take the same cluster-ID list form, so a list built for one can
	 * be passed to the other.
	 */
	public static void ignoreFace(List<String> clusterIDs){
		CloudUIInterface.ignoreFace(clusterIDs);
	}
	public static void restoreFace(List<String> clusterIDs){
		CloudUIInterface.restoreFace(clusterIDs);
	}
	public static void renameFace(String clusterID,String clusterName){
		CloudUIInterface.renameFace(clusterID, clusterName);
	}
	/**
	 * Both name strings go on unchanged and in the given order; nothing is encoded or checked
	 * here.
	 */
	public static void newFaceName(String encryptModClusterName,String othetModClusterNams){
		CloudUIInterface.newFaceName(encryptModClusterName, othetModClusterNams);
	}
	public static void searchPhysicalPhoto(int pageNo,String sort,String deviceID){
		CloudUIInterface.searchPhysicalPhoto(pageNo, sort, deviceID);
	}
	public static void searchPlacePhoto(int pageNo,String sort,String deviceID){
		CloudUIInterface.searchPlacePhoto(pageNo, sort, deviceID);
	}
	public static void searchSourcePhoto(String startSourceSharedID,String sort){
		CloudUIInterface.searchSourcePhoto(startSourceSharedID, sort);
	}
	/**
	 * All seven filters, including startSharedID and size, are positional Strings, so a swapped
	 * pair still compiles; nothing is parsed or validated here.
	 */
	public static void search2dPhoto(String same,String similar,String start,String end,String adjacent,String startSharedID,String size){
		CloudUIInterface.search2dPhoto(same, similar, start, end, adjacent, startSharedID, size);
	}
	/**
	 * Each detail query takes a single mediaID, and the media kind is picked by which of the four
	 * methods is called, not by the ID.
	 */
	public static void queryPhotoDetail(String mediaID){
		CloudUIInterface.queryPhotoDetail(mediaID);
	}
	public static void queryPhotoVideoDetail(String mediaID){
		CloudUIInterface.queryPhotoVideoDetail(mediaID);
	}
	public static void queryMusicDetail(String mediaID){
		CloudUIInterface.queryMusicDetail(mediaID);
	}

	public static void queryVedioDetail(String mediaID){
		CloudUIInterface.queryVedioDetail(mediaID);
	}
	/**
	 * Three-String form: starType goes last, after the start ID and sort order.
	 */
	public static void searchStarPhoto(String startSharedID,String sort,String starType){
		LogEx.d(TAG, "searchStarPhoto");
		CloudUIInterface.searchStarPhoto(startSharedID, sort,starType);
	}
	/**
	 * Forwards only the listed shared IDs; an empty list is passed on as is, while clearing
	 * everything goes through deleteAllPhoto, which takes no list.
	 */
	public static void deletePhoto(List<String> sharedIDs){
		CloudUIInterface.delelePhoto(sharedIDs);
	}
	/**
	 * The six-argument form puts destFolderID fifth and seriesID sixth.
	 */
	public static void movePhoto(List<String> sharedIDList,String action,String folderType,String deviceID,String destFolderID,String seriesID){
		CloudUIInterface.movePhoto(sharedIDList, action, folderType, deviceID,destFolderID,seriesID);
	}
	/**
	 * This seven-argument form moves seriesID to fifth place and adds eqId and eqType; since every
	 * argument is a String, only the count decides which overload runs, so mixing up the orders is
	 * not caught at compile time.
	 */
	public static void movePhoto(List<String> sharedIDList,String action,String folderType,String deviceID,String seriesID,String eqId,String eqType){
		CloudUIInterface.movePhoto(sharedIDList, action, folderType, deviceID,seriesID,eqId,eqType);
	}
	public static void deleteAllPhoto(){
		CloudUIInterface.deleleAllPhoto();
	}
	/**
	 * A single value String goes along with the whole list of shared IDs.
	 */
	public static void startPhoto(List<String> sharedID,String value){
		CloudUIInterface.startPhoto(sharedID, value);
	}
	/**
	 * 分页查询视频集合
	 */
	public static void searchFilm(int viewCount,String startSharedId,String type,String sort){
		// The count comes first and sort last here; in the three-argument overload below, sort
		// moves to first place, so the String order differs between the two.
		CloudUIInterface.searchFilm(viewCount,startSharedId,type,sort);
	}
	
	public static void searchFilm(String sort,String startSharedId,String type){
	    CloudUIInterface.searchFilm(sort,startSharedId,type);
	}
	 /**
     * 查询电视剧子集
     */
	public static void searchFilmSerial(String startID,String filmName,String keyWord,String destType){
		CloudUIInterface.searchFilmSerial(startID, filmName, keyWord, destType);
	}
	/**
	 * 查询电影的下载地址
     */
	public static void searchBTFilmURL(String mediaName,String mediaID){
	    // Both the media name and the media ID are forwarded; neither is checked for being empty.
	    CloudUIInterface.searchBTFilmURL(mediaName, mediaID);
	}
	/**
	 *删除选择的电影
	 */
     public static void deleteFilm(List<String> sharedIDs){
     	CloudUIInterface.deleleFilm(sharedIDs);
     }
     /**
      * 删除所有电影
      */
	public static void deleteAllFilm(){
		CloudUIInterface.deleleAllFilm();
	}
	/**
	 * Always returns true, because the forwarded call's result is never looked at.
	 */
	public static boolean downloadFilm(JSONArray array,JSONArray numberArray,String deviceID){
		CloudUIInterface.downloadFilm(array, numberArray, deviceID);
		return true;		
	}
	/**
	 * Makes the same CloudUIInterface.downloadFilm call with the same arguments as downloadFilm
	 * above, and likewise always returns true.
	 */
	public static boolean downloadFilmBatch(JSONArray array,JSONArray numberArray,String deviceID){
		CloudUIInterface.downloadFilm(array, numberArray, deviceID);
		return true;		
	}
    /**
     * 分页查询音乐集合
     */
	public static void searchMusic(int viewCount,String startSharedId,String sort,String style){
		// Unlike searchFilm, both searchMusic overloads keep startSharedId, sort and style in the
		// same order; only the leading count differs.
		CloudUIInterface.searchMusic(viewCount,startSharedId,sort,style);
	}
	public static void searchMusic(String startSharedId,String sort,String style){
		CloudUIInterface.searchMusic(startSharedId,sort,style);
	}
	/**
	 *删除选择的音乐
	 */
     public static void deleteMusic(List<String> sharedIDs){
     	CloudUIInterface.deleleMusic(sharedIDs);
     }
     /**
      * 删除所有音乐
      */
	public static void deleteAllMusic(){
		CloudUIInterface.deleleAllMusic();
	}
	
	/**
	 * msId is an int here and in send2TvSameScreen, while subMsId, deviceIds and index there are
	 * Strings, so an index must be converted before the call.
	 */
	public static void send2Tv(int msId,String localDeviceId){
		CloudUIInterface.send2Tv(msId,localDeviceId);

	}
	public static void send2TvSameScreen(int msId,String subMsId,String deviceIds,String index,String localDeviceId,String seriesID){
		CloudUIInterface.send2TvSameScreen(msId, subMsId, deviceIds, index, localDeviceId,seriesID);

	}
	
	/**
	 * Takes a type/value pair of Strings with no check on either.
	 */
	public static void control2TvSameScreen(String type,String value){
		CloudUIInterface.control2TvSameScreen(type, value);
	}
	
	//////////////////////////下载部分/////////////////////////////////
	/**
	 * 查询后台下载任务
	 */
   public static void queryDownloadInfo(String destSort,String destType,String deviceID,String pageNo,String pageSize){		
	    // pageNo and pageSize are Strings here, not ints as in the photo searches, and no range
	    // check is made on them.
	    CloudUIInterface.queryDownloadInfo(destSort, destType, deviceID, pageNo, pageSize);
	
	}
   /**
    * 批量删除任务
 * @param taskArray
 */
   public static void deleteDownloadTask(JSONArray taskArray){
	   // Batch download-task methods take a JSONArray of tasks; the clear, pause-all and
	   // resume-all methods instead take nothing or one String.
	   CloudUIInterface.deleteDownloadTask(taskArray);
	}
   /**
    * 清空所有下载任务
    * @param type
    */
   public static void clearDownloadTask(String type){		
		CloudUIInterface.clearDownloadTask(type);
	}
   /**
    * 批量暂停任务
    */
   public static void pauseDownloadTask(JSONArray taskArray){
		CloudUIInterface.pauseDownloadTask(taskArray);
	}
   /**
    * 暂停所有任务
    */
   public static void pauseAllDownloadTask(){
		CloudUIInterface.pauseAllDownloadTask();
	}
   /**
    * 恢复任务
    */
   public static void resumeAllDownloadTask(String idList){
		// Unlike pauseAllDownloadTask, this all-task call still takes an idList String and
		// forwards it.
		CloudUIInterface.resumeAllDownloadTask(idList);
	}
   /**
    * 批量恢复任务
 * @param taskArray
 */
   public static void resumeDownloadTask(JSONArray taskArray){
		CloudUIInterface.resumeDownloadTask(taskArray);
	}
   //////////////////////////上传部分/////////////////////////////////////////////
   /**
    * 添加上传文件到后台 
    */
   public static boolean uploadFile(String path,String type,JSONArray pathArray,JSONArray fileArray,JSONArray typeArray){
	   // Always returns true, whatever the forwarded call does.
	   CloudUIInterface.uploadFile(path,type,pathArray,fileArray,typeArray);
	   return true;
   }
   /**
    * 批量暂停上传
 	 * @param taskArray
	 */
   public static void pauseUploadTask(JSONArray taskArray){
		CloudUIInterface.pauseUploadTask(taskArray);
   }
   /**
    * 暂停所有上传任务
    */
  public static void pauseAllUploadTask(){
		CloudUIInterface.pauseAllUploadTask();
  }
  /**
   * 批量恢复上传任务
   * @param taskArray
   */
  public static void resumeUploadTask(JSONArray taskArray){
		CloudUIInterface.resumeUploadTask(taskArray);
  }
  /**
   * 恢复所有任务
   */
  public static void resumeAllUploadTask(String idList){
		// Like resumeAllDownloadTask, this takes an idList String even though it resumes all
		// tasks.
		CloudUIInterface.resumeAllUploadTask(idList);
 }
  /**
   * 批量删除上传任务
   * @param taskArray
   */
  public static void deleteUploadTask(JSONArray taskArray){
		CloudUIInterface.deleteUploadTask(taskArray);
 }
  /**
   * 清空所有上传任务
   * @param type
   */
  public static void clearUploadTask(String type){
		CloudUIInterface.clearUploadTask(type);
 }
  /**
   * 查询用户上传任务
   */
  public static void queryUploadInfo(String pageNo,String numPerPage,String limit,String cluster,String taskProcess){
	  // Logs at warn level under its own tag, printing cluster as "pos" and taskProcess as "type";
	  // limit is not logged.
	  LogEx.w("dev_user", "queryUploadInfo 00  numPerPage:"+numPerPage+" pageNo:"+pageNo+ " pos:"+cluster+" type:"+taskProcess);
		CloudUIInterface.queryUploadInfo(pageNo, numPerPage,limit,cluster,taskProcess);
 }

  /**
   * 根据路径查询文件列表
   */
  public static void queryFileList(String folderID,int includes){
		// Without fileType; the overload below adds fileType as a third argument and keeps the
		// first two the same.
		CloudUIInterface.queryFileList(folderID,includes);
 }
  public static void queryFileList(String folderID,int includes,String fileType){
	  CloudUIInterface.queryFileList(folderID,includes,fileType);
 }
  /**
   * 创建目录
   * @param folderPath 创建目录的路径
   */
  public static void makeDir(String folderPath){
		// The given path goes to mkDir as is; no separator or existence check is made here.
		CloudUIInterface.mkDir(folderPath);
 }
  /**
   * 批量删除文件夹或文件
   */
  public static void deleteFolderOrFile(List<HcFile> files){
		// Deletion, copy and move all take a list of HcFile; copy and move add a destination path
		// of the same form.
		CloudUIInterface.delFolderOrFile(files);
 }
  /**
   * 拷贝文件
   */
  public static void copyFile(List<HcFile> files, String destPath){
	  CloudUIInterface.copyFile(files, destPath);
 }
 public static void moveFile(List<HcFile> files, String destPath){
		CloudUIInterface.moveFile(files, destPath);
 }
 /**
  * 重命名为新的文件夹名
  * @param oldName 旧的文件名，包括文件路径
  * @param newName 新的文件名
  */
 public static void modifyFileName(String oldName,String newName){
		// oldName carries the full path while newName does not, so a caller must not pass two full
		// paths.
		CloudUIInterface.modifyFileName(oldName, newName);
 }
 /**
  * 查询盒子本地媒体数量
  */
 public static void getMediaFileNums(){
		// This and the disk queries below take no arguments; only setDiskSambaStatus takes a
		// status String.
		CloudUIInterface.getMediaFileNums();
 }
 /**
  * 查询盒子磁盘详细信息
  */
 public static void queryDiskInfo(){
		CloudUIInterface.queryDiskInfo();
 }
 /**
  * 查询盒子磁盘的使用空间大小
  */
 public static void queryDiskFreeSpace(){
		CloudUIInterface.queryDiskFreeSpace();
 }
 /**
  * 查询本地磁盘信息
  */
 public static void querydiskMountList(){
		CloudUIInterface.querydiskMountList();
 }
 /**
  * 查询赢盒局域网状态
  */
 public static void queryDiskSambaStatus(){
		CloudUIInterface.queryDiskSambaStatus();
 }
 /**
  * 设置赢盒局域网状态
  */
 public static void setDiskSambaStatus(String status){
		CloudUIInterface.setDiskSambaStatus(status);
 }
 //////////////////////////////////盒子备份/////////////////////////////////////////
 /**
  * 查询盒子备份到磁盘的信息
  */
 public static void searchSTBBackup2DiskInfo(){
		CloudUIInterface.searchSTBBackup2DiskInfo();
 }
 
 public static void searchSTB2CloudBackupFolder(){
		// Takes no arguments, like searchSTBBackup2DiskInfo above.
		CloudUIInterface.searchSTB2CloudBackupFolder();
 }
 /**
  * 设置是否开始备份到磁盘
  */
 public static void setSTBBackup2Disk(List<String> paths,String syncTime,String dbType,String preserveType,String preserveDate,String repeatType,List<String> dates,String invokeType,String rowNum){
		// Nine positional arguments: two Lists and seven Strings, with dates the only List after
		// the first.
		CloudUIInterface.setSTBBackup2Disk(paths, syncTime, dbType, preserveType, preserveDate, repeatType, dates, invokeType, rowNum);
 }
 public static void setHESTBBackup2Disk(List<String> paths,String syncTime,String dbType,String invokeType,String rowNum){
	 // The HE variant drops preserveType, preserveDate, repeatType and dates but keeps paths,
	 // syncTime, dbType, invokeType and rowNum in the same order.
	 CloudUIInterface.setHESTBBackup2Disk(paths, syncTime, dbType, invokeType, rowNum);
 }
 /**
  * 更新任务备份
  */
 public static void updateSTBBackup2DiskInfo(List<String> paths,String dbType,String dataOption){
		CloudUIInterface.updateSTBBackup2DiskInfo(paths,dbType, dataOption);
 }
 
 public static void updateHESTBBackup2DiskInfo(List<String> paths,String dbType,String dataOption,String rowNum){
	    // The HE update adds rowNum after the three arguments of updateSTBBackup2DiskInfo.
	    CloudUIInterface.updateHESTBBackup2DiskInfo(paths,dbType, dataOption,rowNum);
 }
 /**
  * 停止备份
  * @param id 任务ID
  */
 public static void stopSTBBackup2Disk(String id){
		// Each stop call takes the single task ID; the HE form below takes the same ID form.
		CloudUIInterface.stopSTBBackup2Disk(id);
 }
 public static void stopHESTBBackup2Disk(String id){
	 CloudUIInterface.stopHESTBBackup2Disk(id);
 }
 //////////////////////////////////下载速度控制/////////////////////////////////////////
 /**
  * 查询后台下载速度限制
  */
 public static void queryDownloadSpeedLimit(){
		CloudUIInterface.queryDownloadSpeedLimit();
 }
 /**
  * 设置后台下载速度
  */
 public static void setDownloadSpeedLimit(int speedLimit){
   // The speed limit is an int passed on with no range or sign check, so zero or a negative value
   // is forwarded as is.
   CloudUIInterface.setDownloadSpeedLimit(speedLimit);
 }
 //////////////////////////////////手机相册自动备份/////////////////////////////////////////
 /**
  * 查询手机相册自动备份配置信息
  */
 public static void queryPhoneAlbumAutoBackupInfo(String osType){
		// osType is also an argument of setPhoneAlbumBackup, so the query and the switch are keyed
		// by the same OS type String.
		CloudUIInterface.queryPhoneAlbumAutoBackupInfo(osType);
 }
 /**
  * 查询手机相册自动备份上传进度
  */
 public static void queryPhoneAlbumAutoBackupProcess(){
		CloudUIInterface.queryPhoneAlbumAutoBackupProcess();
 }
 /**
  * 设置手机相册自动备份开关
  */
 public static void setPhoneAlbumBackup(JSONArray imei, String osType, String status){
	 // The IMEI list is a JSONArray, while osType and status are Strings.
	 CloudUIInterface.setPhoneAlbumBackup(imei, osType, status);
 }
 /**
  * 设置手机相册自动备份是否允许使用流量
  */
 public static void setPhoneAlbumAutoBackupWiFi(String status){
		// status is a String here, unlike setCellularDataTransferStatus, which takes a boolean.
		CloudUIInterface.setPhoneAlbumAutoBackupWiFi(status);
 }
 /**
  * 查询赢盒名称
  */
 public static void queryDeviceName(){
	 CloudUIInterface.queryDeviceName();
}
 
 
 ////////////////////////////////////京东云下载////////////////////////////////////////
 /**
 * 开始京东云下载(单文件)
 */
	public static void startJDDownload(String sourceURL,String filename,String thumbnail,String mediaType,String dest_path){
		// Single-file form: every argument is a String, including mediaType.
		CloudUIInterface.startJDDownload(sourceURL, filename, thumbnail, mediaType, dest_path);
	}
 
/**
* 开始京东云下载(文件夹下载)
*/
public static void startJDMutiDownload(ArrayList<String> sourceURLList,String folder_name,String easid,ArrayList<String> thumbnailList,ArrayList<Integer> mediaTypeList,String dest_path){
	// The three lists are forwarded without any length check; mediaTypeList holds Integers, unlike
	// the single-file mediaType String.
	CloudUIInterface.startJDMutiDownload(sourceURLList, folder_name,easid,thumbnailList, mediaTypeList, dest_path);
}
	
/**
 * 添加京东云下载任务
 */
	public static void addJDDownload(String taskURL,String downloadPath,String file_size){
		// file_size is a String, so no numeric check happens here.
		CloudUIInterface.AddJDDownload(taskURL,downloadPath,file_size);
	}
	
/**
 * 查询下载路径信息
 * @param DevicePath  设备路径
 */
	public static void queryJDPathInfo(String DevicePath){
		CloudUIInterface.queryJDPathInfo(DevicePath);
	}
/**
 * 查询下载任务
 */
	public static void queryJDDownloadTask(String sort_type,int media_type){
		// Unlike the single-file start call, media_type is an int here.
		CloudUIInterface.queryJDDownloadTask(sort_type,media_type);
	}
	
/**
 * 删除任务
 */
	public static void deleteJDDownloadTask(JSONArray taskArray,JSONArray Doing, JSONArray Done,String isDeleteFile){
		// Three JSONArrays plus an isDeleteFile String are forwarded together; none is checked for
		// being empty.
		CloudUIInterface.deleteJDDownloadTask(taskArray, Doing, Done, isDeleteFile);
	}
/**
 * 暂停任务
 * @param taskArray  
 */
	public static void pauseJDDownloadTask(JSONArray taskArray){
		CloudUIInterface.pauseJDDownloadTask(taskArray);
	}
	
	/**
	 * 恢复任务
	 * @param taskArray  
	 */
		public static void resumeJDDownloadTask(JSONArray taskArray){
			CloudUIInterface.resumeJDDownloadTask(taskArray);
		}
		/**
		 * 查询主磁盘名称
		 */
		public static void queryMasterDiskName(String diskID){
			// Takes the disk ID; the following query takes no arguments.
			CloudUIInterface.queryMasterDiskName(diskID);
		}
		public static void queryMasterHecaiyunDisk(){
			CloudUIInterface.queryMasterHecaiyunDisk();
		}
		public static void cancelThumbnailDownload(){
			CloudUIInterface.cancelThumbnailDownload();
		}
		public static void startXHCSupgrade(){
			CloudUIInterface.startXHCSupgrade();
		}
		public static void setCellularDataTransferStatus(boolean status){
			// The only setter here that takes a boolean status.
			CloudUIInterface.SetCellularDataTranferStatus(status);
		}
		public static void startZchatTransfer(String file){
			CloudUIInterface.startZchatTransfer(file);
		}
		public static void queryFolderDetail(String folderID,int includes){
			CloudUIInterface.queryFolderDetail(folderID,includes);
		}
	/**
	 * 停止文件夹操作
	 * @param folderPath 文件路径
	 */
	public static void stopFolderop(String folderPath,String type){
		// Takes a folder path and a type String; queryFolderop takes no arguments.
		CloudUIInterface.stopFolderop(folderPath,type);
	}
	public static void queryFolderop(){
		CloudUIInterface.queryFolderop();
	}
	public static void startContactsBackup(String taskId,List<SearchCondition> searchConditions){
		// The search conditions are handed over as a list of SearchCondition without a copy.
		CloudUIInterface.startContactsBackup(taskId,searchConditions);
	}
	public static void queryContactsBackup(String taskId){
		// queryContactsBackup, exportVcard and clearAllVcard all take the task ID String alone.
		CloudUIInterface.queryContactsBackup(taskId);
	}
	public static void exportVcard(String taskId){
		CloudUIInterface.exportVcard(taskId);
	}
	
	public static void clearAllVcard(String taskId){
		CloudUIInterface.ClearAllVcard(taskId);
	}
	public static void queryContactsNum(String device_id){
		// Keyed by a device ID String rather than a task ID.
		CloudUIInterface.queryContactsNum(device_id);
	}
	public static void queryBoxMac(){
		CloudUIInterface.queryBoxMac();
	}
	public static void startBoxLog() {
		// Takes no arguments, like uploadBoxLog below.
		CloudUIInterface.starBoxtLog();
	}
	public static void uploadBoxLog() {
		CloudUIInterface.uploadBoxLog();
	}
	
	public static void queryCMCloudStatus(){
		CloudUIInterface.queryCMCloudStatus();
	}
	public static void uploadCMCloudFiletoStb(String cmAuthToken,String mobilePhoneToken,JSONArray idArray){
		// Both tokens and the ID array are forwarded unchanged.
		CloudUIInterface.uploadCMCloudFiletoStb(cmAuthToken,mobilePhoneToken,idArray);
	}
	public static void setCloudriveAuth(String user_id,int cloudtype,String action, String userToken,int isOpen,String phone){
		// cloudtype and isOpen are ints; the cloud-drive calls below all take cloudtype and phone.
		CloudUIInterface.setCloudriveAuth(user_id, cloudtype, action, userToken, isOpen, phone);
	}
	public static void setCloudDriveAccountLogout(int cloudtype,String phone){
		CloudUIInterface.setCloudDriveAccountLogout(cloudtype, phone);
	}
	public static void queryCloudDriveCloudInfo(int cloudtype,String phone){
		CloudUIInterface.queryCloudDriveCloudInfo(cloudtype, phone);
	}
	public static void updateCloudDriveBackup(int cloudtype,List<String> paths,String phone){
		// The path list is handed over without a copy.
		CloudUIInterface.updateCloudDriveBackup(cloudtype, paths, phone);
	}
	public static void setCloudDriveSwitch(int cloudtype,int switch2,String phone){
		// switch2 is an int forwarded without a range check.
		CloudUIInterface.setCloudDriveSwitch(cloudtype, switch2, phone);
	}
	public static void startCloudDriveRecovery(int cloudtype,String phone){
		CloudUIInterface.startCloudDriveRecovery(cloudtype, phone);
	}
	public static void stopCloudDriveRecovery(int cloudtype,String phone){
		CloudUIInterface.stopCloudDriveRecovery(cloudtype, phone);
	}
	
	////////////////////////////////////云盘下载////////////////////////////////////////
	
	/**
	 * 增加下载任务
	 */
	public static void addCloudDriveDownloadTask(int cloudtpye,JSONArray filenames,JSONArray taskUrls,JSONArray size,JSONArray types,String destPath){
		// Four JSONArrays are forwarded with no check that they have equal lengths.
		CloudUIInterface.addCloudDriveDownloadTask(cloudtpye, filenames, taskUrls, size, types, destPath);
	}
	
	/**
	 * 批量暂停任务
	 */
	public static void pauseCloudDriveDownload(JSONArray downloadDoing,String phone,String notUsed){
		// notUsed is forwarded like the other arguments rather than dropped, here and in the calls
		// below.
		CloudUIInterface.pauseCloudDriveDownload(downloadDoing, phone,notUsed);
	}
	
	/**
	 * 批量恢复任务
	 */
	public static void resumeCloudDriveDownload(JSONArray downloadPause,String phone,String notUsed){
		CloudUIInterface.resumeCloudDriveDownload(downloadPause, phone,notUsed);
	}
	
	/**
	 * 批量删除任务
	 */
	public static void deleteCloudDriveDownload(JSONArray taskIds,String phone,String notUsed){
		CloudUIInterface.deleteCloudDriveDownload(taskIds,phone,notUsed);
	}
	
	/**
	 * 查询云盘下载中的任务
	 */
	public static void queryCloudDriveDownloadingTask(String phone,String pageNo,String pageSize,String notUsed){
      // pageNo and pageSize are Strings, as in queryDownloadInfo.
      CloudUIInterface.queryCloudDriveDownloadingTask(phone, pageNo, pageSize, notUsed);
   }
	
	/**
	 * 查询云盘下载失败任务
	 */
	public static void queryCloudDriveDownloadErrorTask(String phone,String pageNo,String pageSize,String notUsed){
      CloudUIInterface.queryCloudDriveDownloaErrorTask(phone, pageNo, pageSize, notUsed);
   }
	
	/**
	 * 查询云盘已下载任务
	 */
	public static void queryCloudDriveDownloadedTask(String phone,String pageNo,String pageSize,String notUsed){
      CloudUIInterface.queryCloudDriveDownloaedTask(phone, pageNo, pageSize, notUsed);
   }
	
	////////////////////////////////////云盘上传////////////////////////////////////////
	
	/**
	 * 增加上传任务
	 */
	public static void addUploadToCloudDrive(int cloudtype,JSONArray taskargs,JSONArray destpath,String phone){
      // Builds the five-argument call by passing null in the third position, between taskargs and
      // destpath.
      CloudUIInterface.addUploadToCloudDrive(cloudtype,taskargs,null,destpath,phone);
   }
	
	/**
	 * 批量暂停任务
	 */
	public static void pauseUploadToCloudDrive(String phone,JSONArray taskargs,String entity){
      // Pause, resume and delete for uploads put phone first, whereas the download counterparts
      // put phone second.
      CloudUIInterface.pauseUploadToCloudDrive(phone, taskargs, entity);
   }
	
	/**
	 * 批量恢复任务
	 */
	public static void resumeUploadToCloudDrive(String phone,JSONArray taskargs,String entity){
      CloudUIInterface.resumeUploadToCloudDrive(phone, taskargs, entity);
   }
	
	/**
	 * 批量删除任务
	 */
	public static void deleteUploadToCloudDrive(String phone,JSONArray taskargs,String entity){
      CloudUIInterface.deleteUploadToCloudDrive(phone, taskargs, entity);
   }
	
	/**
	 * 查询云盘上传中的任务
	 */
	public static void queryUploadingToCloudDrive(String top,String looks,String back,String entity){
      // All four Strings are passed positionally in the order given; the failed and finished
      // queries below take the same four.
      CloudUIInterface.queryUploadingToCloudDrive(top, looks, back, entity);
   }
	
	/**
	 * 查询云盘上传失败的任务
	 */
	public static void queryUploadFailedToCloudDrive(String top,String looks,String back,String entity){
      CloudUIInterface.queryUploadFailedToCloudDrive(top, looks, back, entity);
   }
	
	/**
	 * 查询云盘已上传的任务
	 */
	public static void queryUploadedToCloudDrive(String top,String looks,String back,String entity){
      CloudUIInterface.queryUploadedToCloudDrive(top, looks, back, entity);
   }
}
