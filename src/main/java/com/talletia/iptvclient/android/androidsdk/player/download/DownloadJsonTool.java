/*
 * Converts download-task beans to and from JSON text using fixed key names. Dates are stored as
 * text in the shared pattern with a US locale. getBeanFromStr reads the core fields in one try
 * block, then reads each descriptive field in its own block, defaulting to "". getJsonStrFromBean
 * writes the same keys, and both use formatToString and formatToDate for the date fields. JSON
 * errors are logged, and the partly filled result is returned instead of an exception.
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

public class DownloadJsonTool {

	private static final String LOG_TAG = "DownloadModule";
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
	/**
	 * Shared by formatToString and formatToDate, so stored text only reads back if both keep the
	 * same pattern.
	 */
	private static final String format = "yyyy-MM-dd HH:mm:ss";
	private static final String JSON_KEY_COLUMNCODE = "columnCode";
	private static final String JSON_KEY_CONTENTCODE="contentCode";
	private static final String JSON_KEY_ACTORS="actor";
	private static final String JSON_KEY_DIRECTOR="director";
	private static final String JSON_KEY_DESCRIPTION="description";
	
	public static DownloadTaskBean getBeanFromStr(String jsonStr){
		
		// Only the literal text "null" yields null; any other input, even unparsable text,
		// produces a bean.
		if("null".equals(jsonStr)){
			return null;
		}
		DownloadTaskBean bean=new DownloadTaskBean();
		Log.d(LOG_TAG,"Begin to transfer JsonStr To DownloadTask Bean, JsonStr:"+jsonStr);
		JSONObject obj = null;
		// Core fields are read in this order, and the first missing key or wrong type ends the
		// block. Example: a missing coverPath leaves taskID set but downloadURL and every later
		// field unset. Invalid JSON leaves obj null.
		try {
			obj=new JSONObject(jsonStr);
			bean.setTaskID(obj.getString(JSON_KEY_TASKID));
			bean.setCoverPath(obj.getString(JSON_KEY_COVERPATH));
			bean.setDownloadUrl(obj.getString(JSON_KEY_DOWNLOADURL));
			// formatToDate never returns null; unparsable text becomes the current time.
			bean.setExpiredDate(formatToDate(obj.getString(JSON_KEY_EXPDATE)));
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
		// Each field has its own try, so one missing key does not affect the others. Catching
		// Exception also covers obj being null after bad JSON, which sets every one of these
		// fields to "".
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
	 * Keys are written in a different order from the read order, which JSONObject lookups ignore.
	 */
	public static String getJsonStrFromBean(DownloadTaskBean bean){
		LogEx.d(LOG_TAG, "Begin to transfer DownloadTaskBean To JsonStr");
		JSONObject obj=new JSONObject();
		try {
			obj.put(JSON_KEY_TASKID,bean.getTaskID());
			obj.put(JSON_KEY_TASKDEF, bean.getTaskDefinition());
			// taskStatus is written as an int and both sizes as longs. A null string field here
			// drops its key, and getBeanFromStr then stops its core block at that key.
			obj.put(JSON_KEY_TASKSTATUS, bean.getTaskStatus());
			obj.put(JSON_KEY_SIZEDONE, bean.getSizeAlreadyDownloaded());
			// A null date makes format throw inside formatToString, which writes "". On reading
			// back, "" fails to parse and becomes the current time.
			obj.put(JSON_KEY_TASKADDDATE, formatToString(bean.getTaskAddDate()));
			obj.put(JSON_KEY_VIDEONAME, bean.getVideoName());
			obj.put(JSON_KEY_VIDEOSIZE, bean.getVideoSize());
			obj.put(JSON_KEY_EXPDATE, formatToString(bean.getExpiredDate()));
			obj.put(JSON_KEY_COVERPATH, bean.getCoverPath());
			obj.put(JSON_KEY_DOWNLOADURL, bean.getDownloadUrl());
			obj.put(JSON_KEY_DRM, bean.getIsDrm());
			
			
			// Null codes are written as "" so both keys are always present. A null actors, director
			// or description leaves its key out, so it reads back as "".
			String columeCode=bean.getColumeCode();
			String contentCode=bean.getContentCode();
			if(contentCode==null)
				contentCode="";
			if(columeCode==null)
				columeCode="";
			obj.put(JSON_KEY_COLUMNCODE, columeCode);
			obj.put(JSON_KEY_CONTENTCODE, contentCode);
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
}
