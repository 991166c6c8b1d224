/*
 * Carries the values of a schedule modification request as thirteen text fields, each with a
 * getter and setter that read or assign the field directly. Nothing here validates, trims or
 * relates the fields to one another, so any combination of values, including nulls, is accepted
 * and returned as set.
 */
package com.talletia.androidsdk.iptvclient.schedule.bean.xml;

public class ScheduleModReq {
	String UserID;
	String MAC;
	String ScheduleID;
	/**
	 * Spelled Prevueid here but PrevueID in SeriesScheduleInfoQueryRsp, so copying the value
	 * across uses getPrevueID with setPrevueid.
	 */
	String Prevueid;
	String SeriesRec;
	String ChannelMode;
	String RecordType;
	/**
	 * The accessor names copy this exact spelling, getRectimebefore rather than getRecTimeBefore,
	 * and the same holds for Rectimeafter.
	 */
	String Rectimebefore;
	String Rectimeafter;
	String RecMode;
	String KeepAtMost;
	String EpisodeType;
	String AuthInfo;
	
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getMAC() {
		return MAC;
	}
	/**
	 * The parameter is named mAC, and the plain assignment stores it into MAC unchanged.
	 */
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	public String getScheduleID() {
		return ScheduleID;
	}
	public void setScheduleID(String scheduleID) {
		ScheduleID = scheduleID;
	}
	public String getPrevueid() {
		return Prevueid;
	}
	public void setPrevueid(String prevueid) {
		Prevueid = prevueid;
	}
	public String getSeriesRec() {
		return SeriesRec;
	}
	public void setSeriesRec(String seriesRec) {
		SeriesRec = seriesRec;
	}
	public String getChannelMode() {
		return ChannelMode;
	}
	public void setChannelMode(String channelMode) {
		ChannelMode = channelMode;
	}
	public String getRecordType() {
		return RecordType;
	}
	public void setRecordType(String recordType) {
		RecordType = recordType;
	}
	public String getRectimebefore() {
		return Rectimebefore;
	}
	public void setRectimebefore(String rectimebefore) {
		Rectimebefore = rectimebefore;
	}
	public String getRectimeafter() {
		return Rectimeafter;
	}
	public void setRectimeafter(String rectimeafter) {
		Rectimeafter = rectimeafter;
	}
	public String getRecMode() {
		return RecMode;
	}
	public void setRecMode(String recMode) {
		RecMode = recMode;
	}
	public String getKeepAtMost() {
		return KeepAtMost;
	}
	public void setKeepAtMost(String keepAtMost) {
		KeepAtMost = keepAtMost;
	}
	public String getEpisodeType() {
		return EpisodeType;
	}
	public void setEpisodeType(String episodeType) {
		EpisodeType = episodeType;
	}
	public String getAuthInfo() {
		return AuthInfo;
	}
	public void setAuthInfo(String authInfo) {
		AuthInfo = authInfo;
	}
}
