/*
 * Converts HTTP download-task beans to and from JSON text, with the same keys and date pattern as
 * DownloadJsonTool. Here expiredDate is optional: it is read only when present, and a null date is
 * left out on write. getDownloadStatus maps a server state string to one of the TASK_ status
 * constants. Errors are logged, and partial results are returned instead of exceptions.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.annotation.SuppressLint;
import android.util.Log;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJsonToolHttp {

	private static final String LOG_TAG = "DownloadTaskMgr";
	private static final String JSON_KEY_TASKID="taskID";
	private static final String JSON_KEY_TASKDEF="taskDefinition";
	private static final String JSON_KEY_TASKADDDATE="taskAddDate";
	private static final String JSON_KEY_TASKSTATUS="taskStatus";
	private static final String JSON_KEY_VIDEONAME="videoName";
	private static final String JSON_KEY_EXPDATE="expiredDate";
	private static final String JSON_KEY_VIDEOSIZE="videoSize";
	private static final String JSON_KEY_SIZEDONE="sizeAlreadyDownloaded";
	private static final String JSON_KEY_COVERPATH="coverPath";
	private static final String JSON_KEY_DOWNLOADURL="downloadURL";
	private static final String JSON_KEY_DRM="isDrm";
	private static final String format = "yyyy-MM-dd HH:mm:ss";
	private static final String JSON_KEY_COLUMNCODE = "columnCode";
	private static final String JSON_KEY_CONTENTCODE="contentCode";
	private static final String JSON_KEY_ACTORS="actor";
	private static final String JSON_KEY_DIRECTOR="director";
	private static final String JSON_KEY_DESCRIPTION="description";
	
	/**
	 * Status values stored in the bean's taskStatus and written as an int by getJsonStrFromBean.
	 */
	public static final int TASK_DOWNLOADING = 0;
    public static final int TASK_STOPPED = 1;
    public static final int TASK_PAUSED = 2;
    public static final int TASK_WAITING = 3;
    public static final int TASK_DONE = 4;
	
	public static DownloadTaskBeanHttp getBeanFromStr(String jsonStr){
		
		// Only the literal text "null" returns null; anything else yields a bean.
		if("null".equals(jsonStr)){
			return null;
		}
		DownloadTaskBeanHttp bean=new DownloadTaskBeanHttp();
		Log.d(LOG_TAG,"Begin to transfer JsonStr To DownloadTask Bean, JsonStr:"+jsonStr);
		JSONObject obj = null;
		// Reads run in this order, and the first missing key or wrong type ends the block. For
		// example, a missing taskAddDate leaves taskDefinition, taskStatus,
		// videoName, videoSize and isDrm unset. A missing expiredDate leaves it null.
		try {
			obj=new JSONObject(jsonStr);
			bean.setTaskID(obj.getString(JSON_KEY_TASKID));
			bean.setCoverPath(obj.getString(JSON_KEY_COVERPATH));
			bean.setDownloadUrl(obj.getString(JSON_KEY_DOWNLOADURL));
			// An absent key leaves expiredDate null instead of setting a date. A present but
			// unparsable value becomes the current time through formatToDate.
			if(obj.has(JSON_KEY_EXPDATE)){
				bean.setExpiredDate(formatToDate(obj.getString(JSON_KEY_EXPDATE)));
			}
			bean.setSizeAlreadyDownloaded(obj.getLong(JSON_KEY_SIZEDONE));
			bean.setTaskAddDate(formatToDate(obj.getString(JSON_KEY_TASKADDDATE)));
			bean.setTaskDefinition(obj.getString(JSON_KEY_TASKDEF));
			bean.setTaskStatus(obj.getInt(JSON_KEY_TASKSTATUS));
			bean.setVideoName(obj.getString(JSON_KEY_VIDEONAME));
			bean.setVideoSize(obj.getLong(JSON_KEY_VIDEOSIZE));
			bean.setIsDrm(obj.getString(JSON_KEY_DRM));
		} catch (JSONException e) {
			LogEx.d(LOG_TAG, "jsonStr to DownloadTaskBean Error!");
			e.printStackTrace();
		}
		// Each descriptive field defaults to "" on its own. If the JSON did not parse, obj is
		// null, and every one of these falls back to "".
		try {
			
			bean.setColumeCode(obj.getString(JSON_KEY_COLUMNCODE));
		} catch (Exception e) {
			bean.setColumeCode("");
		}
		
		try {
			bean.setContentCode(obj.getString(JSON_KEY_CONTENTCODE));
		} catch (Exception e) {
			bean.setContentCode("");
		}
		
		try {
			bean.setActors(obj.getString(JSON_KEY_ACTORS));
		} catch (Exception e) {
			bean.setActors("");
		}
		
		try {
			bean.setDirctor(obj.getString(JSON_KEY_DIRECTOR));
		} catch (Exception e) {
			bean.setDirctor("");
		}
		
		try {
			bean.setDescription(obj.getString(JSON_KEY_DESCRIPTION));
		} catch (Exception e) {
			bean.setDescription("");
		}
			
		LogEx.d(LOG_TAG, "Finish to transfer JsonStr To DownloadTaskBean");
		return bean;
	}
	
	/**
	 * Builds the same key set that getBeanFromStr reads, except that null dates are omitted.
	 */
	public static String getJsonStrFromBean(DownloadTaskBeanHttp bean){
		LogEx.d(LOG_TAG, "Begin to transfer DownloadTaskBean To JsonStr");
		JSONObject obj=new JSONObject();
		try {
			obj.put(JSON_KEY_TASKID,bean.getTaskID());
			obj.put(JSON_KEY_TASKDEF, bean.getTaskDefinition());
			// Written as an int, so getInt reads it back without conversion.
			obj.put(JSON_KEY_TASKSTATUS, bean.getTaskStatus());
			obj.put(JSON_KEY_SIZEDONE, bean.getSizeAlreadyDownloaded());
			// A null date leaves the key out instead of writing "". Reading such a string back
			// then stops the required-field block at a missing taskAddDate.
			if(null!=bean.getTaskAddDate()){
				obj.put(JSON_KEY_TASKADDDATE, formatToString(bean.getTaskAddDate()));
			}
			obj.put(JSON_KEY_VIDEONAME, bean.getVideoName());
			obj.put(JSON_KEY_VIDEOSIZE, bean.getVideoSize());
			if(null!=bean.getExpiredDate()){
				obj.put(JSON_KEY_EXPDATE, formatToString(bean.getExpiredDate()));
			}
			obj.put(JSON_KEY_COVERPATH, bean.getCoverPath());
			obj.put(JSON_KEY_DOWNLOADURL, bean.getDownloadUrl());
			obj.put(JSON_KEY_DRM, bean.getIsDrm());
			
			
			String columeCode=bean.getColumeCode();
			String contentCode=bean.getContentCode();
			// Null codes are written as "" so both keys are always present.
			if(contentCode==null)
				contentCode="";
			if(columeCode==null)
				columeCode="";
			obj.put(JSON_KEY_COLUMNCODE, columeCode);
			obj.put(JSON_KEY_CONTENTCODE, contentCode);
			// Through org.json, a null value here removes the key, and it reads back as "".
			obj.put(JSON_KEY_ACTORS, bean.getActors());
			obj.put(JSON_KEY_DIRECTOR, bean.getDirctor());
			obj.put(JSON_KEY_DESCRIPTION, bean.getDescription());

		} catch (JSONException e) {
			LogEx.d(LOG_TAG, "DownloadTaskBean to jsonStr Error!");
			e.printStackTrace();
		}
		// After a JSONException, the keys put before the failure are still serialized.
		String jsonStr=obj.toString();
		LogEx.d(LOG_TAG, "Finish to transfer DownloadTaskBean To JsonStr :"+jsonStr);
		return jsonStr;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String formatToString(Date date){
		String result = "";
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
			result = dateFormat.format(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static Date formatToDate(String str){
		Date result = null;
		SimpleDateFormat dateFormat;
		try
		{
			
			dateFormat = new SimpleDateFormat(format, Locale.US);
			result = dateFormat.parse(str);
		}
		catch (Exception e)
		{
			result = new Date();
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Example: "0" gives TASK_DONE (4), "1" gives TASK_DOWNLOADING (0), and "-1" gives
	 * TASK_STOPPED (1). "2", null or any other text gives TASK_WAITING (3). TASK_PAUSED is never
	 * returned.
	 */
	public static int getDownloadStatus(String taskState) {
		// The default covers null and unknown codes; the "2" branch sets the same value.
		int taskStatus = TASK_WAITING;
		if ("0".equals(taskState)) {
			taskStatus = TASK_DONE;
		} else if ("1".equals(taskState)) {
			taskStatus = TASK_DOWNLOADING;
		} else if ("-1".equals(taskState)) {
			taskStatus = TASK_STOPPED;
		} else if ("2".equals(taskState)) {
			taskStatus = TASK_WAITING;
		}
		return taskStatus;
	}
}
